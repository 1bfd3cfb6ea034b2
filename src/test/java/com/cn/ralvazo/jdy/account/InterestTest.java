/*
 * The interest picker on the first launch: the categories come from the backend, commit
 * needs two picks, taps toggle; the picks lead the home screen's category tabs in the order picked
 * and reach the backend with the user's first login.
 */
package com.cn.ralvazo.jdy.account;

import android.widget.TextView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class InterestTest {
    @Test
    public void picksLeadHomeTabsAndAreStoredAtFirstLogin() {
        FavoriteTypeActivity picker = LaunchTest.firstLaunchToPicker();
        TextView commit = picker.findViewById(R.id.ft_commit);
        assertEquals("至少选择2个", commit.getText().toString());
        LaunchTest.tap(picker, 2);              // 萌宠
        LaunchTest.tap(picker, 4);              // 音乐
        assertTrue(commit.isEnabled());
        LaunchTest.tap(picker, 2);              // off again: one pick is not enough
        assertFalse(commit.isEnabled());
        LaunchTest.tap(picker, 2);              // now picked after 音乐
        assertEquals("确定", commit.getText().toString());
        commit.performClick();

        HomeActivity home = Host.next(picker);
        List<String> order = Arrays.asList("关注", "推荐", "音乐", "萌宠", "美食", "旅行", "知识", "生活");
        Host.waitFor("the category tabs", () -> Host.visibleText(home).containsAll(order));
        List<String> shown = new ArrayList<>(Host.visibleText(home));
        shown.retainAll(order);
        assertEquals(order, shown.subList(0, order.size()));

        Host.login("13910000501");
        List<String> stored = new ArrayList<>();
        for (JsonElement c : Host.api("guide/v1/AppGuideAction!getUserVideoCategoryList").getAsJsonObject("result")
                .getAsJsonObject("data").getAsJsonArray("userVideoCategoryList")) {
            stored.add(c.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(Arrays.asList("萌宠", "音乐"), stored);
    }
}
