/*
 * Wraps one iFlytek SpeechSynthesizer that turns text into a wav file and reports progress, errors
 * and the file path through OnFlyListener. The expected order is get(), then createUtility with a
 * Context, then init, which stores the output directory and creates the synthesizer. setParam also
 * calls init when the synthesizer is null, so startConvertor can create it lazily. Each
 * startConvertor resets and reapplies the parameters, asks the SDK to synthesize into the file
 * named by IFlyConstants, and appends every audio buffer event to a raw file beside it. destroy
 * releases the synthesizer and clears the field, so a later init builds a new one.
 */
package com.cn.ralvazo.ifly;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 科大讯飞sdk管理类(单例对象)
 */

public class IFlyManager {
    private static final String TAG = "IFlyManager";
    private Context mContext;
    /**
     * Passed unchanged as the engine_type parameter on every setParam call.
     */
    private final String mEngineType = "cloud";//初始化
    /**
     * Ends with File.separator, so setParam can concatenate the file name directly and get the
     * same path as pcmFile.
     */
    private String mPcmRootPath;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Reassigned on every startConvertor call; the listener callbacks read this field, not a local
     * copy.
     */
    private File pcmFile;

    /**
     * The nested holder class is initialized only when get() first touches INSTANCE, and the JVM's
     * class initialization makes that creation happen once.
     */
    public static class Holder{
        private static final IFlyManager INSTANCE = new IFlyManager();

        private Holder() {
        }
    }

    /**
     * Because the constructor is public, instances other than the shared one can be created, and
     * each keeps its own synthesizer and paths.
     */
    public IFlyManager() {

    }

    public static IFlyManager get(){
        return Holder.INSTANCE;
    }

    /**
     * Must run before init, because init reads mContext to find the output directory and to create
     * the synthesizer.
     */
    public void createUtility(Context context){
        this.mContext = context;
        SpeechUtility.createUtility(context, "appid=" + IFlyConstants.IFLY_APPID);
    }

    public void init(){
        // Repeated calls are no-ops while a synthesizer exists; only destroy clears it for
        // re-creation.
        if (mSpeechSynthesizer!=null)
            return;
        // 指定合成音频文件输出目录
        mPcmRootPath = mContext.getExternalFilesDir("Msc").getAbsolutePath()
                + File.separator;
        // A non-zero init code is only logged and never reaches any OnFlyListener.
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, code -> {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                Log.d(TAG, "InitListener init() fail = " + code);
            }
        });
    }

    /**
     * 取消合成播放
     */
    public void cancel(){
        // Calling cancel before init or after destroy does nothing.
        if (mSpeechSynthesizer ==null)
            return;
        mSpeechSynthesizer.stopSpeaking();
    }

    /**
     * 销毁实例方法
     */
    public void destroy(){
        if (mSpeechSynthesizer ==null)
            return;
        mSpeechSynthesizer.stopSpeaking();
        mSpeechSynthesizer.destroy();
        // Clearing the field lets a later init, or setParam's null check, build a fresh
        // synthesizer.
        mSpeechSynthesizer =null;
    }

    /**
     *
     * @param text 需要合成的文本
     * @param voice 音色
     * @param onFlyListener 合成的监听器
     */
    public void startConvertor(String text, String voice, OnFlyListener onFlyListener) {
        // Empty text or a missing listener returns silently, without any callback.
        if (TextUtils.isEmpty(text)||onFlyListener==null) {
            return;
        }
        // An empty or null voice falls back to IFlyConstants.VOICER.
        voice=TextUtils.isEmpty(voice)?IFlyConstants.VOICER:voice;
        setParam(voice);
        //生成的音频文件
        pcmFile=new File(mPcmRootPath,IFlyConstants.TT_FILE_NAME);
        // The SDK writes pcmFile itself, so buffer events go to a raw file of their own, emptied
        // first because the name stays the same for the whole process.
        File bufferFile=new File(mPcmRootPath,IFlyConstants.TT_FILE_NAME+".pcm");
        bufferFile.delete();
        // The SDK reports results through the listener below, and a non-zero return value means
        // the request itself was refused.
        int code = mSpeechSynthesizer.synthesizeToUri(text,pcmFile.getAbsolutePath(), new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                Log.e(TAG, "percent ="+percent );
                // The SDK's buffer-progress values are passed to the caller unchanged.
                onFlyListener.onCompileProgres(percent,beginPos,endPos,info);
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // A non-null error is reported to onCompileFailed with the SDK's own code and
                // description.
                if (speechError!=null) {
                    Log.e(TAG, "onCompleted :"+speechError.toString() );
                    onFlyListener.onCompileFailed(speechError.getErrorCode(),speechError.getErrorDescription());
                    return;
                }
                onFlyListener.onCompileFinished(pcmFile.getAbsolutePath());
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                // 会话ID事件
                if (20001 == eventType) {
                    String sid = obj.getString("session_id");
                }

                // 音频数据缓冲事件，追加到文件
                if (21001 == eventType) {
                    byte[] buf = obj.getByteArray("buffer");
                    Log.e(TAG, "EVENT_TTS_BUFFER = " + buf.length);
                    appendFile(bufferFile,buf);
                }
            }
        });
        // A refused request is reported with an empty description, because there is no SpeechError
        // object here.
        if (code != 0) {
            onFlyListener.onCompileFailed(code,"");
        }
    }

    /**
     * 追加byte到文件
     * @param file
     * @param bytes
     */
    private void appendFile(File file, byte[] bytes) {
        try {
            // Creates the file on the first buffer; the log records whether creation returned
            // true.
            if (!file.exists()){
                boolean create = file.createNewFile();
                Log.d(TAG, "ERROR appendFile create new file :" + file.getAbsolutePath()+"  success:"+create);
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes each buffer land after the previous ones; for
            // example, a first buffer of 4096 bytes goes at offset 0 and the next at 4096.
            try {
                raf.seek(file.length());
                raf.write(bytes);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            // IO errors are only printed, so the caller is never told that a buffer was lost.
            e.printStackTrace();
        }

    }

    //设置语音参数
    private void setParam(String voice) {
        // 清空参数
        if (mSpeechSynthesizer ==null)
            init();
        // Runs before every synthesis, so parameters from a previous call cannot carry over.
        mSpeechSynthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
            mSpeechSynthesizer.setParameter("engine_type", mEngineType);
            mSpeechSynthesizer.setParameter("voice_name", voice);
            // 设置合成语速
        mSpeechSynthesizer.setParameter("speed", IFlyConstants.SPEED);
            // 设置合成音调
        mSpeechSynthesizer.setParameter("pitch", IFlyConstants.PITCH);
            // 设置合成音量
        mSpeechSynthesizer.setParameter("volume", IFlyConstants.VOLUME);

        // 设置播放器音频流类型
        mSpeechSynthesizer.setParameter("stream_type", IFlyConstants.STREAM_TYPE);
        // 设置播放合成音频不打断音乐播放
        mSpeechSynthesizer.setParameter("request_audio_focus", "false");
        // 设置音频格式和保存路径
        mSpeechSynthesizer.setParameter("audio_format", "wav");
        // Matches the path of pcmFile built in startConvertor, because both use mPcmRootPath and
        // TT_FILE_NAME.
        mSpeechSynthesizer.setParameter("tts_audio_path", mPcmRootPath+ IFlyConstants.TT_FILE_NAME);
    }

}
