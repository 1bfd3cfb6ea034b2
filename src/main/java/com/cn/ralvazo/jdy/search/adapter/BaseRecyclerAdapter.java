/*
 * Abstract RecyclerView adapter that holds a shared list of BaseInfo search results, a selected
 * position with a flag, and the search context (request type, keyword, page number) that is
 * forwarded when a video detail screen opens. Taps reach onClick with the row's item in the view
 * tag, and the item's runtime type picks the action. Video items launch the video detail activity
 * with the whole list. Topic items go to an external OnItemSelectedListener. Audio items either
 * toggle the selection or release playback and open the music detail activity. Subclasses supply
 * setData and may create mMusicPlayer, which resetMusic, onDestroy and onPause stop and clear.
 */
package com.cn.ralvazo.jdy.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.MusicDetailActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.music.MusicPlayer;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfo;
import com.cn.ralvazo.jdy.search.bean.SearchTopicInfo;
import com.cn.ralvazo.jdy.search.bean.SearchVideoInfo;
import com.cn.ralvazo.jdy.search.holder.BaseViewHolderImpl;
import com.cn.ralvazo.jdy.utils.Constants;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolderImpl> implements View.OnClickListener,OnRecyclerItemClickListener{
    /**
     * View type ids are this base plus an offset, giving 301 to 308 for the row kinds below.
     */
    protected static final int VIEW_TYPE_BASE = 300;
    protected static final int VIEW_TYPE_SEARCH_AUDIO = VIEW_TYPE_BASE + 1;//搜索音乐
    protected static final int VIEW_TYPE_SEARCH_LOCATION = VIEW_TYPE_BASE + 2;//搜索位置
    protected static final int VIEW_TYPE_SEARCH_VIDEO = VIEW_TYPE_BASE + 3;//搜索视频
    protected static final int VIEW_TYPE_SEARCH_TOPIC = VIEW_TYPE_BASE + 4;//搜索话题
    protected static final int VIEW_TYPE_SEARCH_USER = VIEW_TYPE_BASE + 5;//搜索用户
    protected static final int VIEW_TYPE_CONTACT_USER = VIEW_TYPE_BASE + 6;//搜索联系人
    protected static final int VIEW_TYPE_FRIEND_USER = VIEW_TYPE_BASE + 7;//搜索好友


    protected static final int VIEW_TYPE_LABEL = VIEW_TYPE_BASE + 8;//是否发表给标签的人员



    /**
     * Subclasses may replace this reference through setData, which is why readers such as
     * getItemCount and clear check it for null.
     */
    protected ArrayList<BaseInfo> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    protected LayoutInflater mLayoutInflater;
    /**
     * 选中项
     */
    protected int mSelectedPos = -1;
    /**
     * A stored position counts as selected in getmSelectedInfo only while this is true, so a
     * position can be kept while being reported as unselected.
     */
    protected boolean mFlag = true;

    /**
     * 请求操作
     */
    protected int mRequestType = -1;
    protected Context mContext;
    protected String mSearchKeyWord = "";
    protected int mPageNum = 0;

    /**
     * 音乐播放
     */
    protected MusicPlayer mMusicPlayer;

    /**
     * The context and inflater come from the application context, not from the RecyclerView's
     * context.
     */
    public BaseRecyclerAdapter(RecyclerView mRecyclerView){
        this.mRecyclerView = mRecyclerView;
        mContext = App.getmContext();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Subclasses install a new result list here and are expected to refresh the view.
     */
    protected abstract void setData(ArrayList<BaseInfo> mList);

    @Override
    @NonNull
    public BaseViewHolderImpl onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolderImpl baseViewHolderImpl, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    public int getmSelectedPos() {
        return mSelectedPos;
    }

    public BaseInfo getmSelectedInfo() {
        // An item is returned only when the list exists, the position is in range and the flag is
        // set; with 3 items, a position of 3 or -1 gives null.
        if (mList != null && mSelectedPos >= 0 && mList.size() > mSelectedPos && mFlag) {
            return mList.get(mSelectedPos);
        } else {
            return null;
        }
    }

    /**
     * Position and flag are always set together; -1 clears the position.
     */
    public void setmSelectedPos(int mSelectedPos, boolean mFlag) {
        this.mSelectedPos = mSelectedPos;
        this.mFlag = mFlag;
    }

    public ArrayList<BaseInfo> getmList() {
        return mList;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void setRequestType(int requestType) {
        this.mRequestType = requestType;
    }

    public String getSearchKeyWord() {
        return mSearchKeyWord;
    }

    public void setSearchKeyWord(String mSearchKeyWord) {
        this.mSearchKeyWord = mSearchKeyWord;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int mPageNum) {
        this.mPageNum = mPageNum;
    }

    public int getItemPosition(BaseInfo baseInfo){
        // indexOf matches with equals, so for duplicate entries this returns the first one, and -1
        // means the item is absent.
        if(mList.contains(baseInfo)){
            return mList.indexOf(baseInfo);
        }else{
            return -1;
        }
    }

    @Override
    public void onClick(View view) {
        // Item views carry their BaseInfo as the tag; an untagged view does nothing.
        BaseInfo baseInfo = (BaseInfo) view.getTag();
        if(baseInfo == null){
            return;
        }
        if(baseInfo instanceof SearchVideoInfo){
            handleActionVideoDetail(baseInfo);
        }else if(baseInfo instanceof SearchTopicInfo){
            if(mOnItemSelectedListener != null){
                int pos = mList.indexOf(baseInfo);
                mOnItemSelectedListener.onItemClick(view, baseInfo, pos);
            }
        }else if(baseInfo instanceof SearchAudioInfo) {
            SearchAudioInfo audioInfo = (SearchAudioInfo) baseInfo;
            // Tracks that are off or deleted show a toast and stop there, so they are neither
            // selected nor opened.
            if(audioInfo.getPubState() == Constants.audio_pubState_Off ||audioInfo.getPubState() == Constants.audio_pubState_Delete ){
                if(mContext!=null){
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.search_audio_delete));
                }
                return;
            }

            // A tap on the audio icon toggles selection: tapping the selected row sets -1, any
            // other row becomes selected, and a full refresh moves the highlight.
            if (view.getId() == R.id.iv_search_audio_item) {
                if (mSelectedPos == mList.indexOf(baseInfo)) {
                    mSelectedPos = -1;
                } else {
                    setmSelectedPos(mList.indexOf(audioInfo), true);
                }
                notifyDataSetChanged();
            } else {
                // Any other view on an audio row first releases the player and the selection, so a
                // preview does not keep playing behind the detail screen.
                onDestroy();
                handleActionAudioDetail(audioInfo);
            }
        }
    }

    protected void handleActionAudioDetail(SearchAudioInfo audioInfo) {
        // Repeated taps caught by the fast double-click guard are dropped, so only one detail
        // screen opens.
        if (CaptureAndEditUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, MusicDetailActivity.class);
        Bundle bundle = new Bundle();
        // Concatenating with an empty string turns the id into a String whatever its numeric type.
        bundle.putString("audioId", audioInfo.getAudioId() + "");
        intent.putExtras(bundle);
        // The context here is the application context, and starting an activity from a
        // non-activity context requires the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void handleActionVideoDetail(BaseInfo baseInfo) {
        if (CaptureAndEditUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, VideoDetailsInfoActivity.class);
        // The full list, the tapped index and the search context are all sent, so the detail
        // screen gets the whole result set along with the request type, keyword and page number.
        intent.putExtra("IBaseInfoList", mList);
        intent.putExtra("position", mList.indexOf(baseInfo));
        intent.putExtra("searchType", getRequestType());
        intent.putExtra("keyword", getSearchKeyWord());
        intent.putExtra("pageNum", getPageNum());
        Bundle bundle = new Bundle();
        bundle.putString("PageName", "SearchActivity");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Does nothing here; subclasses override it to handle holder callbacks.
     */
    @Override
    public void onItemClick(View view, BaseInfo baseInfo) {

    }

    private OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * Callback for topic rows, given the tapped view, its item and its index in the list.
     */
    public interface OnItemSelectedListener {
        void onItemClick(View view, BaseInfo baseInfo, int position);
    }

    /**
     * Clears the selection and fully releases the player, leaving mMusicPlayer null; it does not
     * refresh the view.
     */
    public void resetMusic() {
        setmSelectedPos(-1, true);
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
            mMusicPlayer.destroy();
            mMusicPlayer = null;
        }
        mSelectedPos = -1;
    }

    public void onDestroy() {
        resetMusic();

    }

    /**
     * Unlike resetMusic, this only stops playback and keeps the player for reuse, then clears the
     * highlight.
     */
    public void onPause() {
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
        mSelectedPos = -1;
        notifyDataSetChanged();

    }

    public void clear() {
        if (mList != null) {
            // Empties the list in place, so a list passed in through setData is emptied for its
            // owner too.
            mList.clear();
            notifyDataSetChanged();
        }
    }
}
