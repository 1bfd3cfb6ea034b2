/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a clip on an audio track with its audio effects.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Effects are only listed here and nothing changes the sound, unlike the SDK, which applies them.
 */
public class NvsAudioClip extends NvsClip {
    private final List<NvsAudioFx> fxList = new ArrayList<>();

    NvsAudioClip(NvsTrack track, String filePath, NvsAVFileInfo info, long trimIn, long trimOut, long inPoint) {
        super(track, filePath, info, trimIn, trimOut, inPoint);
    }

    @Override
    NvsClip part(long partTrimIn, long partTrimOut, long partInPoint) {
        NvsAudioClip clip = new NvsAudioClip(track, filePath, info, partTrimIn, partTrimOut, partInPoint);
        clip.fxList.addAll(fxList);
        return clip;
    }

    public NvsAudioFx appendFx(String name) {
        NvsAudioFx fx = new NvsAudioFx(name);
        fxList.add(fx);
        return fx;
    }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxList.size()) {
            return false;
        }
        fxList.remove(index);
        return true;
    }
}
