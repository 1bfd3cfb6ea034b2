/*
 * RongCloud IM stand-in: the conversation list. Its URI (setUri, else the hosting activity's
 * intent data: rong://<package>/conversationlist?private=false&...) names the conversation types
 * shown (all when it names none). It loads the list through getConversationList when it resumes,
 * redraws from RongIMClient's store whenever the client syncs with the backend stand-in, and opens
 * the chat of a tapped row. Its views carry the app's ids rc_list and
 * rc_conversation_list_empty_layout when the app defines them.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements RongIMClient.OnStoreChangedListener {
    private Uri mUri;
    private ConversationListAdapter mAdapter;

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
        if (mAdapter != null) {
            load();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUri == null && getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getData() != null) {
            mUri = getActivity().getIntent().getData();
        }
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setId(ConversationFragment.id(context, "rc_list"));
        LinearLayout empty = new LinearLayout(context);
        empty.setId(ConversationFragment.id(context, "rc_conversation_list_empty_layout"));
        empty.setGravity(Gravity.CENTER);
        TextView hint = new TextView(context);
        hint.setText("暂无会话");
        hint.setTextColor(Color.GRAY);
        empty.addView(hint);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);
        mAdapter = onResolveAdapter(context);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof UIConversation) {
                UIConversation conversation = (UIConversation) item;
                RongIM.getInstance().startConversation(view.getContext(), conversation.getConversationType(),
                        conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
        RongIMClient.getInstance().addStoreListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(this);
        mAdapter = null;
        super.onDestroyView();
    }

    private Conversation.ConversationType[] types() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (mUri != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (mUri.getQueryParameter(type.getName()) != null) {
                    types.add(type);
                }
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    private void load() {
        getConversationList(types(), new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> data) {
                show(data);
            }

            @Override
            public void onError() {
            }
        }, true);
    }

    /** Loads the conversations of the given types (all when empty) for the list. */
    public void getConversationList(Conversation.ConversationType[] conversationTypes,
                                    final IHistoryDataResultCallback<List<Conversation>> callback, boolean startFromStart) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                callback.onResult(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError();
            }
        }, conversationTypes);
    }

    private void show(List<Conversation> conversations) {
        if (mAdapter == null || getContext() == null) {
            return;
        }
        mAdapter.clear();
        for (Conversation conversation : conversations) {
            mAdapter.add(UIConversation.obtain(getContext(), conversation, false));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStoreChanged(String targetId) {
        if (targetId != null) {
            return;
        }
        Conversation.ConversationType[] types = types();
        List<Conversation> shown = new ArrayList<>();
        for (Conversation conversation : RongIMClient.getInstance().getCachedConversations()) {
            boolean wanted = types.length == 0;
            for (Conversation.ConversationType type : types) {
                wanted |= type == conversation.getConversationType();
            }
            if (wanted) {
                shown.add(conversation);
            }
        }
        show(shown);
    }
}
