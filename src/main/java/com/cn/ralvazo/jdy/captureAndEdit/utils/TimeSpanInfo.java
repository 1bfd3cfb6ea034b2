/*
 * Links a caption or an animated sticker of the timeline to the span that shows it on the edit
 * screen's timeline strip; exactly one of caption and sticker is set.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;

public class TimeSpanInfo {
    public NvsTimelineCaption caption;
    public NvsTimelineAnimatedSticker sticker;
    public NvsTimelineTimeSpan timeSpan;

    public TimeSpanInfo(NvsTimelineCaption caption, NvsTimelineAnimatedSticker sticker, NvsTimelineTimeSpan timeSpan) {
        this.caption = caption;
        this.sticker = sticker;
        this.timeSpan = timeSpan;
    }
}
