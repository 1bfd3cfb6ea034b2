/*
 * The rows of the chat list with two additions to the IM kit's rows: a dot before the partner's
 * name, green while the server reports them online ("1") and grey otherwise, and the partner's
 * verification badge after it (authType 1 and 2). The online states and auth types arrive
 * separately from the server and are kept by target id.
 */
package com.cn.ralvazo.jdy.conversation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Constants;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import java.util.HashMap;
import java.util.Map;

public class JdyConversationListAdapter extends ConversationListAdapter {
    private final Map<String, String> mOnlineStates = new HashMap<>();
    private Map<String, Integer> mAuthTypes = new HashMap<>();

    public JdyConversationListAdapter(Context context) {
        super(context);
    }

    /**
     * @param onlineStates user id to "1" (online) or "0"
     */
    public void setData(Map<String, String> onlineStates) {
        mOnlineStates.clear();
        if (onlineStates != null) {
            mOnlineStates.putAll(onlineStates);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the map itself, which the list screen goes on filling as the users' profiles arrive.
     */
    public void setAuthType(Map<String, Integer> authTypes) {
        mAuthTypes = authTypes == null ? new HashMap<>() : authTypes;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
        ViewHolder holder = (ViewHolder) v.getTag();
        String targetId = data.getConversationTargetId();
        float density = v.getResources().getDisplayMetrics().density;

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor("1".equals(mOnlineStates.get(targetId)) ? Color.parseColor("#2DC26B") : Color.LTGRAY);
        int dotSize = (int) (8 * density);
        dot.setSize(dotSize, dotSize);
        dot.setBounds(0, 0, dotSize, dotSize);

        Drawable badge = null;
        Integer authType = mAuthTypes.get(targetId);
        if (authType != null && (authType == Constants.AUTH_TYPE_YELLOW_V || authType == Constants.AUTH_TYPE_BLUE_V)) {
            badge = ContextCompat.getDrawable(v.getContext(), authType == Constants.AUTH_TYPE_YELLOW_V ? R.mipmap.vip : R.mipmap.vip_green);
            if (badge != null) {
                int badgeSize = (int) (14 * density);
                badge.setBounds(0, 0, badgeSize, badgeSize);
            }
        }
        holder.title.setCompoundDrawablePadding((int) (4 * density));
        holder.title.setCompoundDrawables(dot, null, badge, null);
    }
}
