/*
 * A menu that slides up from the bottom of the screen: the added MenuItems as one grouped block
 * (MenuItemAdapter) and a 取消 button under it. A tap on an item reports the item's text view and
 * position to the OnItemClickListener and closes the menu.
 */
package com.cn.ralvazo.jdy.bottompopfragmentmenu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cn.ralvazo.jdy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet menu built entirely in code: callers add MenuItems and set a listener through
 * chained calls, then show() attaches the menu to the activity given at construction. onCreateView
 * stacks a divided list of the items above a rounded 取消 button, and onStart turns the window into
 * a full-width, transparent strip docked at the bottom. Tapping a row closes the menu first and
 * then hands the row's text view and position to the listener.
 */
public class BottomMenuFragment extends DialogFragment {
    private static final String TAG = "BottomMenuFragment";
    private Activity mActivity;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(TextView item, int pos);
    }

    public BottomMenuFragment() {
    }

    /**
     * Only this constructor sets the activity; made with the empty one, show() does nothing.
     */
    public BottomMenuFragment(Activity activity) {
        mActivity = activity;
    }

    public BottomMenuFragment addMenuItems(MenuItem item) {
        mMenuItems.add(item);
        return this;
    }

    public BottomMenuFragment setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Shows the menu over the activity it was made for.
     */
    public void show() {
        // Only a FragmentActivity has a support fragment manager, so any other activity gets no
        // menu; TAG names the fragment in that manager.
        if (mActivity instanceof FragmentActivity) {
            show(((FragmentActivity) mActivity).getSupportFragmentManager(), TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it is set as soon as the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mMenuItems.isEmpty()) {
            // Rebuilt by the system without its items: nothing to offer.
            dismissAllowingStateLoss();
        }
        float density = getResources().getDisplayMetrics().density;
        // 10dp in pixels, e.g. 30 px at density 3; it pads the sides and bottom and separates the
        // cancel button from the list.
        int margin = (int) (10 * density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, 0, margin, margin);

        ListView list = new ListView(inflater.getContext());
        list.setDivider(new ColorDrawable(Color.parseColor("#E5E5E5")));
        list.setDividerHeight(1);
        list.setAdapter(new MenuItemAdapter(inflater.getContext(), mMenuItems));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The row comes from MenuItemAdapter, whose layout holds the menu_item text view; with
            // no listener set, a tap only closes the menu.
            TextView item = view.findViewById(R.id.menu_item);
            dismiss();
            if (mListener != null) {
                mListener.onItemClick(item, position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(inflater.getContext());
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(Color.parseColor("#333333"));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        cancel.setBackground(background);
        // The cancel button is 48dp tall, e.g. 144 px at density 3, with 8dp corners.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);
        cancel.setOnClickListener(v -> dismiss());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // A transparent window background replaces the default dialog frame, so the root's
            // padding shows as a clear gap around the list and the button.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
