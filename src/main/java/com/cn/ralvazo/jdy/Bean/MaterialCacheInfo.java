/*
 * Pairs a FaceType with a list of FaceStickerInfo entries. Both fields start null and change only
 * through the setters, which store the given references directly.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

public class MaterialCacheInfo {

    private FaceType  MaterialType;

    private List<FaceStickerInfo> data;

    public FaceType getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(FaceType materialType) {
        MaterialType = materialType;
    }

    public List<FaceStickerInfo> getData() {
        return data;
    }

    public void setData(List<FaceStickerInfo> data) {
        this.data = data;
    }
}
