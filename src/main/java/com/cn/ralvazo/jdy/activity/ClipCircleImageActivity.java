/*
 * Lets the user move and zoom a picture ("original_image", a file path) under a round frame and
 * cuts out what is inside it. The cut-out is saved as the temporary cover image of the user's
 * profile (PathUtils.getPersonalCoverImageDirectory / getTempCoverImageName), where the callers
 * read it when the result is RESULT_OK; the result intent carries its path as "clip_image".
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.widget.CropCircleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ClipCircleImageActivity extends AppCompatActivity {
    private CropCircleView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getStringExtra("original_image");
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mCropView = new CropCircleView(this);
        root.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#99000000"));
        TextView cancel = button("取消");
        TextView confirm = button("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density),
                Gravity.BOTTOM));
        setContentView(root);

        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        confirm.setOnClickListener(v -> saveClip());

        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            ToastUtil.showToast(this, "图片不存在");
            finish();
            return;
        }
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        mCropView.setBitmap(imagePath, maxSide, maxSide);
    }

    private TextView button(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void saveClip() {
        Bitmap clip = mCropView.getBitmap() == null ? null : mCropView.clipBitmap();
        if (clip == null) {
            ToastUtil.showToast(this, "裁剪失败，请重试");
            return;
        }
        File file = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getTempCoverImageName());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            clip.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtil.showToast(this, "保存图片失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("clip_image", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
