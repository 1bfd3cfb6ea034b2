/*
 * Interpolates between two colours channel by channel and returns a fully opaque colour, ignoring
 * the alpha of both inputs.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.Color;

public class LinearGradientUtil {


    private int mStartColor;
    private int mEndColor;

    public LinearGradientUtil(int startColor,int endColor){
        this.mStartColor = startColor;
        this.mEndColor = endColor;
    }


    public void setStartColor(int color){
        this.mStartColor = color;
    }

    public void setEndColor(int color){
        this.mEndColor = color;
    }


    /**
     * Whatever the local names say, red, blue and green each land in their own channel of the
     * result; adding 0.5 before truncating rounds, so 0 to 255 at fraction 0.5 gives 128, and
     * nothing is clamped for fractions outside 0 to 1.
     */
    public int getColor(float fraction){
        int startA = Color.red(mStartColor);
        int startR = Color.blue(mStartColor);
        int startG = Color.green(mStartColor);

        int endA = Color.red(mEndColor);
        int endR = Color.blue(mEndColor);
        int endG = Color.green(mEndColor);

        int currentA = (int)(startA + ((endA - startA) * fraction + 0.5));
        int currentR = (int)(startR + ((endR - startR) * fraction + 0.5));
        int currentG = (int)(startG + ((endG - startG) * fraction + 0.5));

        return Color.argb(255,currentA,currentG,currentR);
    }
}
