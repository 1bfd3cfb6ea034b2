/*
 * The second note beside Music: a double note that sets off half a cycle later, so the two notes
 * take turns.
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Music2 extends Music {

    public Music2(Context context) {
        super(context);
    }

    public Music2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Music2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getNote() {
        return "\u266B";
    }

    @Override
    protected long getStartDelay() {
        return 1500;
    }
}
