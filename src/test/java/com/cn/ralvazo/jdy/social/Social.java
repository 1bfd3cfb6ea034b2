/*
 * What the social tests do besides the Host helpers: open another user's profile the way the app's
 * lists do and follow him there, find a shown view by its id (lists repeat ids), wait for the
 * dialog a tap shows, and bring a list row into view.
 */
package com.cn.ralvazo.jdy.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.UserActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

final class Social {
    private Social() {
    }

    /** Opens a profile with the bundle the app's lists build: the user under "userInfo". */
    static UserActivity profile(String userId) {
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
        intent.putExtras(bundle);
        UserActivity profile = Host.start(intent);
        Host.waitFor("the profile of " + userId, () -> Host.visibleText(profile).toString().contains("作品 "));
        return profile;
    }

    /** Follows the user from his profile, as the user does. */
    static void follow(String userId) {
        UserActivity profile = profile(userId);
        TextView follow = profile.findViewById(R.id.user_edit_follow);
        follow.performClick();
        Host.waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
    }

    /** The signed-in user's id. */
    static String me() {
        return CommonData.getInstance().getUserInfo().getUserId();
    }

    /** The first shown view with this id under the activity's window (lists repeat ids), or null. */
    static View shown(Activity activity, int id) {
        List<View> found = Host.views(activity.getWindow().getDecorView(), v -> v.getId() == id && v.isShown());
        return found.isEmpty() ? null : found.get(0);
    }

    /** Runs the action (a tap) and waits for the dialog it shows (sheets and input boxes are dialogs). */
    static View dialog(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Host.waitFor("a dialog to show", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Scrolls the list to the row and lays it out, so the row's views exist; returns the row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }
}
