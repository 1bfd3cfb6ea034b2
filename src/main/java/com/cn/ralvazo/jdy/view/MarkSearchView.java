/*
 * A search bar with two modes. In editable mode the field takes focus and every text change
 * reports onSearch(true, text). In read-only mode the bar, or a quick tap on the field, reports a
 * search instead of letting the user edit. In either mode, Enter on the field hides the keyboard
 * and reports onSearch(false, text), and the cancel view reports onCancel. Callers pick the mode
 * with setEditTextUseAble after construction; until then no text watcher is attached.
 */
package com.cn.ralvazo.jdy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.cn.ralvazo.jdy.R;

public class MarkSearchView extends LinearLayout {

    private View cancelTv;
    private View llSearch;
    private EditText etSearch;
    private OnSearchClickListener onSearchClickListener;
    private TextWatcher markWatcher;
    /**
     * Time of the last touch down on the field in read-only mode, used to tell a quick tap from a
     * longer press.
     */
    private long donwTime;

    public MarkSearchView(Context context) {
        this(context, null);
    }

    public MarkSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initData() {
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchClickListener != null) {
                    onSearchClickListener.onCancel();
                }
            }
        });
        // Enter is handled only on ACTION_DOWN, so one key press reports a single search;
        // returning false still lets the field process the key itself.
        etSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    KeyboardUtils.hideSoftInput(llSearch);
                    if (onSearchClickListener != null) {
                        onSearchClickListener.onSearch(false, etSearch.getText().toString());
                    }
                }
                return false;
            }
        });
        // Built once here and only added or removed by setEditTextUseAble, so the same instance
        // that was attached is the one removed.
        markWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (onSearchClickListener != null) {
                    onSearchClickListener.onSearch(true, text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mark_search, this);
        cancelTv = findViewById(R.id.tv_cancel);
        llSearch = findViewById(R.id.ll_search);
        etSearch = findViewById(R.id.et_search);
    }

    /**
     * In editable mode this change also passes through markWatcher and so reports onSearch(true,
     * text).
     */
    public void setEditText(String text) {
        if (etSearch != null) {
            etSearch.setText(text);
        }
    }

    public void setEditTextHint(String text) {
        if (etSearch != null) {
            etSearch.setHint(text);
        }
    }

    /**
     * true gives the field focus, drops the bar's click handler and starts watching text; false
     * stops watching, makes the whole bar report a search and takes over touches on the field.
     */
    public void setEditTextUseAble(boolean useAble) {
        if (etSearch != null) {
            etSearch.setFocusable(useAble);
            etSearch.setFocusableInTouchMode(useAble);
            if (useAble) {
                etSearch.requestFocus();
                llSearch.setOnClickListener(null);
                etSearch.setOnTouchListener(null);
                etSearch.removeTextChangedListener(markWatcher);
                etSearch.addTextChangedListener(markWatcher);
            } else {
                etSearch.removeTextChangedListener(markWatcher);
                llSearch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSearchClickListener != null) {
                            onSearchClickListener.onSearch(false, etSearch.getText().toString());
                        }
                    }
                });
                // Returning true for every event consumes all touches, so the field never starts
                // editing in this mode. A press shorter than 200 ms counts as a tap: down at 1000
                // and up at 1150 reports a search, while up at 1250 does not.
                etSearch.setOnTouchListener(new OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (System.currentTimeMillis() - donwTime < 200) {
                                    if (onSearchClickListener != null) {
                                        onSearchClickListener.onSearch(true, etSearch.getText().toString());
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                donwTime = System.currentTimeMillis();
                                break;
                        }
                        return true;
                    }
                });
            }

        }
    }

    public MarkSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initData attaches listeners to the views that initView
        // looks up.
        initView(context);
        initData();
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    public interface OnSearchClickListener {
        void onCancel();

        void onSearch(boolean isTextChange, String searchText);
    }
}
