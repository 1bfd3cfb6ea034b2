/*
 * Binds system and official-activity message rows: avatar, verification badge or official tag,
 * sender name, content, time and an action button. The message type set by setMsgType decides, for
 * every row, which time view is used and whether the button appears. Content that comes with a URL
 * is rebuilt by setMessageUrlDescription into text whose URL part is coloured and clickable. User
 * taps and long presses are passed, with the bound position, to the OnClickCallback if one is set.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.SysMsgDataItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.veltatix.libbase.view.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageItemAdapter extends RecyclerView.Adapter<MessageItemAdapter.ContentViewHolder> {
    private Context mContext;
    private List<SysMsgDataItem> mMessageDatas;
    private CommonParam mCommonParam;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to system messages; setMsgType doesn't notify, so rows pick up a new type only when
     * they are next bound.
     */
    private int mMsgType = Constants.MESSAGE_TYPE_SYSTEM_MSG;
    private OnClickCallback mOnClickCallback;

    /**
     * The list is kept by reference, so changes the caller makes show after a notify call; a null
     * list gives a count of zero.
     */
    public MessageItemAdapter(Context context, List<SysMsgDataItem> itemList) {
        mCommonParam = CommonData.getInstance().getCommonParam();
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mMessageDatas = itemList;
    }

    public void setMsgType(int type) {
        mMsgType = type;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.message_item, parent, false);
        ContentViewHolder holder = new ContentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ContentViewHolder holder, final int position) {
        SysMsgDataItem item = mMessageDatas.get(position);
        if (item == null) {
            return;
        }

        String userIcon = mCommonParam.getUserIconUrlHost() + item.getUserIcon();
        // frame(0) asks for the first frame when the icon is a video, and the placeholder shows
        // while the image loads.
        Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.icon_default).frame(0)).load(userIcon).into(holder.userHeaderPortrait);
        int authType = 0;
        // A missing or non-numeric auth type falls back to 0 instead of failing the bind.
        try {
            authType = Integer.parseInt(item.getAuthType());
        } catch (NumberFormatException e) {
        }

        // Both badges are hidden first because holders are recycled; the branches below show at
        // most one of them.
        holder.userLevel.setVisibility(View.GONE);
        holder.officialButton.setVisibility(View.GONE);

        if (authType == Constants.AUTH_TYPE_YELLOW_V) {
            holder.userLevel.setImageResource(R.mipmap.vip);
            holder.userLevel.setVisibility(View.VISIBLE);
        } else if (authType == Constants.AUTH_TYPE_BLUE_V) {
            holder.userLevel.setImageResource(R.mipmap.vip_green);
            holder.userLevel.setVisibility(View.VISIBLE);
        } else if (authType == Constants.AUTH_TYPE_OFFICIAL) {
            holder.officialButton.setVisibility(View.VISIBLE);
        }

        String name = item.getNickname();
        holder.messageName.setText(name);

        String content = item.getContent();
        String contentUrl = item.getContentUrl();
        // With an empty or null URL the content is set as plain text; otherwise the URL is
        // appended and made clickable.
        if (TextUtils.isEmpty(contentUrl)) {
            holder.messageContent.setText(content);
        } else {
            setMessageUrlDescription(holder.messageContent, content, contentUrl, position);
        }

        // All three views are reset first, so a type other than the two below shows no time and no
        // button.
        holder.systemMsgTime.setVisibility(View.GONE);
        holder.officialMsgTime.setVisibility(View.GONE);
        holder.messageButton.setVisibility(View.GONE);
        String time = FormatCurrentData.getTimeRange(item.getMsgDate());
        if (mMsgType == Constants.MESSAGE_TYPE_SYSTEM_MSG) {
            holder.systemMsgTime.setVisibility(View.VISIBLE);
            holder.systemMsgTime.setText(time);
        } else if (mMsgType == Constants.MESSAGE_TYPE_OFFICIAL_ACTIVITY_MSG) {
            holder.officialMsgTime.setVisibility(View.VISIBLE);
            holder.officialMsgTime.setText(time);
            holder.messageButton.setVisibility(View.VISIBLE);
        }

        int contentType = item.getContentType();
        // Content type 1 labels the button "参与" and type 3 labels it "查看"; other types leave its
        // current text.
        if (contentType == 1) {
            holder.messageButton.setText("参与");
        }
        else if (contentType == 3) {
            holder.messageButton.setText("查看");
        }

        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onMsgButtonClick(position);
                }
            }
        });

        holder.messageName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onLongPressCopyMsgName(position);
                }

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        holder.messageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnClickCallback != null) {
                    // The text is read from the view at press time, so for a message with a URL it
                    // includes the appended URL.
                    String text = holder.messageContent.getText().toString().trim();
                    mOnClickCallback.onLongPressCopyMsgContent(text, position);
                }

                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessageDatas != null ? mMessageDatas.size() : 0;
    }

    /**
     * Builds the displayed text as the content, a space and the URL, then finds the URL in it and
     * covers that range with a click span and a colour span. For content "Tap" and URL "abc" the
     * text is "Tap abc" and the span runs from 4 to 7. find takes the first match, so if the
     * content already holds the URL, the span covers that earlier copy.
     */
    private void setMessageUrlDescription(TextView textView, String strContent, String strUrl, int position) {
        if (TextUtils.isEmpty(strUrl))
            return;

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(strContent);
        spannable.append(" ").append(strUrl);

        String displayText = spannable.toString();
        // the url is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(strUrl));
        Matcher matcher = pattern.matcher(displayText);
        if (!matcher.find())
            return;

        int startPos = matcher.start();
        int endPos = matcher.end();
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onUrlContentClick(position);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Shows the URL without the usual link underline.
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside both spans.
        spannable.setSpan(clickSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFBA00"));
        spannable.setSpan(colorSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it the
        // URL wouldn't respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
        // The press highlight uses the colorTranslucent resource in place of the default
        // highlight.
        textView.setHighlightColor(mContext.getResources().getColor(R.color.colorTranslucent));
    }

    public void setOnClickCallback(OnClickCallback callback) {
        mOnClickCallback = callback;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userHeaderPortrait;
        ImageView userLevel;
        Button officialButton;
        TextView systemMsgTime;
        TextView messageName;
        Button messageButton;
        TextView messageContent;
        TextView officialMsgTime;

        public ContentViewHolder(final View view) {
            super(view);
            userHeaderPortrait = view.findViewById(R.id.userHeaderPortrait);
            userLevel = view.findViewById(R.id.userLevel);
            officialButton = view.findViewById(R.id.officialButton);
            systemMsgTime = view.findViewById(R.id.systemMsgTime);
            messageName = view.findViewById(R.id.messageName);
            messageButton = view.findViewById(R.id.messageButton);
            messageContent = view.findViewById(R.id.messageContent);
            officialMsgTime = view.findViewById(R.id.officialMsgTime);
        }
    }

    /**
     * Every callback gets the adapter position captured when the row was bound.
     */
    public interface OnClickCallback {
        void onUrlContentClick(int position);

        void onMsgButtonClick(int position);

        void onLongPressCopyMsgName(int position);

        void onLongPressCopyMsgContent(String content, int position);
    }
}
