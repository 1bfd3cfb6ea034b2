/*
 * The recorded segments of a duet capture, in recording order.
 */
package com.cn.ralvazo.jdy.captureAndEdit.dualcapture;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class NvRecordClipsInfo {
    private static final String TAG = "NvRecordClipsInfo";
    private final ArrayList<NvRecordClip> mClipList = new ArrayList<>();

    public ArrayList<NvRecordClip> getClipList() {
        return mClipList;
    }

    public void addClip(NvRecordClip clip) {
        if (clip != null) {
            mClipList.add(clip);
        }
    }

    /**
     * Removes and returns the last segment, or null when there is none. Its file is deleted too,
     * unless the segments belong to a draft, whose files the draft still needs.
     */
    public NvRecordClip removeLastClip(boolean isFromDraft) {
        if (mClipList.isEmpty()) {
            return null;
        }
        NvRecordClip clip = mClipList.remove(mClipList.size() - 1);
        if (!isFromDraft && clip.getFilePath() != null) {
            File file = new File(clip.getFilePath());
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "cannot delete " + file);
            }
        }
        return clip;
    }

    /**
     * Output length of all segments together (µs).
     */
    public long getClipsDurationBySpeed() {
        long total = 0;
        for (NvRecordClip clip : mClipList) {
            total += clip.getDurationBySpeed();
        }
        return total;
    }
}
