/*
 * RongCloud IM stand-in: draws one kind of item of the kit's lists. MessageProvider draws one
 * message type in a conversation (the type named by its @ProviderTag) and summarises it for the
 * conversation list; a long press offers to delete the message from the local store.
 */
package io.rong.imkit.widget.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {
        @SuppressWarnings("unchecked")
        @Override
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        public void onItemLongClick(View view, int position, K content, final UIMessage message) {
            new AlertDialog.Builder(view.getContext())
                    .setItems(new CharSequence[]{"删除"}, (dialog, which) ->
                            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null))
                    .show();
        }
    }
}
