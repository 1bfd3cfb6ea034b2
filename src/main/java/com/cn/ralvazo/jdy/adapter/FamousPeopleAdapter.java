/*
 * Shows a ranked hot list where each row has a crown for the top three, the user's avatar, name
 * and verification badge, and a heat progress bar with its formatted number. The hosting screen
 * supplies entries through updateHotListDataInfos, the bar's scale through setMaxUserHeat, and
 * click handling through setOnItemClickListener. Taps on a row's avatar or hit-list button are
 * reported back with that row's bound position.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.RankListDataInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FamousPeopleAdapter extends RecyclerView.Adapter<FamousPeopleAdapter.ViewHolder> {
    private Context mContext;
    private List<RankListDataInfo.HotListInfo> mHotListDataInfos = new ArrayList<>();
    /**
     * Upper bound of each row's progress bar until setMaxUserHeat replaces it; heat above it fills
     * the bar.
     */
    private int mMaxUserHeat = 10000000;
    private CommonParam mCommonParam;
    private OnItemCilickListener m_onItemClickListener;

    public FamousPeopleAdapter(Context context) {
        // Taken once here; each row's avatar URL is this param's icon host followed by the user's
        // icon path.
        mCommonParam = CommonData.getInstance().getCommonParam();
        mContext = context;
    }

    public void setOnItemClickListener(OnItemCilickListener listener) {
        m_onItemClickListener = listener;
    }

    public void setMaxUserHeat(int maxUserHeat) {
        mMaxUserHeat = maxUserHeat;
    }

    /**
     * The size is saved before clearing so the removal notice covers every old row: 5 rows gives
     * notifyItemRangeRemoved(0, 5). An empty list sends no notice.
     */
    public void clearData(){
        int count = mHotListDataInfos.size();
        if (count > 0) {
            mHotListDataInfos.clear();
            notifyItemRangeRemoved(0, count);
        }
    }

    public void updateHotListDataInfos(List<RankListDataInfo.HotListInfo> infos) {
        // Null or empty input keeps the current rows. The given list is kept by reference and no
        // change is notified, so the view shows it only after a notify call.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        mHotListDataInfos = infos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.famous_people_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Holders are never recycled, so views set up for one row are not reused for another.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        RankListDataInfo.HotListInfo infos = mHotListDataInfos.get(position);
        // A null entry leaves the row as inflated.
        if (infos == null) {
            return;
        }

        if (position == 0) {
            holder.crownImage.setImageResource(R.mipmap.hot_list_1);
        } else if (position == 1) {
            holder.crownImage.setImageResource(R.mipmap.hot_list_2);
        } else if (position == 2) {
            holder.crownImage.setImageResource(R.mipmap.hot_list_3);
        }

        // Positions 0 to 2 get the first, second and third crown images; from position 3 on, the
        // crown is hidden but keeps its space.
        holder.crownImage.setVisibility(position < 3 ? View.VISIBLE : View.INVISIBLE);

        holder.userLevel.setVisibility(View.GONE);
        UserInfo userInfo = infos.getUserInfo();
        // With no user info, the avatar gets the default image as its background and the badge
        // stays hidden.
        if (userInfo != null) {
            String url = mCommonParam.getUserIconUrlHost() + userInfo.getIcon();
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            Glide.with(mContext).asBitmap().load(url).apply(options).into(holder.userHeaderPortrait);

            String userName = userInfo.getNickName();
            holder.userName.setText(userName);

            holder.userLevel.setVisibility(View.VISIBLE);
            int authType = userInfo.getAuthType();
            // Yellow-V and blue-V types pick their badge image; any other type leaves the badge
            // visible with the layout's own image.
            if (authType == Constants.AUTH_TYPE_YELLOW_V) {
                holder.userLevel.setImageResource(R.mipmap.vip);
            } else if (authType == Constants.AUTH_TYPE_BLUE_V) {
                holder.userLevel.setImageResource(R.mipmap.vip_green);
            }
        } else {
            holder.userHeaderPortrait.setBackgroundResource(R.mipmap.icon_default);
        }

        holder.hitTheList.setMax(mMaxUserHeat);
        // The heat is narrowed to int before it sets both the progress and the number shown.
        int userHeat = (int) infos.getUserHeat();
        holder.hitTheList.setProgress(userHeat);

        String heat = String.valueOf(userHeat);
        heat = Util.formatNumber(heat);
        holder.hitListNumber.setText(heat);

        holder.userHeaderPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_onItemClickListener != null) {
                    // The position is the one captured at bind time.
                    m_onItemClickListener.onUserHeaderClick(v, position);
                }
            }
        });

        holder.hitListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_onItemClickListener != null) {
                    m_onItemClickListener.onHitListClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHotListDataInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView crownImage;
        CircleImageView userHeaderPortrait;
        ImageView userLevel;
        TextView userName;
        ProgressBar hitTheList;
        TextView hitListNumber;
        Button hitListButton;

        public ViewHolder(final View view) {
            super(view);
            crownImage = view.findViewById(R.id.crownImage);
            userHeaderPortrait = view.findViewById(R.id.userHeaderPortrait);
            userLevel = view.findViewById(R.id.userLevel);
            userName = view.findViewById(R.id.userName);
            hitTheList = view.findViewById(R.id.hitTheList);
            hitListNumber = view.findViewById(R.id.hitListNumber);
            hitListButton = view.findViewById(R.id.hitListButton);
        }
    }

    public interface OnItemCilickListener {
        void onUserHeaderClick(View view, int position);

        void onHitListClick(View view, int position);
    }
}
