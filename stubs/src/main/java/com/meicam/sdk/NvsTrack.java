/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an ordered list of clips on a timeline. Appended
 * clips start where the track ends, inserted ones push the later clips back, and a removed clip
 * closes its gap unless asked to keep it. Transitions between clips are kept by index.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvsTrack extends NvsObject {
    final NvsTimeline timeline;
    final List<NvsClip> clips = new ArrayList<>();
    final Map<Integer, String> transitions = new HashMap<>();
    private float leftGain = 1;
    private float rightGain = 1;

    NvsTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public int getClipCount() {
        return clips.size();
    }

    public NvsClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public NvsClip getClipByTimelinePosition(long position) {
        for (NvsClip clip : clips) {
            if (position >= clip.inPoint && position < clip.outPoint) {
                return clip;
            }
        }
        return null;
    }

    public long getDuration() {
        long end = 0;
        for (NvsClip clip : clips) {
            end = Math.max(end, clip.outPoint);
        }
        return end;
    }

    public boolean removeClip(int index, boolean keepSpace) {
        if (index < 0 || index >= clips.size()) {
            return false;
        }
        NvsClip clip = clips.remove(index);
        if (!keepSpace) {
            shift(index, clip.inPoint - clip.outPoint);
        }
        return true;
    }

    /** Cuts the clip at this index in two at a timeline position inside it. */
    public boolean splitClip(int index, long position) {
        NvsClip clip = getClipByIndex(index);
        if (clip == null || position <= clip.inPoint || position >= clip.outPoint) {
            return false;
        }
        clips.add(index + 1, clip.split(position));
        return true;
    }

    /** Removes what lies in [start, end), cutting clips at its edges; the later clips close the gap unless keepSpace. */
    public boolean removeRange(long start, long end, boolean keepSpace) {
        if (end <= start) {
            return false;
        }
        for (long edge : new long[]{start, end}) {
            NvsClip clip = getClipByTimelinePosition(edge);
            if (clip != null) {
                splitClip(clips.indexOf(clip), edge);
            }
        }
        for (int i = clips.size() - 1; i >= 0; i--) {
            NvsClip clip = clips.get(i);
            if (clip.inPoint >= start && clip.outPoint <= end) {
                clips.remove(i);
            } else if (!keepSpace && clip.inPoint >= end) {
                clip.inPoint -= end - start;
                clip.outPoint -= end - start;
            }
        }
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        transitions.clear();
        return true;
    }

    /** Moves a clip to another index; the clips are laid end to end again from the first one's start. */
    public boolean moveClip(int from, int to) {
        if (from < 0 || from >= clips.size() || to < 0 || to >= clips.size()) {
            return false;
        }
        long start = clips.get(0).inPoint;
        clips.add(to, clips.remove(from));
        for (NvsClip clip : clips) {
            long length = clip.outPoint - clip.inPoint;
            clip.inPoint = start;
            clip.outPoint = start + length;
            start = clip.outPoint;
        }
        return true;
    }

    public void setVolumeGain(float left, float right) {
        leftGain = left;
        rightGain = right;
    }

    /** Sets the transition after the clip at this index; null or "" removes it. */
    public void setBuiltinTransition(int index, String name) {
        setTransition(index, name);
    }

    public void setPackagedTransition(int index, String packageId) {
        setTransition(index, packageId);
    }

    private void setTransition(int index, String name) {
        if (name == null || name.isEmpty()) {
            transitions.remove(index);
        } else if (index >= 0 && index < clips.size() - 1) {
            transitions.put(index, name);
        }
    }

    /** Adds a clip whose points are already set; ripple pushes the clips after it back by its length. */
    <T extends NvsClip> T add(T clip, int index, boolean ripple) {
        clips.add(index, clip);
        if (ripple) {
            shift(index + 1, clip.outPoint - clip.inPoint);
        }
        return clip;
    }

    void lengthChanged(NvsClip clip) {
        long oldOut = clip.outPoint;
        clip.outPoint = clip.inPoint + clip.length();
        shift(clips.indexOf(clip) + 1, clip.outPoint - oldOut);
    }

    private void shift(int from, long delta) {
        for (int i = Math.max(0, from); i < clips.size(); i++) {
            clips.get(i).inPoint += delta;
            clips.get(i).outPoint += delta;
        }
    }
}
