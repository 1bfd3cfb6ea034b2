/*
 * Concrete adapter that renders mixed rows: audio, video, topic, searched users, contacts, friends
 * and labels. getItemViewType maps each item's runtime class to a base view type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder gives the
 * holder its item and this adapter as the click listener. Holders report taps through onItemClick.
 * For audio rows it plays or stops a preview through MusicPlayer, and for contact, friend and user
 * rows it toggles selection. The onceItemClick field is shared by all of these rows and, together
 * with mSelectedPos, decides which row is drawn as selected.
 */
package com.cn.ralvazo.jdy.search.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.music.MusicPlayer;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.ContactSearchInfo;
import com.cn.ralvazo.jdy.search.bean.ContactUserInfo;
import com.cn.ralvazo.jdy.search.bean.FriendUserInfo;
import com.cn.ralvazo.jdy.search.bean.LabelInfo;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfo;
import com.cn.ralvazo.jdy.search.bean.SearchTopicInfo;
import com.cn.ralvazo.jdy.search.bean.SearchVideoInfo;
import com.cn.ralvazo.jdy.search.holder.BaseViewHolderImpl;
import com.cn.ralvazo.jdy.search.holder.ContactUserHolder;
import com.cn.ralvazo.jdy.search.holder.FriendUserHolder;
import com.cn.ralvazo.jdy.search.holder.LabelHolder;
import com.cn.ralvazo.jdy.search.holder.SearchAudioHolder;
import com.cn.ralvazo.jdy.search.holder.SearchTopicHolder;
import com.cn.ralvazo.jdy.search.holder.SearchUserHolder;
import com.cn.ralvazo.jdy.search.holder.SearchVideoHolder;
import com.cn.ralvazo.jdy.utils.Constants;

import java.util.ArrayList;

