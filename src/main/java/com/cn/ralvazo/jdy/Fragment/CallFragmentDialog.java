/*
 * Shows a full-width dialog pinned to the bottom edge, listing phone numbers in a vertical
 * RecyclerView; the numbers come from the argument bundle under PHONE_LIST. Tapping a number
 * passes it to the listener's onCall, and the cancel text calls onCancel; neither click handler
 * dismisses the dialog. Setup follows the lifecycle order. onCreate sets the theme, onCreateView
 * sizes the window and inflates the layout, and onViewCreated reads the arguments, wires cancel
 * and builds the list.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.R;

import java.util.ArrayList;
import java.util.List;

public class CallFragmentDialog extends DialogFragment {
    private static String TAG = "CallFragmentDialog";
    public static final String PHONE_LIST = "phone_list";

    /**
     * Holds the single number TextView found by id in each inflated row.
     */
    public static class PhoneHolder extends RecyclerView.ViewHolder {
        public TextView phone;


        public PhoneHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
        }
    }

    public interface OnOperationListener {
        void onCall(String phone);

        void onCancel();
    }


    private Context mContext;
    /**
     * Starts empty so the adapter has a list to count. onViewCreated replaces it with the bundle
     * list when arguments exist.
     */
    private List<String> phoneList = new ArrayList<>();
    private TextView mTvCancel;
    private RecyclerView mRvCall;

    private OnOperationListener onOperationListener;

    /**
     * Must run after phoneList is loaded and mRvCall is found, because the anonymous adapter reads
     * phoneList on every count and bind. The context argument feeds only the layout manager, while
     * rows inflate from getContext().
     */
    private void initPhoneList(Context context) {
        mRvCall.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRvCall.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_merchant_dialog_call, parent, false);
                return new PhoneHolder(inflate);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                PhoneHolder phoneHolder = (PhoneHolder) holder;
                phoneHolder.phone.setText(phoneList.get(position));
                phoneHolder.phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOperationListener != null) {
                            onOperationListener.onCall(phoneList.get(position));
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return phoneList.size();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调用setStyle方法设置Dialog的样式、主题 (0: normal style)
        setStyle(0, R.style.CommentInputDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // keep the status bar visible
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 窗体背景，透明或带有圆角的背景才能实现圆角效果
        window.getDecorView().setPadding(0, 0, 0, 0);//填充父控件,最外层的monitor控件,setPadding，使mDecor的padding都等于0

        // Full width, content height and bottom gravity pin the dialog along the bottom edge. The
        // edits to lp take effect only once setAttributes is called with them.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;//底部显示

        window.setAttributes(lp);
        // attachToRoot is false; the returned view is attached by the framework.
        View view = inflater.inflate(R.layout.dialog_merchant_call, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRvCall = (RecyclerView) view.findViewById(R.id.rv_phone);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        // When arguments exist, the list stored under PHONE_LIST replaces the empty default;
        // callers put it there with putStringArrayList.
        Bundle arguments = getArguments();
        if (arguments != null) {
            phoneList = arguments.getStringArrayList(PHONE_LIST);
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOperationListener != null) {
                    onOperationListener.onCancel();
                }
            }
        });

        // The activity is passed only so the layout manager has a context.
        initPhoneList(getActivity());
    }

    /**
     * Clicks read this field when tapped, so it may be set before or after the dialog shows; with
     * no listener, both taps do nothing.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }


}
