/*
 * RongCloud IM stand-in: the conversation screen's rows. Each message is drawn by the provider
 * registered for its content type: sent messages on the right, received ones on the left with
 * the sender's name, centred ones (ProviderTag.centerInHorizontal) in the middle.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * RongCloud's adapter draws each row with the sender's portrait and the sent time; this stub draws
 * only a grey name line above the provider's view. As a result, ProviderTag.showPortrait here only
 * shows or hides that name.
 */
public class MessageListAdapter extends BaseAdapter<UIMessage> {
    private final List<IContainerItemProvider.MessageProvider> mProviders;

    public MessageListAdapter(Context context) {
        super(context);
        mProviders = RongIM.getInstance().getMessageTemplates();
    }

    private IContainerItemProvider.MessageProvider providerOf(UIMessage message) {
        return message.getContent() == null ? null : RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
    }

    @Override
    public int getViewTypeCount() {
        return mProviders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int index = mProviders.indexOf(providerOf(getItem(position)));
        return index < 0 ? mProviders.size() : index;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(Color.GRAY);
        row.addView(name);
        IContainerItemProvider.MessageProvider provider = providerOf(getItem(position));
        View content;
        if (provider != null) {
            content = provider.newView(context, row);
        } else {
            TextView unknown = new TextView(context);
            unknown.setText("[暂不支持此消息]");
            content = unknown;
        }
        row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindView(View v, int position, final UIMessage data) {
        LinearLayout row = (LinearLayout) v;
        TextView name = (TextView) row.getChildAt(0);
        final View content = row.getChildAt(1);
        final IContainerItemProvider.MessageProvider provider = providerOf(data);
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = tag != null && tag.centerInHorizontal();
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        row.setGravity(center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        UserInfo sender = RongIM.getInstance().getUserInfo(data.getSenderUserId());
        name.setVisibility(!center && !sent && (tag == null || tag.showPortrait()) ? View.VISIBLE : View.GONE);
        name.setText(sender != null && sender.getName() != null ? sender.getName() : data.getSenderUserId());
        if (provider == null) {
            return;
        }
        provider.bindView(content, position, data);
        content.setOnClickListener(view -> provider.onItemClick(view, position, data.getContent(), data));
        content.setOnLongClickListener(view -> {
            provider.onItemLongClick(view, position, data.getContent(), data);
            return true;
        });
    }
}
