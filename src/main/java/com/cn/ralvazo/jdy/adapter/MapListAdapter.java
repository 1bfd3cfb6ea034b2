/*
 * Lists the installed map apps (by their MapUtils type) in the route guide dialog, one name a row.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.ralvazo.jdy.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a list view with map types held as Integers: setData copies the given list into the
 * adapter's own list (a null list leaves it empty) and refreshes, and each row is a one-line text
 * view showing MapUtils.getMapName of its type.
 */
public class MapListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Integer> mData = new ArrayList<>();

    public MapListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Integer> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Integer getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_1 is a single TextView, and
        // convertView is only ever a row this adapter made earlier; reusing it avoids an inflate
        // per row.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(MapUtils.getMapName(mData.get(position)));
        return view;
    }
}
