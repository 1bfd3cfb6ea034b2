/*
 * Renders any view in grayscale by drawing it through a hardware layer whose paint carries a
 * zero-saturation color filter. The object's init builds the filter once, before setLayerGrayType
 * can first run.
 */
package com.veltatix.libbase.manager

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import kotlin.properties.Delegates

/**
 * 灰色视图，黑白图
 */
object GrayManager {
    private var mGrayMatrix: ColorMatrix by Delegates.notNull()
    private val mGrayPaint: Paint by lazy {
        Paint()
    }

    init {
        val grayMatrix = ColorMatrix()
        grayMatrix.setSaturation(0f)
        mGrayMatrix = grayMatrix
        mGrayPaint.colorFilter = ColorMatrixColorFilter(mGrayMatrix)
    }

    fun setLayerGrayType(view: View) {
        // The layer paint's color filter applies to the view and all of its children.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, mGrayPaint)
    }
}
