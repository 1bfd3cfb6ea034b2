/*
 * A serializable sound-effect list entry whose transient drawable becomes null after
 * deserialization.
 */
package com.cn.ralvazo.jdy.dubbing;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class RecordFxListItem implements Serializable {

    public String fxName;

    public String fxID; //音效编号

    public int index;

    public boolean selected = false;

    public transient Drawable image_drawable;


}
