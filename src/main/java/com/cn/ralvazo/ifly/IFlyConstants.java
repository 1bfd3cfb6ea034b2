/*
 * Mutable static settings for iFlytek speech synthesis: the app id, the output file name, the
 * default voice, and speed, pitch, volume and stream-type strings that IFlyManager reads.
 */
package com.cn.ralvazo.ifly;

/**
 * 科大讯飞常量类
 */
public class IFlyConstants {
    public static String IFLY_APPID="YOUR_IFLY_APPID";//科大讯飞APPID
    /**
     * The timestamp is read once, when the class is initialized, so the name stays the same for
     * the whole process unless the field is reassigned.
     */
    public static String TT_FILE_NAME="tts_"+System.currentTimeMillis()+".wav";//音频文件的名字
    public static String VOICER = "xiaoyan";//默认发音人
    public static String SPEED = "50";  //合成语速
    public static String PITCH = "50";  //合成音调
    public static String VOLUME = "50"; //合成音量
    public static String STREAM_TYPE = "3"; //播放器音频流类型
}
