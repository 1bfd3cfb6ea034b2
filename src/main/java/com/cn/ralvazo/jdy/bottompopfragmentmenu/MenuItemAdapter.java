/*
 * Turns a list of MenuItem objects into list rows, each a TextView inflated from the menu_item
 * layout. getView picks the row's background from where the row sits in the list (the only row,
 * first, middle or last) and its text color from the item's style.
 */
package com.cn.ralvazo.jdy.bottompopfragmentmenu;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

import java.util.List;

/**
 * 菜单列表的适配器类
 *
 */
public class MenuItemAdapter extends BaseAdapter {
    /**
     * 视图容器
     */
    private LayoutInflater listContainer;
    /**
     * Stored as the constructor received it. getCount and getView read it directly, so it must not
     * be null.
     */
    private List<MenuItem> menuItems;
    private Context mContext;

    public MenuItemAdapter(Context context, List<MenuItem> menuItems) {
        mContext = context;
        listContainer = LayoutInflater.from(context);
        this.menuItems = menuItems;
    }

    public int getCount() {
        return menuItems.size();
    }

    public Object getItem(int position) {
        // Out-of-range positions give null here instead of throwing, but getView indexes the list
        // with no such check.
        if (position < menuItems.size() && position >= 0) {
            return menuItems.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the item, when the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        //在布局的宣告视图
        if (null == convertView) {
            // Inflated without a parent. A recycled convertView is reused as it is, so text,
            // background and color are all reset below on every call.
            convertView = listContainer.inflate(R.layout.menu_item, null);
        }
        //取得menuItem对象
        MenuItem menuItem = menuItems.get(position);
        TextView menuItemView = (TextView) convertView.findViewById(R.id.menu_item);
        menuItemView.setText(menuItem.getText());
        // With three items, position 0 gets the top selector, 1 the middle and 2 the bottom. A
        // single item gets the plain selector, because this check runs before the position checks.
        if (menuItems.size() == 1) {//仅有一个item项
            menuItemView.setBackgroundResource(R.drawable.bottom_menu_btn_selector);
        } else if (position == 0) {//是第一个item
            menuItemView.setBackgroundResource(R.drawable.bottom_menu_top_btn_selector);
        } else if (position < menuItems.size() - 1) {//是中间的item
            menuItemView.setBackgroundResource(R.drawable.bottom_menu_mid_btn_selector);
        } else {//是最后一个item
            menuItemView.setBackgroundResource(R.drawable.bottom_menu_bottom_btn_selector);
        }
        // Any style other than COMMON gets the stress color.
        if (menuItem.getStyle() == MenuItem.MenuItemStyle.COMMON) {
            menuItemView.setTextColor(ContextCompat.getColor(mContext, R.color.bottom_menu_btn_text_commom_color));
        } else {
            menuItemView.setTextColor(ContextCompat.getColor(mContext, R.color.bottom_menu_btn_text_stress_color));
        }
        return convertView;
    }
}
