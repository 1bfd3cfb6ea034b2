package com.cn.ralvazo.jdy.Bean;

/**
 * Holder for upload defaults kept by CommonData.
 */
public class UploadDefaultParam {
}
