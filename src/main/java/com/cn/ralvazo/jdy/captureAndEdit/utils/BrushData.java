/*
 * Serializable settings for one brush: its drawable, color and brush asset paths, color value and
 * stroke parameters.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.drawable.Drawable;
import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BrushData implements Serializable {
    public Drawable drawable;
    public String color_path;
    public String brush_path;
    public int color;
    public boolean stroke_animated = false;       //是否进行笔刷的动画效果
    public float stroke_width = 0.05f;            //设置笔刷的宽度
    public float stroke_analog_amplitude = 0.5f;  //设置笔刷的幅度
    public int fill_mode;                         //设置笔刷的填充模式
}
