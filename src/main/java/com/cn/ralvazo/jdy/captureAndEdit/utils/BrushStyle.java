/*
 * One brush style of the brush screen, read from assets brush/brush_style.json: the stroke
 * settings handed to the painting effect, and the icon shown for it.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.drawable.Drawable;

public class BrushStyle {
    public int id;
    public String fill_mode;
    public float stroke_width;
    public float stroke_analog_amplitude;
    public boolean stroke_animated;
    public int stroke_cap_style;
    public int stroke_analog_type;
    public int stroke_analog_period;
    public int stroke_jone_style;
    public int stroke_texture_warp_type;
    public float stroke_animation_speed;
    public Drawable drawable;
}
