/*
 * indexablerv stand-in: a RecyclerView that shows the header adapters' rows first, then the
 * adapter's data grouped under index letters: each item's getFieldIndexBy text is turned into
 * pinyin (ICU's Han-Latin transliteration), its first letter A-Z is its group ("#" otherwise).
 * MODE_FAST orders the groups by letter, MODE_ALL_LETTERS also orders each group by pinyin,
 * MODE_NONE keeps the data's order. A letter bar on the right (unless hidden) scrolls to a group
 * and shows its letter in the centre.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IndexableLayout extends FrameLayout {
    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;
    public static final int MODE_NONE = 2;
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;
    private static Transliterator sPinyin;

    private final RecyclerView mRecycler;
    private final LinearLayout mIndexBar;
    private final TextView mOverlay;
    private final List<IndexableHeaderAdapter> mHeaders = new ArrayList<>();
    private final List<Row> mRows = new ArrayList<>();
    private final Map<String, Integer> mGroupStart = new LinkedHashMap<>();
    private IndexableAdapter mAdapter;
    private int mCompareMode = MODE_FAST;
    private boolean mIndexBarVisible = true;
    private boolean mStickyEnable = true;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecycler = new RecyclerView(context);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecycler.setAdapter(new RowAdapter());
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new LinearLayout(context);
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        mIndexBar.setGravity(Gravity.CENTER);
        addView(mIndexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        mOverlay = new TextView(context);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setBackgroundColor(Color.argb(0xAA, 0, 0, 0));
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setVisibility(GONE);
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.setObserver(this::rebuild);
        // The data is regrouped at once on the calling thread; the library processes it on a
        // background thread and posts the result.
        rebuild();
    }

    public void addHeaderAdapter(IndexableHeaderAdapter adapter) {
        mHeaders.add(adapter);
        adapter.setObserver(this::rebuild);
        rebuild();
    }

    public void removeHeaderAdapter(IndexableHeaderAdapter adapter) {
        mHeaders.remove(adapter);
        rebuild();
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
        rebuild();
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBarVisible = visible;
        mIndexBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The stand-in keeps no sticky title; the setting is kept as given. */
    public void setStickyEnable(boolean enable) {
        mStickyEnable = enable;
    }

    /**
     * Here the centred overlay exists from construction and this call only resets its colour; the
     * library shows no letter overlay until a setOverlayStyle method is called.
     */
    public void setOverlayStyle_Center() {
        mOverlay.setBackgroundColor(Color.argb(0xAA, 0, 0, 0));
    }

    static String pinyin(String text) {
        if (text == null) {
            return "";
        }
        try {
            if (sPinyin == null) {
                sPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return sPinyin.transliterate(text).replace(" ", "").toUpperCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return text.toUpperCase(Locale.ROOT);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        mRows.clear();
        mGroupStart.clear();
        for (IndexableHeaderAdapter header : mHeaders) {
            mGroupStart.put(header.getIndex(), mRows.size());
            if (header.getIndexTitle() != null) {
                mRows.add(Row.title(header.getIndexTitle()));
            }
            for (Object item : header.getDatas()) {
                mRows.add(Row.header(header, item));
            }
        }
        if (mAdapter != null) {
            List<IndexableEntity> items = mAdapter.getItems();
            Map<String, List<Row>> groups = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity item = items.get(i);
                String pinyin = pinyin(item.getFieldIndexBy());
                item.setFieldPinyinIndexBy(pinyin);
                char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
                String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                List<Row> group = groups.get(letter);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(letter, group);
                }
                group.add(Row.content(item, i, pinyin));
            }
            List<String> letters = new ArrayList<>(groups.keySet());
            if (mCompareMode != MODE_NONE) {
                Collections.sort(letters, (a, b) -> a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
            }
            for (String letter : letters) {
                List<Row> group = groups.get(letter);
                if (mCompareMode == MODE_ALL_LETTERS) {
                    Collections.sort(group, (a, b) -> a.pinyin.compareTo(b.pinyin));
                }
                mGroupStart.put(letter, mRows.size());
                mRows.add(Row.title(letter));
                mRows.addAll(group);
            }
        }
        buildIndexBar();
        if (mRecycler.getAdapter() != null) {
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    private void buildIndexBar() {
        mIndexBar.removeAllViews();
        for (final String letter : mGroupStart.keySet()) {
            TextView key = new TextView(getContext());
            key.setText(letter);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            key.setTextColor(Color.GRAY);
            key.setPadding(12, 2, 12, 2);
            // Only the key first pressed scrolls; sliding along the bar to other letters does
            // nothing here, while the library's index bar follows the finger.
            key.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollTo(letter);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mOverlay.setVisibility(GONE);
                }
                return true;
            });
            mIndexBar.addView(key);
        }
        mIndexBar.setVisibility(mIndexBarVisible ? VISIBLE : GONE);
    }

    private void scrollTo(String letter) {
        Integer position = mGroupStart.get(letter);
        if (position == null) {
            return;
        }
        mOverlay.setText(letter);
        mOverlay.setVisibility(VISIBLE);
        RecyclerView.LayoutManager manager = mRecycler.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecycler.scrollToPosition(position);
        }
    }

    private static final class Row {
        int type;
        String title;
        IndexableHeaderAdapter header;
        Object item;
        int original = -1;
        String pinyin = "";

        static Row title(String title) {
            Row row = new Row();
            row.type = TYPE_TITLE;
            row.title = title;
            return row;
        }

        static Row header(IndexableHeaderAdapter header, Object item) {
            Row row = new Row();
            row.type = header.getItemViewType();
            row.header = header;
            row.item = item;
            return row;
        }

        static Row content(Object item, int original, String pinyin) {
            Row row = new Row();
            row.type = TYPE_CONTENT;
            row.item = item;
            row.original = original;
            row.pinyin = pinyin;
            return row;
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return mAdapter.onCreateContentViewHolder(parent);
            }
            for (IndexableHeaderAdapter header : mHeaders) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no header adapter for view type " + viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = mRows.get(position);
            if (row.type == TYPE_TITLE) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
                holder.itemView.setOnClickListener(v -> {
                    IndexableAdapter.OnItemTitleClickListener listener = mAdapter.getOnItemTitleClickListener();
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition(), row.title);
                    }
                });
            } else if (row.type == TYPE_CONTENT) {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.item);
                holder.itemView.setOnClickListener(v -> {
                    IndexableAdapter.OnItemContentClickListener listener = mAdapter.getOnItemContentClickListener();
                    if (listener != null) {
                        listener.onItemClick(v, row.original, holder.getAdapterPosition(), row.item);
                    }
                });
            } else {
                row.header.onBindContentViewHolder(holder, row.item);
            }
        }
    }
}
