/*
 * iFlytek TTS stand-in: iFlytek's voice engine can't be had here, so synthesizeToUri renders the
 * text on the device as a plain tone voice: each character is a short tone (its pitch taken from
 * the character, scaled by the "pitch" parameter), spaces and punctuation are pauses, "speed"
 * sets the pace and "volume" the loudness. It writes 16 kHz mono 16-bit audio to the given path
 * (a WAV file, or raw PCM when "audio_format" is "pcm") on a background thread and reports
 * onBufferProgress and onCompleted on the main thread. Voice names are accepted as given.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int RATE = 16000;
    private static final int ERROR_NO_UTILITY = 21001;
    private static final int ERROR_EMPTY_TEXT = 20009;
    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile int mSession;
    private boolean mDestroyed;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        final int code = SpeechUtility.getUtility() == null ? ERROR_NO_UTILITY : 0;
        if (listener != null) {
            synthesizer.mMain.post(() -> listener.onInit(code));
        }
        return synthesizer;
    }

    /** A null value removes the key; the key "params" with a null value clears all of them. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    private int param(String key, int fallback) {
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(mParams.get(key))));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Starts rendering text into the file at uri; returns 0, or an error code at once. */
    public int synthesizeToUri(final String text, final String uri, final SynthesizerListener listener) {
        if (SpeechUtility.getUtility() == null || mDestroyed) {
            return ERROR_NO_UTILITY;
        }
        if (text == null || text.trim().isEmpty() || uri == null) {
            return ERROR_EMPTY_TEXT;
        }
        final int session = ++mSession;
        final int speed = Math.max(1, param("speed", 50));
        final int pitch = param("pitch", 50);
        final int volume = param("volume", 50);
        final boolean wav = !"pcm".equalsIgnoreCase(mParams.get("audio_format"));
        Thread worker = new Thread(() -> render(session, text, uri, speed, pitch, volume, wav, listener), "tts-standin");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    private void render(int session, String text, String uri, int speed, int pitch, int volume, boolean wav,
                        final SynthesizerListener listener) {
        int perChar = RATE * 220 / 1000 * 50 / speed;
        int length = text.length();
        ByteBuffer pcm = ByteBuffer.allocate(length * perChar * 2).order(ByteOrder.LITTLE_ENDIAN);
        double amplitude = 32767 * 0.3 * volume / 100.0;
        int fade = RATE / 100;
        int lastPercent = -1;
        for (int i = 0; i < length; i++) {
            if (session != mSession) {
                return;
            }
            char c = text.charAt(i);
            boolean pause = Character.isWhitespace(c) || !Character.isLetterOrDigit(c);
            double frequency = (180 + (c % 40) * 8) * (0.5 + pitch / 100.0);
            for (int n = 0; n < perChar; n++) {
                double envelope = Math.min(1.0, Math.min(n, perChar - 1 - n) / (double) fade);
                double sample = pause ? 0 : amplitude * envelope * Math.sin(2 * Math.PI * frequency * n / RATE);
                pcm.putShort((short) sample);
            }
            final int percent = (i + 1) * 100 / length;
            if (percent / 10 != lastPercent / 10 || i == length - 1) {
                lastPercent = percent;
                final int end = i + 1;
                mMain.post(() -> {
                    if (session == mSession) {
                        listener.onBufferProgress(percent, 0, end, null);
                    }
                });
            }
        }
        SpeechError error = null;
        try (OutputStream out = new FileOutputStream(uri)) {
            if (wav) {
                out.write(wavHeader(pcm.capacity()));
            }
            out.write(pcm.array());
        } catch (IOException e) {
            error = new SpeechError(10102, "音频文件写入失败: " + e.getMessage());
        }
        final SpeechError result = error;
        mMain.post(() -> {
            if (session == mSession) {
                listener.onCompleted(result);
            }
        });
    }

    private static byte[] wavHeader(int dataLength) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }

    /** Cancels the synthesis in progress; its listener hears nothing more. */
    public void stopSpeaking() {
        mSession++;
    }

    public boolean isSpeaking() {
        return false;
    }

    public boolean destroy() {
        stopSpeaking();
        mDestroyed = true;
        return true;
    }
}
