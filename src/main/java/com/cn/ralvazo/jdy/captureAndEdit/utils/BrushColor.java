/*
 * One brush colour of the brush screen, read from assets brush/brush_color.json: the colour and,
 * for the textured brush styles, two texture files with their pixel sizes.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

public class BrushColor {
    public int id;
    public int color;
    public String color_caf_path1;
    public String color_caf_path2;
    public int color_caf_width1;
    public int color_caf_height1;
    public int color_caf_width2;
    public int color_caf_height2;
}
