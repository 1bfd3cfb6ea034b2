/*
 * Shows a comment's images as a grid of square, rounded thumbnails in three columns. The
 * constructor inflates a layout into this view and attaches the inner adapter to its grid.
 * setImageList then hands image records to the adapter, whose getView sizes each cell from the
 * screen width and passes the record's URL to showImage. Taps on a cell go to the listener given
 * through setOnItemClickListener, which the adapter holds, so a listener must be set before any
 * cell is tapped.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cn.ralvazo.jdy.Bean.MerchantCommentItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class MerchantCommentGridView extends LinearLayout {

    private Context mContext;
    private View rootView;
    private CustomGridView myGridView;
    /**
     * One options object is shared by every showImage call, and each call replaces it with the
     * result of its centerCrop() method before building a request.
     */
    private RequestOptions mOptions = new RequestOptions();
    private RecommendMessageImageGridViewAdapter gridViewAdapter;

    /**
     * Collects every non-empty list passed to setImageList; nothing in this class clears it.
     */
    private ArrayList<MerchantCommentItem.MerchantCommentImage> imgList = new ArrayList<>();

    public MerchantCommentGridView(Context context) {
        this(context,null);
    }

    public MerchantCommentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout, so rootView refers to this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_recommend_message_list_image, this);
        myGridView = (CustomGridView)rootView.findViewById(R.id.gridview);

        gridViewAdapter = new RecommendMessageImageGridViewAdapter(context);
        myGridView.setAdapter(gridViewAdapter);
    }

    /**
     * The URL's extension picks one of two request chains. Only an extension exactly equal to
     * "gif" takes the first; anything else, including no extension, takes the second. Both apply
     * the same drawable resource to the shared options and end by targeting the given image view.
     * A null URL leaves the view as it was.
     */
    private void showImage(RoundImageView imageView , String content){
        String url = content;
        if (url != null) {
            mOptions = mOptions.centerCrop();
            String extensionName = FileUtils.getExtensionName(url);
            if (!TextUtils.isEmpty(extensionName) && TextUtils.equals(extensionName,"gif")){
                Glide.with(mContext)
                        .setDefaultRequestOptions(mOptions.placeholder(R.drawable.bank_thumbnail_local).error(R.drawable.bank_thumbnail_local))
                        .asGif()
                        .load(url)
                        .into(imageView);

            }else {

                ((RequestBuilder) ((RequestBuilder) Glide.with(mContext)
                        .setDefaultRequestOptions(mOptions.placeholder(R.drawable.bank_thumbnail_local).error(R.drawable.bank_thumbnail_local))
                        .load(url)
                        .dontAnimate())
                        .centerCrop())
                        .into(imageView);
            }
        }
    }

    /**
     * Appends the records to imgList, fixes the grid at three columns and passes the new records
     * to the adapter, which appends them. A null or empty list adds nothing but still sets the
     * column count.
     */
    public void setImageList(List<MerchantCommentItem.MerchantCommentImage> list){

        if (list != null&&list.size()>0){
            imgList.addAll(list);
        }
        myGridView.setNumColumns(3);
        gridViewAdapter.setData(list);
    }

    /**
     * Keeps its own imgList, separate from the outer field of the same name; getCount, getItem and
     * getView all read this inner list.
     */
    public class RecommendMessageImageGridViewAdapter extends BaseAdapter {
        private List<MerchantCommentItem.MerchantCommentImage> imgList = new ArrayList<>();
        private Context context;
        private OnItemClickListener mListener;

        public RecommendMessageImageGridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A new cell is inflated only when the grid offers no recycled view, and the holder
            // stored in the view's tag spares repeated findViewById lookups.
            if (convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant_comment_item_image,parent,false);
                holder = new ViewHolder();
                holder.mImage = (RoundImageView)convertView.findViewById(R.id.item_ft_icon);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Each cell is square with side (screen width − 40dp) / 3. For a 1080px screen at
            // density 3, 40dp is 120px, which gives (1080 − 120) / 3 = 320px per side. The cast
            // assumes the image's parent in the item layout is a RelativeLayout.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int padding = ScreenUtils.dip2px(context, 40);
            int gridViewWidth = 0;
            if (getCount()>=1){
                gridViewWidth = (screenWidth-padding)/3;
            }
            RelativeLayout.LayoutParams imageLayout = (RelativeLayout.LayoutParams)holder.mImage.getLayoutParams();
            imageLayout.width = gridViewWidth;
            imageLayout.height = gridViewWidth;
            holder.mImage.setLayoutParams(imageLayout);

            // A fresh listener is set on every bind, so a recycled view reports the position it
            // shows now, not the one it was first inflated for.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnItemClick(imgList.get(position).getImageUrl(),position);
                }
            });

            showImage(holder.mImage,imgList.get(position).getImageUrl());

            return convertView;
        }


        /**
         * Appends rather than replaces, and refreshes only when something was added; a null or
         * empty list leaves the grid as it is.
         */
        public void setData(List<MerchantCommentItem.MerchantCommentImage> list){
            if (list!= null&&list.size()>0){
                imgList.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener){
            mListener = listener;
        }
    }

    /**
     * Holds a cell's image view in the cell's tag so it can be reused on rebind.
     */
    public class ViewHolder {
        public RoundImageView mImage;

    }



    public interface OnItemClickListener {
        void OnItemClick(String url,int i);
    }

    /**
     * The adapter exists from construction on, so the listener can be forwarded at any time after
     * the view is built.
     */
    public void setOnItemClickListener(OnItemClickListener listener){

        if(gridViewAdapter!=null){
            gridViewAdapter.setOnItemClickListener(listener);
        }
    }
}