public class MultiFunctionRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Holds the holder built last; onCreateViewHolder returns this field after the switch, so a
     * view type with no case returns whatever it still holds.
     */
    BaseViewHolderImpl baseViewHolder=null;

    /**
     * The player is created up front; if resetMusic nulls it later, onItemClick builds a new one.
     */
    public MultiFunctionRecyclerAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        mMusicPlayer = new MusicPlayer(mContext);
    }

    @Override
    @NonNull
    public BaseViewHolderImpl onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if(mLayoutInflater == null){
            return null;
        }

        // User, contact and friend rows share the same layout and differ only in holder class; the
        // views are inflated without a parent and left unattached.
        switch (viewType) {
            case VIEW_TYPE_SEARCH_AUDIO:
                baseViewHolder = new SearchAudioHolder(mLayoutInflater.inflate(R.layout.search_audio_item, null, false));
                break;
            case VIEW_TYPE_SEARCH_VIDEO:
                baseViewHolder = new SearchVideoHolder(mLayoutInflater.inflate(R.layout.search_video_item, null, false),this );
                break;
            case VIEW_TYPE_SEARCH_TOPIC:
                baseViewHolder = new SearchTopicHolder(mLayoutInflater.inflate(R.layout.search_topic_item, null, false),this);
                break;
            case VIEW_TYPE_SEARCH_USER:
                baseViewHolder = new SearchUserHolder(mLayoutInflater.inflate(R.layout.item_contact_user,null , false),this);
                break;
            case VIEW_TYPE_CONTACT_USER:
                baseViewHolder = new ContactUserHolder(mLayoutInflater.inflate(R.layout.item_contact_user,null , false),this);
                break;
            case VIEW_TYPE_FRIEND_USER:
                baseViewHolder = new FriendUserHolder(mLayoutInflater.inflate(R.layout.item_contact_user,null , false),this);
                break;
            case VIEW_TYPE_LABEL:
                baseViewHolder = new LabelHolder(mLayoutInflater.inflate(R.layout.item_contact_label,null , false),this);
                break;
            default:
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolderImpl baseViewHolderImpl, int position) {
        if(mList != null && position >= 0 && mList.size() > position){
            baseViewHolderImpl.bindViewHolder(mContext, mList.get(position), this);
            baseViewHolderImpl.bindViewHolder(mContext, mList.get(position), this,this);
            // A row is drawn as selected only if it is at mSelectedPos and the last click left
            // onceItemClick true.
            baseViewHolderImpl.setSelectedItem(position == mSelectedPos && onceItemClick);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first instanceof that matches picks the type; any other item falls back to the
        // superclass value, which RecyclerView.Adapter gives as 0.
        if(mList != null && mList.size() >= position){
            BaseInfo baseInfo = mList.get(position);
            if (baseInfo instanceof SearchAudioInfo) {
                return VIEW_TYPE_SEARCH_AUDIO;
            } else if (baseInfo instanceof SearchVideoInfo) {
                return VIEW_TYPE_SEARCH_VIDEO;
            } else if (baseInfo instanceof SearchTopicInfo) {
                return VIEW_TYPE_SEARCH_TOPIC;
            } else if (baseInfo instanceof ContactUserInfo) {
                return VIEW_TYPE_CONTACT_USER;
            }else if (baseInfo instanceof LabelInfo) {
                return VIEW_TYPE_LABEL;
            } else if (baseInfo instanceof FriendUserInfo) {
                return VIEW_TYPE_FRIEND_USER;
            }else if(baseInfo instanceof ContactSearchInfo){
                return VIEW_TYPE_SEARCH_USER;
            }

        }
        return super.getItemViewType(position);
    }

    @Override
    public void setData(ArrayList<BaseInfo> mList) {
        // Stores the caller's list itself rather than a copy, so later addData or clear calls
        // change the caller's list.
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the current list and redraws; it is ignored while the list is
     * null.
     */
    public void addData(ArrayList<BaseInfo> mList){
        if(this.mList != null){
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }


    /**
     * Flips on every contact, friend or user row click. For audio rows it is set to true when a
     * track is selected and false when the selection is cleared.
     */
    private boolean  onceItemClick = false;
    @Override
    public void onItemClick(View view, BaseInfo baseInfo) {
        if (baseInfo instanceof SearchAudioInfo){
            SearchAudioInfo musicInfo = (SearchAudioInfo) baseInfo;
            // Tracks that are off or deleted only show a toast; selection and playback stay as
            // they were.
            if(musicInfo.getPubState()==Constants.audio_pubState_Off ||musicInfo.getPubState()==Constants.audio_pubState_Delete){
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.search_audio_delete));
                return;
            }
            // Tapping the playing row again stops it and clears the selection with the flag false.
            if (getmSelectedPos() == getmList().indexOf(baseInfo)) {
                onceItemClick = false;
                setmSelectedPos(-1,onceItemClick);
                if(mMusicPlayer != null){
                    mMusicPlayer.stopPlay();
                }
            } else {
                // A new row becomes selected, its fields are copied into a MusicInfo, and any
                // current track is stopped before the new one starts, so one preview plays at a
                // time.
                onceItemClick = true;
                setmSelectedPos(getmList().indexOf(baseInfo), onceItemClick);
                MusicInfo musicinfo = new MusicInfo();
                musicinfo.setM_musicId(musicInfo.getAudioId());
                musicinfo.setM_iconUrl(musicInfo.getIconUrl());
                musicinfo.setM_musicUrl(musicInfo.getMusicUrl());
                musicinfo.setM_musicSinger(musicInfo.getMusicSinger());
                musicinfo.setM_filePath("/");
                // The player is rebuilt here when resetMusic or onDestroy has released it.
                if(mMusicPlayer == null){
                    mMusicPlayer = new MusicPlayer(mContext);
                }
                mMusicPlayer.setSelectedMusic(musicinfo);
                if(mMusicPlayer.isPlaying()){
                    mMusicPlayer.stopPlay();
                }
                mMusicPlayer.startPlay();
            }
            notifyDataSetChanged();

        }else if(baseInfo instanceof ContactUserInfo){
            // The flag toggles on every such tap whichever row is tapped: tapping row A sets it
            // true and highlights A, then tapping row B sets it false, so B is stored but no row
            // is highlighted.
            onceItemClick = !onceItemClick;
            setmSelectedPos(getItemPosition(baseInfo), onceItemClick);
            notifyDataSetChanged();
        } else if(baseInfo instanceof FriendUserInfo){
            onceItemClick = !onceItemClick;
            setmSelectedPos(getItemPosition(baseInfo),onceItemClick);
            notifyDataSetChanged();
        }else if(baseInfo instanceof ContactSearchInfo){
            onceItemClick = !onceItemClick;
            setmSelectedPos(getItemPosition(baseInfo),onceItemClick);
            notifyDataSetChanged();
        }
    }

}
