/*
 * Hot lists and rankings: the mining tab's list page (HotListFragment) shows the newcomer
 * and talent rankings (ListFamousFragment) from the backend, and a tap on a row's button opens
 * HitListDialogFragment, where a signed-in user supports the ranked user once a day.
 */
package com.cn.ralvazo.jdy.discover;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.Fragment.HitListDialogFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;

import com.cn.ralvazo.jdy.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class HotListTest {

    /** Opens home, the mining tab and its list tab, and returns the home screen. */
    private static HomeActivity hotList() {
        HomeActivity home = Host.home();
        Ui.homeTab(home, 1);
        Host.tap(home, "榜单");
        return home;
    }

    @Test
    public void supportARankedUser() {
        Host.login("13940000001");
        HomeActivity home = hotList();
        Host.tap(home, "名人榜");
        Host.waitFor("the talent ranking", () -> Ui.shows(home, "官方小助手"));
        // The row's button of the first talent opens the support sheet for that user.
        View row = Ui.row(home.getWindow().getDecorView(), "官方小助手");
        Host.tap(row.findViewById(R.id.hitListButton));
        View sheet = Ui.dialog(home, HitListDialogFragment.class);
        assertTrue(Ui.shows(sheet, "官方小助手"));
        TextView heat = sheet.findViewById(R.id.hitListNumber);
        Host.waitFor("the user's heat", () -> !"0".contentEquals(heat.getText()));
        String before = heat.getText().toString();

        Host.tap(sheet.findViewById(R.id.hitListForUserButton));
        TextView button = sheet.findViewById(R.id.hitListForUserButton);
        Host.waitFor("the support reply", () -> "顶成功".contentEquals(button.getText()));
        RecyclerView supporters = sheet.findViewById(R.id.hitUserRecycleList);
        assertEquals(1, supporters.getAdapter().getItemCount());

        // The backend stored the support: the sheet opened again shows it done and the heat grown.
        Ui.shown(home.getSupportFragmentManager(), HitListDialogFragment.class).dismiss();
        Host.waitFor("the sheet to close", () -> Ui.shown(home.getSupportFragmentManager(), HitListDialogFragment.class) == null);
        Host.tap(row.findViewById(R.id.hitListButton));
        View again = Ui.dialog(home, HitListDialogFragment.class);
        TextView doneButton = again.findViewById(R.id.hitListForUserButton);
        Host.waitFor("the stored support", () -> "已打榜".contentEquals(doneButton.getText()));
        assertEquals(Long.parseLong(before) + 50, Long.parseLong(((TextView) again.findViewById(R.id.hitListNumber)).getText().toString()));
        // A second support the same day is refused on the screen.
        Host.tap(doneButton);
        assertEquals("今天已经打过榜了，明天再来吧", Host.toast());
    }

    @Test
    public void visitorIsSentToLogin() {
        HomeActivity home = hotList();
        Host.waitFor("the newcomer ranking", () -> Ui.shows(home, "喵星人日记"));
        // The page loads once as it shows: the newcomer has one row.
        Host.pause();
        ViewPager pager = home.findViewById(R.id.list_content_viewpager);
        View newcomers = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals(1, Host.views(newcomers, v -> v instanceof TextView && "喵星人日记".contentEquals(((TextView) v).getText())).size());
        View row = Ui.row(home.getWindow().getDecorView(), "喵星人日记");
        Host.tap(row.findViewById(R.id.hitListButton));
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(Ui.shown(home.getSupportFragmentManager(), HitListDialogFragment.class));
    }
}
