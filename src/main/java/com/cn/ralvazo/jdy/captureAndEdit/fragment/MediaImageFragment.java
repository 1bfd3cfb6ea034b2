/*
 * Shows local images in a four-column grid and, when toggled, a list of folder groups built from
 * the images' paths, while the selection count lives in static state on the host activity. The
 * activity pushes the media list in through updateLocalMediaList, which rebuilds the groups and
 * re-checks items that are already selected. Tapping an image toggles it, updates the activity's
 * static count and selection list, and reports the item's number to the activity. Tapping a group
 * swaps the grid's list for that group's items and hides the group list. m_medias, mGroupData and
 * isShowGroup are the state these paths share, and every callback casts getActivity() to
 * SelectVideoAndImageActivity.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.SelectVideoAndImageActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.GroupAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.MediaAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.utils.GroupInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.LinkedMultiValueMap;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MultiValueMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表
 *
 */
public class MediaImageFragment extends Fragment {
    private static final String TAG = "MediaImageFragment";
    private Context mContext;
    private View mView;
    private RecyclerView mRecyclerView;
    private MediaAdapter mMediaAdapter;
    private List<MediaInfo> m_medias;
    /**
     * The click handler's limit check reads this value live, but the adapter gets a copy only
     * once, in initRecyclerView, so setSelectMax must run before onCreateView for the adapter to
     * see it.
     */
    private int mSelectMax = 0;
    /**
     * Maps each folder name to the images in that folder; it is recreated on each
     * analysizeMediaData call.
     */
    private MultiValueMap<String, MediaInfo> mDirMaps;
    /**
     * Rows for the group list: index 0 is the all-images group, followed by one entry per folder.
     */
    private List<GroupInfo> mGroupData = new ArrayList<>();
    private GroupAdapter mGroupAdapter;
    /**
     * True while the group list is shown in place of the grid; isShowGroupLayout keeps it in step.
     */
    private boolean isShowGroup = false;
    private RecyclerView mGroupImageRecycler;
    private SelectVideoAndImageActivity m_parentActivity;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must be found before adapters attach to them, and initData sets
        // m_parentActivity, which group clicks use.
        mContext = getContext();
        mView = inflater.inflate(R.layout.nv_fragment_media_image, container,false);
        initView();
        initData();
        initRecyclerView();
        initGroupRecyclerView();
        // The fragment starts on the grid with the group list invisible, matching isShowGroup
        // being false.
        mRecyclerView.setVisibility(View.VISIBLE);
        mGroupImageRecycler.setVisibility(View.INVISIBLE);
        return mView;
    }

    //true is groupLayout show
    public boolean getIsShowGroup() {
        return isShowGroup;
    }

    private void initView() {
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.recycler_image);
        mGroupImageRecycler = (RecyclerView)mView.findViewById(R.id.group_recycler_image);

    }

    private void initData() {
        if(mDirMaps == null) {
            mDirMaps = new LinkedMultiValueMap<>();
        }
        m_parentActivity = (SelectVideoAndImageActivity) getActivity();
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mMediaAdapter = new MediaAdapter(mContext, mRecyclerView, false);
        mRecyclerView.setAdapter(mMediaAdapter);

        RecyclerItemSpacing recyclerItemSpacing = new RecyclerItemSpacing(0, 3, 0, 0);
        mRecyclerView.addItemDecoration(recyclerItemSpacing);
        mMediaAdapter.setSelectMax(mSelectMax);
        mMediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, MediaInfo mediaInfo) {
                // m_medias must hold the list the adapter is showing so that pos indexes the same
                // item; updateLocalMediaList, a group click or updateMediaDataAfterPostionChanged
                // sets it.
                if (m_medias.get(pos).isChecked()) {
                    m_medias.get(pos).setChecked(false);

                    mMediaAdapter.notifyItemChanged(pos);
                    SelectVideoAndImageActivity.delSelectData(m_medias.get(pos));
                    // The item's number is read before the shared count drops, so the activity
                    // learns which slot was freed; for example, deselecting the second of three
                    // picks passes 2.
                    int num = m_medias.get(pos).getNum();
                    SelectVideoAndImageActivity.reduceSelectNum();
                    imageItemSelect(num,true);
                } else {
                    // The shared count covers every selection in the activity, so the limit holds
                    // across folders.
                    if(SelectVideoAndImageActivity.getSelectNum() >= mSelectMax) {
                        Toast.makeText(mContext, "你最多可以选择" + mSelectMax + "个图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    m_medias.get(pos).setChecked(true);
                    SelectVideoAndImageActivity.addSelectNum();
                    // The number equals the count after the increment: with two items already
                    // selected, the new item gets 3.
                    m_medias.get(pos).setNum(SelectVideoAndImageActivity.getSelectNum());
                    mMediaAdapter.notifyItemChanged(pos);
                    SelectVideoAndImageActivity.addSelectData(m_medias.get(pos));
                    imageItemSelect(0,false);
                }
            }
        });

        mMediaAdapter.setOnItemShowListener(new MediaAdapter.OnItemShowListener() {
            @Override
            public void onItemShow(View view, int pos, MediaInfo mediaInfo) {
                String imagePath = mediaInfo.getPath();
                SelectVideoAndImageActivity parentActivity = (SelectVideoAndImageActivity) getActivity();
                parentActivity.showImage(imagePath);
            }
        });
    }

    public void updateMediaDataAfterPostionChanged(List<MediaInfo> mediaInfoList) {
        // Only the reference is replaced; the adapter is not told, so the caller must keep the
        // adapter's data in the same order.
        this.m_medias = mediaInfoList;
    }

    public void setViewHeight(int height) {
        if (mRecyclerView != null) {
            // The cast requires the grid's parent to be a LinearLayout; the params are changed in
            // place and then set back so the new height is applied.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            param.height = height;
            mRecyclerView.setLayoutParams(param);
        }
    }

    /*item 被选中*/
    private void imageItemSelect(int num,boolean isDelete){
        // The two helpers differ only in which activity method they call: a toggle in the grid
        // goes here, and a removal requested through removeSelectMedias goes to imageItemDelete.
        SelectVideoAndImageActivity parentActivity = (SelectVideoAndImageActivity) getActivity();
        parentActivity.updateImagesMulti(num,isDelete);
    }

    /*item 被删除*/
    private void imageItemDelete(int num,boolean isDelete){
        SelectVideoAndImageActivity parentActivity = (SelectVideoAndImageActivity) getActivity();
        parentActivity.deleteImagesMulti(num,isDelete);
    }

    private void initGroupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        mGroupImageRecycler.setLayoutManager(layoutManager);
        mGroupAdapter = new GroupAdapter(mContext,mGroupImageRecycler,false);
        mGroupImageRecycler.setAdapter(mGroupAdapter);

        mGroupAdapter.setOnItemClickListener(new GroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, GroupInfo groupInfo) {
                // The group's own list becomes the grid's list, so later taps index into it; for
                // the all-images group this is the same list that was passed to
                // updateLocalMediaList.
                m_medias = mGroupData.get(pos).getMediaInfo();
                mMediaAdapter.updateData(m_medias);
                m_parentActivity.setImageMediaBtnText(mGroupData.get(pos).getGroupName());
                isShowGroupLayout(false);
            }
        });
    }

    public void updateLocalMediaList(List<MediaInfo> mediaInfos) {
        // Null or empty input hides the grid and leaves the groups and m_medias unchanged.
        if (mediaInfos != null && !mediaInfos.isEmpty()) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Groups are rebuilt even before the adapter exists, since analysizeMediaData only
            // touches fields; m_medias, however, is kept only once the adapter is created.
            analysizeMediaData(mediaInfos);
            if (mMediaAdapter != null) {
                m_medias = mediaInfos;
                List<MediaInfo> selectedItems = SelectVideoAndImageActivity.getMediaSelectData();
                if (selectedItems != null && selectedItems.size() > 0) {
                    // Restores checked marks for items the activity already holds, matched by
                    // path; break stops at the first matching item for each selected path.
                    for (MediaInfo selectedItem : selectedItems) {
                        String selectedPath = selectedItem.getPath();
                        if (TextUtils.isEmpty(selectedPath)) {
                            continue;
                        }
                        for (MediaInfo mediaInfo : m_medias) {
                            if (mediaInfo == null) {
                                continue;
                            }
                            String path = mediaInfo.getPath();
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            if (selectedPath.equals(path)) {
                                mediaInfo.setChecked(true);
                                break;
                            }
                        }
                    }
                }

                mMediaAdapter.updateData(m_medias);
            }
        } else if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void analysizeMediaData(List<MediaInfo> mediaInfos) {
        mDirMaps = new LinkedMultiValueMap<>();
        mGroupData.clear();
        for (MediaInfo mediaInfo : mediaInfos) {
            if (mediaInfo == null) {
                continue;
            }
            String path = mediaInfo.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // The folder name is the last path segment before the file name:
            // "/sdcard/DCIM/Camera/a.jpg" gives dirPath "/sdcard/DCIM/Camera" and dirName
            // "Camera". "a.jpg" (no slash) and "/a.jpg" (empty dirPath) are skipped, so such items
            // appear only in the all-images group.
            int secondLastIndex = path.lastIndexOf('/');
            if (secondLastIndex < 0) {
                continue;
            }
            String dirPath = path.substring(0, secondLastIndex);
            int firstLastIndex = dirPath.lastIndexOf('/');
            if (firstLastIndex < 0) {
                continue;
            }
            String dirName = dirPath.substring(firstLastIndex + 1);
            if (TextUtils.isEmpty(dirName)) {
                continue;
            }

            mDirMaps.add(dirName, mediaInfo);
        }

        GroupInfo allInfo = new GroupInfo();
        // Index 0 exists because the only caller checks that the list is non-empty.
        allInfo.setDispalyImagePath(mediaInfos.get(0).getPath());
        allInfo.setGroupName("所有照片");
        allInfo.setGroupSize(mediaInfos.size());
        // The all-images group holds the caller's list itself, while the folder groups below get
        // new lists of the same MediaInfo objects, so a checked flag set through one list shows in
        // every group.
        allInfo.setMediaInfo(mediaInfos);
        mGroupData.add(allInfo);
        for (String keyName : mDirMaps.keySet()) {
            List<MediaInfo> mediaInfoList = mDirMaps.getValues(keyName);
            GroupInfo after = new GroupInfo();
            // A folder's cover image is the first item added for that folder.
            after.setDispalyImagePath(mDirMaps.getValue(keyName, 0).getPath());
            after.setGroupName(keyName);
            after.setGroupSize(mediaInfoList.size());
            List<MediaInfo> tmp = new ArrayList<>();
            for(MediaInfo item : mediaInfoList) {
                tmp.add(item);
            }
            after.setMediaInfo(tmp);
            mGroupData.add(after);
        }

        /**
         *  local img update
         */
        if (mGroupAdapter != null) {
            // mGroupAdapter is null before onCreateView, so groups built earlier reach the group
            // list only if this method runs again afterwards.
            mGroupAdapter.updateData(mGroupData);
        }


    }

    /*
    是否显示照片分组
     */
    public void isShowGroupClick() {
        // Flips the state and applies it; isShowGroupLayout writes isShowGroup itself, so it also
        // works when called directly from a group click.
        if (isShowGroup) {
            isShowGroup = false;

        } else {
            isShowGroup = true;

        }
        isShowGroupLayout(isShowGroup);

    }
    private void isShowGroupLayout(boolean bool) {
        SelectVideoAndImageActivity parentActivity = (SelectVideoAndImageActivity) getActivity();
        // Showing the groups hides the activity's selection layout and the grid; closing them
        // reverses both.
        if(bool) {
            isShowGroup = true;
            parentActivity.setGroupImage(false);
            parentActivity.hideSelectLayout(true);
            // 打开图片分组
            mRecyclerView.setVisibility(View.GONE);
            mGroupImageRecycler.setVisibility(View.VISIBLE);
        } else {
            isShowGroup = false;
            parentActivity.setGroupImage(true);
            parentActivity.hideSelectLayout(false);
            // 关闭图片分组
            mRecyclerView.setVisibility(View.VISIBLE);
            mGroupImageRecycler.setVisibility(View.GONE);
        }
    }

    public void removeSelectMedias(String path) {
        // 主列表
        if (m_medias != null && !m_medias.isEmpty()) {
            for (int i = 0; i < m_medias.size(); i++) {
                if (m_medias.get(i).getPath().equals(path) && m_medias.get(i).isChecked() == true) {
                    m_medias.get(i).setChecked(false);
                    /**
                     *  取消选择
                     */
                    mMediaAdapter.notifyItemChanged(i);
                    SelectVideoAndImageActivity.delSelectData(m_medias.get(i));
                    // The number is read before the shared count drops, as in the grid's deselect
                    // path.
                    int num = m_medias.get(i).getNum();
                    SelectVideoAndImageActivity.reduceSelectNum();
                    imageItemDelete(num, true);
                }
            }

            for(GroupInfo item : mGroupData) {
                List<MediaInfo> infoList = item.getMediaInfo();
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).getPath().equals(path) && infoList.get(i).isChecked() == true) {
                        infoList.get(i).setChecked(false);
                        /**
                         *  取消选择
                         */
                        mMediaAdapter.notifyItemChanged(i);
                        SelectVideoAndImageActivity.delSelectData(infoList.get(i));
                        int num = infoList.get(i).getNum();
                        SelectVideoAndImageActivity.reduceSelectNum();
                        imageItemDelete(num, true);
                    }
                }
            }
        }
    }

    public void updateWorksMulti(int index) {
        // Both methods delegate to the adapter, which is null until onCreateView runs.
        if (mMediaAdapter != null) {
            mMediaAdapter.updateMultiSelectData(index);
        }
    }

    public void clearSelectMedias() {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateSingleSelectData();
        }
    }

    public void setSelectMax(int max) {
        mSelectMax = max;
    }
}
