/*
 * Shows upload state for a video as a cover image, a tip text and a progress bar whose scale runs
 * from 0 to 200. The bitmap decoded from the cover file is kept in a field so that
 * recycleVideoCover can free it later.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

public class UploadVideoView extends RelativeLayout {
    private ImageView mUploadCover;
    private TextView mUploadTextTips;
    private ProgressBar mUploadProgress;

    private Bitmap mVideoCoverBitmap;

    public UploadVideoView(Context context) {
        this(context, null);
    }

    public UploadVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Clearing the field after recycling makes a second call do nothing.
     */
    public void recycleVideoCover() {
        if (mVideoCoverBitmap != null) {
            mVideoCoverBitmap.recycle();
            mVideoCoverBitmap = null;
        }
    }

    public void setUploadCover(String generateCoverPath) {
        // A null or empty path leaves the current cover as it is.
        if (!TextUtils.isEmpty(generateCoverPath)) {
            mVideoCoverBitmap = BitmapFactory.decodeFile(generateCoverPath);
            // If the file can't be decoded, the field stays null and the default icon is shown
            // instead.
            if (mVideoCoverBitmap != null) mUploadCover.setImageBitmap(mVideoCoverBitmap);
            else mUploadCover.setImageResource(R.mipmap.icon_default);
        }
    }

    public void setUploadTipText(String uploadTip) {
        mUploadTextTips.setText(uploadTip);
    }

    public void setCompileProgress(int progress) {
        // Progress uses the 200-step scale set in init, so a value of 100 fills half the bar.
        mUploadProgress.setProgress(progress);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_video_layout, this, true);
        mUploadCover = (ImageView) view.findViewById(R.id.uploadCover);
        mUploadTextTips = (TextView) view.findViewById(R.id.uploadTextTips);
        mUploadProgress = (ProgressBar) view.findViewById(R.id.uploadProgress);
        mUploadProgress.setMax(200);
    }
}
