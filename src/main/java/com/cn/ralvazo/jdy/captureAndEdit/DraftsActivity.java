/*
 * Shows the saved drafts and lets the user open one for editing or delete it. On creation a worker
 * reads each draft JSON file, parses it into TimelineData and sorts the results newest first. It
 * then posts the list to a Handler, which appends it to the shown list on the UI thread. Opening a
 * draft clones it into the shared TimelineData instance, sets its aspect ratio and the DraftUtils
 * directories, and jumps to UploadActivity. Deleting takes the draft off the shown list at once. A
 * worker then removes its folder and any copied common file that no remaining draft lists. The
 * handler field is nulled in onDestroy, so workers that finish later send nothing.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.LocalDraftAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.draft.DeleteRecyclerView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.StickerInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.TitleBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class DraftsActivity extends NvBaseActivity {

    private static final String TAG = "DraftsActivity";
    /**
     * Message codes for the handler. The parse message carries the parsed list in obj, and the
     * delete message carries nothing.
     */
    private static final int DRAFT_FILE_PARSE_FINISHED_CODE = 201;
    private static final int DRAFT_FILE_DELETE_FINISHED_CODE = 202;

    //视图
    private RelativeLayout mDraftListLayout;
    private TitleBar mTitleBar;
    private DeleteRecyclerView mDraftRecycleList;
    private RelativeLayout mHasNoDraftLayout;


    //data
    private ArrayList<TimelineData> mTimelineDataList = new ArrayList<>();
    /**
     * Resource paths still used by the remaining drafts. It is rebuilt by upateResourceSet right
     * before copied common files are checked against it, and both run only from
     * deleteDraftAndCleanUp on the worker.
     */
    Set<String> mResourceSet = new HashSet<>();

    /**
     * Workers copy this field into a local before checking it, so the null check and the send use
     * the same reference even if onDestroy nulls the field in between.
     */
    private DraftsActivityHandler mHandler = new DraftsActivityHandler(this);
    private AppManager mAppManager = AppManager.getInstance();
    private LocalDraftAdapter mLocalDraftAdapter;
    /**
     * Instance returned by TimelineData.instance(). The chosen draft is cloned into it before
     * UploadActivity is started.
     */
    private TimelineData mTimelineData = TimelineData.instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        // initViews must come first, because initData uses the title bar and the list view.
        // Parsing starts inside initData only after the adapter is set, so the handler's refresh
        // finds it.
        initViews();
        initData();
        setViewLisener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Drops any parse or delete message still queued. Nulling the field makes workers that
            // finish later skip sending.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    private void finishActivity() {
        //-关闭之前如果有退出前没删除的拷贝来的草稿文件，先清除
        mTimelineData.clearTimelineData();

        DraftUtils.clearDraftDirectory();
        // finishEditActivity is asked for only when the activity is not already finishing.
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    private void initViews() {
        mDraftListLayout = (RelativeLayout) findViewById(R.id.draftListLayout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDraftRecycleList = (DeleteRecyclerView) findViewById(R.id.draftRecycleList);
        mHasNoDraftLayout = (RelativeLayout) findViewById(R.id.hasNoDraftLayout);

    }

    private void initData() {
        String local_draft = getResources().getString(R.string.local_draft);
        mTitleBar.setTextCenter(local_draft);
        initDraftRecycleList();

        //解析草稿箱里面数据
        parseDraftJson();
    }

    private void setViewLisener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                onBackPressed();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
    }

    /**
     * 初始化草稿列表
     */
    private void initDraftRecycleList() {
        mDraftRecycleList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // dip2px turns 20 dp into pixels for the spacing between draft rows.
        mDraftRecycleList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(this, 20), true));
        mLocalDraftAdapter = new LocalDraftAdapter(this);
        // The adapter is given mTimelineDataList, which the handler later fills and
        // updateDraftList refreshes.
        mLocalDraftAdapter.setTimelineDataList(mTimelineDataList);
        mDraftRecycleList.setAdapter(mLocalDraftAdapter);
        mDraftRecycleList.setOnItemClickListener(new DeleteRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                int size = mTimelineDataList.size();
                // A position from a stale row outside the current list is ignored.
                if ((position < 0) || (position >= size)) {
                    return;
                }

                TimelineData timelineData = mTimelineDataList.get(position);
                if (timelineData == null) {
                    return;
                }

                // A tap reported as a fast double click returns early, so one tap leads to one
                // clone and one jump.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                //-将草稿文件内容拷贝到内存同样结构对象
                mTimelineData.cloneTimelineData(timelineData);

                // Any class_name other than 1 gives 8, and 1 gives 1. For example, class_name 2 or
                // 0 gives aspect ratio 8. The first condition already covers every value except 1.
                int class_name = mTimelineData.getClass_name();
                int aspectRatio = 8;
                if (class_name == 0 || class_name != 1) {
                    aspectRatio = 8;
                } else if (class_name == 1) {
                    aspectRatio = 1;
                }

                mTimelineData.setAspectRatio(aspectRatio);
                mTimelineData.setFromDraft(true);
                // Taken from the list entry, where readLocalDraftAndSort set it from the JSON
                // file's parent folder. initDraftDirectory reads it on the next line, so this must
                // come first.
                mTimelineData.setDraftDirectory(timelineData.getDraftDirectory());
                initDraftDirectory();
                mAppManager.jumpActivity(DraftsActivity.this, UploadActivity.class);
            }

            @Override
            public void onDeleteClick(int position) {

                int size = mTimelineDataList.size();
                if ((position < 0) || (position >= size)) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Nothing is deleted until the user confirms in the dialog.
                createDeleteDialog(position);
            }
        });
    }

    /**
     * 创建删除对话框
     */
    private void createDeleteDialog(final int position) {
        String draft_delete_tips = getResources().getString(R.string.draft_delete_tips);
        new IosDialog.DialogBuilder(this)
                .setText(draft_delete_tips)
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        deleteDraftJson(position);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                })
                .create();
    }

    /**
     * 对草稿目录的初始化
     */
    private void initDraftDirectory() {
        String draftDirectory = mTimelineData.getDraftDirectory();
        //-拷贝的文件均放置在此文件夹下
        DraftUtils.setCommonDraftFileDir(PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, "commonDrafts"));
        //-设置临时草稿目录
        DraftUtils.setCurrentDraftDirectory(draftDirectory);
        DraftUtils.setDraftVideoCacheDirectory(PathUtils.getFolderDirectory(draftDirectory, "videoCache"));
        DraftUtils.setDraftAudioFileDirectory(PathUtils.getFolderDirectory(draftDirectory, "audioCache"));

    }

    /**
     * 解析草稿箱里面的草稿
     */
    private void parseDraftJson() {

        // Reading and parsing run off the UI thread into a list of their own. The drafts join the
        // list on screen only when mHandler delivers the finished message.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                // Parsing runs on the worker. The result is handed over only through the message
                // below.
                ArrayList<TimelineData> timelineDataList = readLocalDraftAndSort();
                DraftsActivityHandler handler = mHandler;
                if (handler != null) {
                    handler.obtainMessage(DRAFT_FILE_PARSE_FINISHED_CODE, timelineDataList).sendToTarget();
                }
            }
        });

    }

    /**
     * 删除草稿箱里面的草稿
     * 并更新UI
     *
     * @param position
     */
    private void deleteDraftJson(final int position) {

        // The draft leaves the shown list here on the UI thread, so the next tap indexes the list
        // as it is shown. The worker gets the draft and a copy of the drafts that stay.
        final TimelineData timelineData = mTimelineDataList.remove(position);
        // The copy gives the worker a fixed list of the remaining drafts, separate from the one
        // the UI thread keeps changing.
        final ArrayList<TimelineData> timelineDataList = new ArrayList<>(mTimelineDataList);
        // If the last draft was just removed, this switches to the empty layout right away.
        updateDraftList();
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                deleteDraftAndCleanUp(timelineData, timelineDataList);
                DraftsActivityHandler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(DRAFT_FILE_DELETE_FINISHED_CODE);
                }
            }
        });

    }

    /**
     * 删除草稿文件
     *
     * 先删除对应的草稿文件目录，然后依据检查更新获得资源文件目录，逐一检查
     * @param timelineData the deleted draft
     * @param timelineDataList the drafts that stay
     */
    private void deleteDraftAndCleanUp(TimelineData timelineData, ArrayList<TimelineData> timelineDataList) {
        // The draft's folder, holding its JSON file, is removed first.
        if (timelineData != null) {
            //删除草稿文件
            PathUtils.deleteFolder(timelineData.getDraftDirectory());
        }
        // The set is rebuilt from the drafts that stay. This way the removed draft's music, prop,
        // sticker and dual-video paths are no longer protected, while files still used by a
        // remaining draft are kept.
        upateResourceSet(timelineDataList);         //更新草稿保存的所有资源路径

        // Each copied file is deleted unless its exact path string is in mResourceSet. Empty
        // entries are skipped.
        ArrayList<String> draftFileList = DraftUtils.getCommonDraftList();      //拷贝出来的所有文件
        if (draftFileList != null) {
            for (String file : draftFileList) {
                if (TextUtils.isEmpty(file)) {
                    continue;
                }

                if (!mResourceSet.contains(file)) {
                    //草稿箱中没有保存这个资源文件just delete it;
                    PathUtils.deleteFile(file);
                }
            }

        }
    }

    /**
     * 排序草稿文件并解析成 TimelineData
     */
    private ArrayList<TimelineData> readLocalDraftAndSort() {
        ArrayList<TimelineData> timelineDataList = new ArrayList<>();
        ArrayList<String> draftJsonList = DraftUtils.getDraftJsonList();
        // A null list leaves the returned list empty. The finished message is still sent, so the
        // empty layout is shown.
        if (draftJsonList == null) {
            return timelineDataList;
        }
        for (String json : draftJsonList) {
            // Empty paths, unreadable or empty files, and JSON that fails to parse are all
            // skipped, so one bad draft does not stop the others.
            if (TextUtils.isEmpty(json)) {
                continue;
            }

            String jsonText = JsonManagerUtils.readJsonFile(null, json, false);
            if (TextUtils.isEmpty(jsonText)) {
                continue;
            }

            TimelineData timelineData = JsonManagerUtils.fromJson(jsonText, TimelineData.class);
            if (timelineData != null) {
                //将草稿箱的目录地址 放入TimelineData中
                timelineData.setDraftDirectory(new File(json).getParent());
                timelineDataList.add(timelineData);
            }
        }

        //有多于一个草稿文件才需要排序
        if (timelineDataList.size() > 1) {
            // Larger save times sort first. With times 100 and 200, compare returns 1 for (100,
            // 200), so 200 comes first. Equal times keep their order, because Collections.sort is
            // stable.
            Comparator<TimelineData> comparator = new Comparator<TimelineData>() {
                @Override
                public int compare(TimelineData left, TimelineData right) {
                    long left_draft_time = left.getSaveDraftTime();
                    long right_draft_time = right.getSaveDraftTime();
                    if (right_draft_time > left_draft_time) {
                        return 1;
                    } else if (right_draft_time == left_draft_time) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            };

            Collections.sort(timelineDataList, comparator);
        }
        return timelineDataList;
    }

    /**
     * 更新草稿需要的资源文件
     */
    private void upateResourceSet(ArrayList<TimelineData> timelineDataList) {
        // Cleared and rebuilt from scratch, so paths of a draft no longer in the list stop being
        // kept.
        mResourceSet.clear();
        for (TimelineData item : timelineDataList) {
            if (item == null) {
                continue;
            }

            MusicInfo musicInfo = item.getM_music();
            if (musicInfo != null) {
                String musicPath;
                musicPath = musicInfo.getM_filePath();
                // The music path is added as returned, with no empty or "None" check, unlike the
                // other paths.
                mResourceSet.add(musicPath);
            }

            //add CapturePropPath
            String capturePropPath = item.getCapturePropPath();
            // "None" and empty values mean no resource and are not added.
            if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
                mResourceSet.add(capturePropPath);
            }

            //add Sticker
            ArrayList<StickerInfo> stickerInfos = item.getM_stickerInfos();
            if (stickerInfos != null) {
                for (StickerInfo stickerInfo : stickerInfos) {
                    if (stickerInfo == null) {
                        continue;
                    }

                    capturePropPath = stickerInfo.getStickerAssetPath();
                    if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
                        mResourceSet.add(capturePropPath);
                    }
                }
            }

            //add dualVideoPath
            capturePropPath = item.getDualVideoPath();
            if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
                mResourceSet.add(capturePropPath);
            }
        }
    }

    /**
     * 更新草稿箱显示
     */
    private void updateDraftList() {
        // Only the empty case changes visibility. When drafts are present, the layouts are left as
        // they are.
        if (mTimelineDataList.size() == 0) {
            //没有草稿
            mDraftListLayout.setVisibility(View.GONE);
            mHasNoDraftLayout.setVisibility(View.VISIBLE);
        }

        if (mLocalDraftAdapter != null) {
            mLocalDraftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity alive.
     */
    private static class DraftsActivityHandler extends Handler {
        WeakReference<DraftsActivity> mWeakReference;

        public DraftsActivityHandler(DraftsActivity draftsActivity) {
            mWeakReference = new WeakReference<DraftsActivity>(draftsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            DraftsActivity draftsActivity = mWeakReference.get();

            // Messages arriving after the activity is collected are dropped.
            if (draftsActivity == null) {
                return;
            }

            switch (msg.what) {
                case DRAFT_FILE_PARSE_FINISHED_CODE:
                    //-草稿解析完毕
                    draftsActivity.mTimelineDataList.addAll((ArrayList<TimelineData>) msg.obj);
                    draftsActivity.updateDraftList();
                    break;
                case DRAFT_FILE_DELETE_FINISHED_CODE:
                    //-草稿删除完毕
                    draftsActivity.updateDraftList();
                    break;
            }
        }
    }
}
