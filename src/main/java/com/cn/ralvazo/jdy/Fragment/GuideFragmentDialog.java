/*
 * Shows a full-width dialog pinned to the bottom edge, listing integer entries in a ListView
 * filled by MapListAdapter; the integers come from the argument bundle under MAP_LIST. Tapping a
 * row hands that row's integer to onGuide, and the cancel text calls onCancel; neither handler
 * dismisses the dialog. Setup follows the same lifecycle order as the phone dialog: the theme in
 * onCreate, the window layout in onCreateView, and the arguments, cancel wiring and list setup in
 * onViewCreated.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.MapListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideFragmentDialog extends DialogFragment {

    private static String TAG = "CallFragmentDialog";
    public static final String MAP_LIST = "maps_list";

    public interface OnOperationListener {
        void onGuide(int type);

        void onCancel();
    }


    /**
     * Starts empty and is replaced by the bundle list when arguments exist. The adapter gets this
     * list, and the click handler reads it by position.
     */
    private List<Integer> mapsList = new ArrayList<>();
    private TextView mTvCancel;
    private ListView mRvCall;

    private OnOperationListener onOperationListener;

    /**
     * Must run after mapsList is loaded and mRvCall is found; the adapter is built from
     * getContext().
     */
    private void initPhoneList(Context context) {

        MapListAdapter adapter = new MapListAdapter(getContext());
        adapter.setData(mapsList);
        mRvCall.setAdapter(adapter);
        mRvCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperationListener != null) {
                    // position indexes mapsList directly, which relies on the adapter's rows
                    // following the list passed to setData; tapping the first row sends
                    // mapsList.get(0).
                    onOperationListener.onGuide(mapsList.get(position));
                }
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

        // Full width, content height and bottom gravity place the dialog along the bottom edge
        // once setAttributes applies them.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;//底部显示

        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.view_popupwindow_select_map_from_list, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRvCall = view.findViewById(R.id.lv_group);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Callers put the list there with putIntegerArrayList under MAP_LIST.
            mapsList = arguments.getIntegerArrayList(MAP_LIST);
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOperationListener != null) {
                    onOperationListener.onCancel();
                }
            }
        });

        initPhoneList(getActivity());
    }

    /**
     * The listener is read when a row or cancel is tapped, so it may be set before or after
     * showing; with none set, both taps do nothing.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }


}
