/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the strokes drawn into a "Painting Effect"
 * timeline effect, with the stroke style last set; kept as state, nothing is rendered.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvsPaintingEffectContext {
    private final List<List<float[]>> strokes = new ArrayList<>();
    private final Map<String, Object> style = new HashMap<>();

    /** Starts a new stroke at a normalized live window point. */
    public void AddStroke(float[] point) {
        List<float[]> stroke = new ArrayList<>();
        stroke.add(point);
        strokes.add(stroke);
    }

    /** Adds a point to the newest stroke. */
    public void AppendStroke(float[] point) {
        if (strokes.isEmpty()) {
            AddStroke(point);
        } else {
            strokes.get(strokes.size() - 1).add(point);
        }
    }

    public void SetStrokeFillMode(int mode) {
        style.put("fillMode", mode);
    }

    public void SetStrokeGradient(NvsColor color) {
        style.put("gradient", color);
    }

    public void SetStrokeCapStyle(int capStyle) {
        style.put("capStyle", capStyle);
    }

    public void SetStrokeJointStyle(int jointStyle) {
        style.put("jointStyle", jointStyle);
    }

    public void SetStrokeAnalogType(int type) {
        style.put("analogType", type);
    }

    public void SetStrokeAnalogPeriod(int period) {
        style.put("analogPeriod", period);
    }

    public void SetStrokeAnalogAmplitude(float amplitude) {
        style.put("analogAmplitude", amplitude);
    }

    public void SetStrokeAnimated(boolean animated) {
        style.put("animated", animated);
    }

    public void SetStrokeAnimationSpeed(float speed) {
        style.put("animationSpeed", speed);
    }

    public void SetStrokeTextureFilePath(String path) {
        style.put("texture", path);
    }

    public void SetStrokeTextureRepeatTimes(int x, int y) {
        style.put("textureRepeat", new int[]{x, y});
    }

    public void SetStrokeTextureWarpType(int type) {
        style.put("textureWarpType", type);
    }

    public void SetStrokeWidth(float width) {
        style.put("width", width);
    }
}
