/*
 * iFlytek TTS stand-in: told the result code (0 = success) of creating a synthesizer.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
