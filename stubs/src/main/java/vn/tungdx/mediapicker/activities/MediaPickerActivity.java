/*
 * Media picker stand-in: a screen (declared in the app's manifest) that lists the device's photos
 * and/or videos from MediaStore, newest first, in a grid. A tap picks or unpicks one (one at a
 * time unless multiple picks are allowed, up to the photo limit); 完成 returns the picks to the
 * opener, 取消 returns nothing. open starts it; getMediaItemSelected reads its result.
 */
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {
    public static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    private MediaOptions mOptions;
    private final List<MediaItem> mAll = new ArrayList<>();
    private final ArrayList<MediaItem> mSelected = new ArrayList<>();
    private TextView mTitle;
    private BaseAdapter mAdapter;

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class)
                .putExtra(EXTRA_MEDIA_OPTIONS, options), requestCode);
    }

    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        return data == null ? null : data.getParcelableArrayListExtra(EXTRA_MEDIA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = getIntent().getParcelableExtra(EXTRA_MEDIA_OPTIONS);
        if (mOptions == null) {
            mOptions = new MediaOptions.Builder().selectPhoto().build();
        }
        mSelected.addAll(mOptions.getMediaListSelected());
        if (mOptions.canSelectPhoto()) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaItem.PHOTO);
        }
        if (mOptions.canSelectVideo()) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaItem.VIDEO);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setGravity(Gravity.CENTER);
        Button done = new Button(this);
        done.setText("完成");
        bar.addView(cancel);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new GridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mAll.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有可选的图片");
        empty.setTextColor(Color.LTGRAY);
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.setEmptyView(empty);
        setContentView(root);
        updateTitle();

        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_MEDIA_SELECTED, mSelected));
            finish();
        });
    }

    private void load(Uri collection, int type) {
        try (Cursor cursor = getContentResolver().query(collection, new String[]{BaseColumns._ID}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                mAll.add(new MediaItem(type, Uri.withAppendedPath(collection, String.valueOf(cursor.getLong(0)))));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggle(MediaItem item) {
        boolean multi = item.isPhoto() ? mOptions.canSelectMultiPhoto() : mOptions.canSelectMultiVideo();
        if (mSelected.remove(item)) {
            updateTitle();
            return;
        }
        if (!multi) {
            mSelected.clear();
        } else if (item.isPhoto() && countPhotos() >= mOptions.getMaxPhotoSize()) {
            Toast.makeText(this, "最多选择" + mOptions.getMaxPhotoSize() + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(item);
        updateTitle();
    }

    private int countPhotos() {
        int count = 0;
        for (MediaItem item : mSelected) {
            count += item.isPhoto() ? 1 : 0;
        }
        return count;
    }

    private void updateTitle() {
        mTitle.setText("已选 " + mSelected.size() + (mOptions.getMaxPhotoSize() < Integer.MAX_VALUE
                ? "/" + mOptions.getMaxPhotoSize() : ""));
        mAdapter.notifyDataSetChanged();
    }

    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAll.size();
        }

        @Override
        public Object getItem(int position) {
            return mAll.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            image.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MediaItem item = mAll.get(position);
            Glide.with(MediaPickerActivity.this).load(item.getUriOrigin()).into(image);
            boolean picked = mSelected.contains(item);
            image.setPadding(picked ? 8 : 0, picked ? 8 : 0, picked ? 8 : 0, picked ? 8 : 0);
            image.setBackgroundColor(picked ? Color.rgb(0x2E, 0x86, 0xDE) : Color.TRANSPARENT);
            image.setAlpha(picked ? 0.7f : 1f);
            return image;
        }
    }
}
