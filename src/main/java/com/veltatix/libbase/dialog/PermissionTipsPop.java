/*
 * Explanation card shown at the top of the screen while the system asks for a permission:
 * header, title and description come from a DOPermission. PermissionManager shows it before the
 * request and dismisses it when the answer arrives.
 */
package com.veltatix.libbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.libbase.entity.DOPermission;

public class PermissionTipsPop extends Dialog {
    private final TextView mHeader;
    private final TextView mTitle;
    private final TextView mDesc;

    public static PermissionTipsPop create(Context context) {
        return new PermissionTipsPop(context);
    }

    private PermissionTipsPop(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp2px(context, 16);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(context, 8));
        card.setBackground(background);

        // The three lines stack top to bottom in the order they are added; their text stays empty
        // until show(DOPermission) fills it.
        mHeader = addText(card, 12, Color.parseColor("#999999"), false);
        mTitle = addText(card, 16, Color.parseColor("#1A1A1A"), true);
        mDesc = addText(card, 14, Color.parseColor("#666666"), false);

        // The card is wrapped in a FrameLayout so the 12 dp margins set below keep a gap between
        // the card and the window edges.
        FrameLayout root = new FrameLayout(context);
        int margin = dp2px(context, 12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        root.addView(card, params);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // The transparent background lets only the rounded white card show, TOP gravity with
            // full width pins it to the top edge, and clearing FLAG_DIM_BEHIND leaves the screen
            // behind undimmed.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * All three texts are replaced before showing, so a dialog reused for a second permission
     * never shows the first one's text; info must not be null.
     */
    public void show(DOPermission info) {
        mHeader.setText(info.getHeader());
        mTitle.setText(info.getTitle());
        mDesc.setText(info.getDesc());
        show();
    }

    private static TextView addText(LinearLayout parent, int sizeSp, int color, boolean bold) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each line gets a 4 dp gap above it, inside the card's 16 dp padding.
        params.topMargin = dp2px(parent.getContext(), 4);
        parent.addView(textView, params);
        return textView;
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 4 dp at density 2.625 is
        // 10.5, plus 0.5 gives 11.0, so 11 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
