/*
 * Search: the topic tab's search box opens SearchActivity; a keyword searched there is
 * answered by the backend on the user, video, topic, location and audio pages, and is kept in the
 * search history that the next search screen shows.
 */
package com.cn.ralvazo.jdy.discover;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.MusicDetailActivity;
import com.cn.ralvazo.jdy.activity.SearchActivity;
import com.cn.ralvazo.jdy.search.SearchVideoFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(JdyTestRunner.class)
public class SearchTest {

    /** Opens home, the topic tab and taps its search box, as the user does. */
    private static SearchActivity openSearch(HomeActivity home) {
        Ui.homeTab(home, 2);
        View root = home.getWindow().getDecorView();
        Host.waitFor("the topic tab's search box", () -> !Host.views(root, v -> v.getId() == R.id.searchEditText).isEmpty());
        Host.tap(Host.views(root, v -> v.getId() == R.id.searchEditText).get(0));
        return Host.next(home);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(SearchActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.searchEditText);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Whether the shown result page lists the text. */
    private static boolean results(SearchActivity screen, String text) {
        return Ui.shows(screen.findViewById(R.id.searchViewPager), text);
    }

    @Test
    public void searchEveryPage() {
        HomeActivity home = Host.home();
        SearchActivity screen = openSearch(home);
        search(screen, "城市");
        Host.waitFor("the users found", () -> results(screen, "城市漫游者"));
        // The found user's row shows no filler, and a tap on the name opens that user.
        View user = Ui.row(screen.findViewById(R.id.searchViewPager), "城市漫游者");
        assertFalse(Host.texts(user).toString(), Host.texts(user).contains("用户") || Host.texts(user).contains("昵称名称"));
        Host.tap(Host.find(user, "城市漫游者"));
        assertEquals("城市漫游者", ((UserInfo) Host.started(screen).getSerializableExtra("userInfo")).getNickName());
        Host.tap(screen.findViewById(R.id.searchTitleViewList), "视频");
        Host.waitFor("the videos found", () -> results(screen, "清晨的胡同很安静"));
        Host.tap(screen.findViewById(R.id.searchTitleViewList), "话题");
        Host.waitFor("the topics found", () -> results(screen, "城市漫步"));

        search(screen, "南锣");
        Host.tap(screen.findViewById(R.id.searchTitleViewList), "地点");
        Host.waitFor("the places found", () -> results(screen, "南锣鼓巷"));
        search(screen, "晨光");
        Host.tap(screen.findViewById(R.id.searchTitleViewList), "音乐");
        Host.waitFor("the audios found", () -> results(screen, "晨光"));
        // A found audio opens its music page.
        Host.tap(screen.findViewById(R.id.searchViewPager), "晨光");
        assertEquals(MusicDetailActivity.class.getName(),
                Shadows.shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollWhileRefreshing() {
        HomeActivity home = Host.home();
        SearchActivity screen = openSearch(home);
        search(screen, "#");
        Host.tap(screen.findViewById(R.id.searchTitleViewList), "视频");
        Host.waitFor("the videos found", () -> results(screen, "清晨的胡同很安静"));
        View page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            page = f instanceof SearchVideoFragment ? f.getView() : page;
        }
        RecyclerView list = page.findViewById(R.id.searchUserViewList);
        // The user pulls to refresh and scrolls the videos down before the reply has come.
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        // One task at a time until the pull has started: its reply lands in a later task.
        for (int task = 0; task < 10_000 && list.getAdapter().getItemCount() > 0; task++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        list.scrollBy(0, list.getHeight());
        Host.waitFor("the refreshed videos", () -> results(screen, "清晨的胡同很安静"));
    }

    @Test
    public void historyIsKeptNewestFirst() {
        HomeActivity home = Host.home();
        SearchActivity first = openSearch(home);
        search(first, "咖啡");
        search(first, "喵星");
        search(first, "咖啡");
        Host.waitFor("the users found", () -> results(first, "小城咖啡馆"));
        first.findViewById(R.id.cancelSearch).performClick();

        // The next search screen reads the stored history: one entry a keyword, the last first.
        SearchActivity second = openSearch(home);
        View history = second.findViewById(R.id.historySearchList);
        Host.waitFor("the history", () -> Ui.shows(history, "咖啡"));
        assertEquals(Arrays.asList("咖啡", "喵星"), Host.texts(history).subList(0, 2));
        // A history entry searches again; clearing empties the list for good.
        Host.tap(history, "喵星");
        Host.waitFor("the cat owner found", () -> results(second, "喵星人日记"));
        EditText box = second.findViewById(R.id.searchEditText);
        box.setText("");
        Host.tap(second.findViewById(R.id.clearSearchHistory));
        Host.waitFor("the history to empty", () -> !Ui.shows(history, "咖啡"));
        second.findViewById(R.id.cancelSearch).performClick();
        SearchActivity third = openSearch(home);
        Host.pause();
        assertFalse(Ui.shows(third.findViewById(R.id.historySearchList), "咖啡"));
    }

    @Test
    public void blankAndUnknownKeywords() {
        HomeActivity home = Host.home();
        SearchActivity screen = openSearch(home);
        search(screen, "   ");
        assertEquals("请输入搜索内容", Host.toast());
        assertFalse(Ui.shows(screen.findViewById(R.id.historySearchList), "   "));
        search(screen, "无此内容");
        View noData = screen.findViewById(R.id.searchViewPager);
        Host.waitFor("the no-result tip", () -> Ui.shows(noData, "暂无搜索结果"));
    }
}
