/*
 * Subclasses the AndroidX FileProvider without adding any behavior of its own.
 */
package com.cn.ralvazo.jdy.conversation.provider;

import androidx.core.content.FileProvider;

public class RongFileProvider extends FileProvider {
}
