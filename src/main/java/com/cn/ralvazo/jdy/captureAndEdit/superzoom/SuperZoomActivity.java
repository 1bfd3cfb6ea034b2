/*
 * "Push zoom" capture (推镜): the camera preview with one record button. A tap records a clip of
 * RECORD_DURATION during which the camera zooms from wide to its maximum zoom over the first
 * ZOOM_DURATION; then the clip goes into the shared TimelineData and the edit screen opens with it,
 * as after a normal capture. Camera and microphone are asked for first.
 */
package com.cn.ralvazo.jdy.captureAndEdit.superzoom;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.captureAndEdit.EditMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.manager.AppManager;

import java.util.ArrayList;

/**
 * The streaming context reports device state and recording time back through these two callback
 * interfaces. They are registered in onCreate and onResume and cleared in onDestroy.
 */
public class SuperZoomActivity extends NvBaseActivity implements NvsStreamingContext.CaptureDeviceCallback,
        NvsStreamingContext.CaptureRecordingDurationCallback {
    /**
     * Length of a push-zoom clip and of its zoom ramp, in µs.
     */
    static final long RECORD_DURATION = 3000000L;
    /**
     * The zoom ramp is 1,000,000 µs shorter than the clip, so the last second is recorded at full
     * zoom.
     */
    static final long ZOOM_DURATION = 2000000L;

    private NvsStreamingContext m_streamingContext;
    private NvsLiveWindow m_liveWindow;
    private TextView m_recordButton;
    /**
     * Capture device index. It is used for the preview and is stored in TimelineData along with
     * the clip.
     */
    private int m_deviceIndex;
    /**
     * Set in onCaptureDeviceCapsReady. It stays 0 when the device reports no zoom support or
     * before the caps arrive, and then the ramp leaves the zoom at 0.
     */
    private int m_maxZoom;
    private String m_captureFilePath;
    private boolean m_permissionGranted;
    /**
     * True from a successful startRecording until the recording finishes, fails or is cut off by
     * onPause. The recording callbacks check it before acting.
     */
    private boolean m_recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        m_streamingContext = NvsStreamingContext.getInstance();
        // An existing streaming context is reused, and a new one is initialized only when none
        // exists yet.
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic");
        }
        // The view tree must exist before the next lines run, because buildContentView creates
        // m_liveWindow, which the preview is connected to.
        setContentView(buildContentView());
        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setCaptureRecordingDurationCallback(this);
        m_streamingContext.connectCapturePreviewWithLiveWindow(m_liveWindow);
        // The preview starts only after both permissions are granted; a refusal shows a toast and
        // closes the screen.
        getPermission(new PermissionCallback() {
            @Override
            public void onPermissionDefined() {
                ToastUtil.showToast(SuperZoomActivity.this, "需要相机和麦克风权限才能拍摄");
                finish();
            }

            @Override
            public void onPermissionGranted() {
                m_permissionGranted = true;
                startPreview();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private View buildContentView() {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        m_liveWindow = new NvsLiveWindow(this);
        root.addView(m_liveWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(16);
        int padding = (int) (16 * density);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        m_recordButton = new TextView(this);
        m_recordButton.setText("推镜");
        m_recordButton.setTextColor(Color.WHITE);
        m_recordButton.setTextSize(16);
        m_recordButton.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFE2C55);
        circle.setStroke((int) (4 * density), 0x80FFFFFF);
        m_recordButton.setBackground(circle);
        m_recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        int size = (int) (80 * density);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = (int) (48 * density);
        root.addView(m_recordButton, buttonParams);
        return root;
    }

    /**
     * Both onPermissionGranted and onResume call this, so repeated calls must do nothing. It
     * returns early before permission is granted, during a recording, or while a capture preview
     * is already running.
     */
    private void startPreview() {
        if (!m_permissionGranted || m_recording) {
            return;
        }
        if (m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            return;
        }
        // If the preview fails to start, the button is disabled, so no recording can be started
        // without a preview.
        if (!m_streamingContext.startCapturePreview(m_deviceIndex, 2, 44, null)) {
            ToastUtil.showToast(this, "相机启动失败");
            m_recordButton.setEnabled(false);
            return;
        }
        m_recordButton.setEnabled(true);
    }

    private void startRecording() {
        if (m_recording) {
            return;
        }
        m_captureFilePath = PathUtil.getRecordFilePath();
        // When no record file path is available, the tap is ignored without a message.
        if (TextUtils.isEmpty(m_captureFilePath)) {
            return;
        }
        // The zoom is reset to its widest setting first, so every clip starts from the same
        // framing.
        m_streamingContext.setZoom(0);
        if (!m_streamingContext.startRecording(m_captureFilePath, 0)) {
            ToastUtil.showToast(this, "录制失败");
            return;
        }
        // The flag is set only after recording has really started, and the disabled button blocks
        // a second tap until the recording ends or fails.
        m_recording = true;
        m_recordButton.setEnabled(false);
    }

    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex, long duration) {
        if (!m_recording) {
            return;
        }
        // Fraction of the ramp done so far. For example, with m_maxZoom 60 and duration 1,000,000
        // µs, ramp is 0.5 and the zoom is 30; from 2,000,000 µs onward ramp stays 1 and the zoom
        // stays 60.
        float ramp = Math.min(1f, duration / (float) ZOOM_DURATION);
        m_streamingContext.setZoom(Math.round(m_maxZoom * ramp));
        // The first callback at or after RECORD_DURATION stops the recording; the clip is then
        // handed on in onCaptureRecordingFinished.
        if (duration >= RECORD_DURATION) {
            m_streamingContext.stopRecording();
        }
    }

    @Override
    public void onCaptureRecordingFinished(int captureDeviceIndex) {
        // A recording stopped by onPause has already cleared m_recording, so it ends here without
        // opening the editor.
        if (!m_recording) {
            return;
        }
        m_recording = false;
        // The zoom goes back to its widest setting, so the preview shows the normal view again.
        m_streamingContext.setZoom(0);
        openEdit();
    }

    @Override
    public void onCaptureRecordingError(int captureDeviceIndex) {
        // Clears the recording state and enables the button again, so the user can try once more.
        m_recording = false;
        m_recordButton.setEnabled(true);
        m_streamingContext.setZoom(0);
        ToastUtil.showToast(this, "录制失败");
    }

    /**
     * Hands the clip to editing the same way a normal capture does.
     */
    private void openEdit() {
        // The written file is read back to check that it holds media. A missing file info or a
        // duration of zero or less counts as a failed recording, and the button is enabled again.
        NvsAVFileInfo fileInfo = m_streamingContext.getAVFileInfo(m_captureFilePath);
        if (fileInfo == null || fileInfo.getDuration() <= 0) {
            m_recordButton.setEnabled(true);
            ToastUtil.showToast(this, "录制失败");
            return;
        }
        // The streaming context is a shared instance, so its capture is stopped here rather than
        // left running into the next screen.
        m_streamingContext.stop();
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.setFilePath(m_captureFilePath);
        clipInfo.setType(0);
        clipInfo.changeTrimIn(0);
        // The trim covers the whole file, from 0 to the duration the file info reports.
        clipInfo.changeTrimOut(fileInfo.getDuration());
        ArrayList<ClipInfo> clips = new ArrayList<>();
        clips.add(clipInfo);
        TimelineData timelineData = TimelineData.instance();
        timelineData.setM_clipInfoArray(clips);
        timelineData.setCaptureDeviceIndex(m_deviceIndex);
        timelineData.setAspectRatio(8);
        timelineData.setClass_name(0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", true);
        AppManager.getInstance().jumpActivity(this, EditMediaActivity.class, bundle);
        finish();
    }

    @Override
    public void onCaptureDeviceCapsReady(int captureDeviceIndex) {
        // Caps arrive for each device, and the zoom limit is read from the reported capability.
        NvsStreamingContext.CaptureDeviceCapability capability = m_streamingContext.getCaptureDeviceCapability(captureDeviceIndex);
        m_maxZoom = capability != null && capability.supportZoom ? capability.maxZoom : 0;
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex) {
        // preview size needs no handling: the live window fills the screen
    }

    @Override
    public void onCaptureDevicePreviewStarted(int captureDeviceIndex) {
        // Pairs with the enable in startPreview, which covers the case where the preview start is
        // reported here instead.
        m_recordButton.setEnabled(true);
    }

    @Override
    public void onCaptureDeviceError(int captureDeviceIndex, int errorCode) {
        // Device errors, like device stops below, keep the button disabled until a new preview
        // starts.
        m_recordButton.setEnabled(false);
        ToastUtil.showToast(this, "相机出错");
    }

    @Override
    public void onCaptureDeviceStopped(int captureDeviceIndex) {
        m_recordButton.setEnabled(false);
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded) {
        // focus is left to the camera
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callbacks are registered again on resume, because the shared streaming context may
        // have been given other callbacks while this screen was paused.
        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setCaptureRecordingDurationCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        // A recording in progress is dropped on pause: m_recording is cleared before stopping, so
        // onCaptureRecordingFinished ignores it and no edit screen opens.
        if (m_recording) {
            m_recording = false;
            m_streamingContext.stopRecording();
        }
        // This stops the preview as well; onResume starts it again through startPreview.
        m_streamingContext.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The callbacks are cleared, so the shared context stops calling into this activity once
        // it is destroyed.
        m_streamingContext.setCaptureDeviceCallback(null);
        m_streamingContext.setCaptureRecordingDurationCallback(null);
        super.onDestroy();
    }
}
