/*
 * Text view for post descriptions. setContent turns every "[text](id)" in the content into a
 * tappable "text" that reports (SELF, text, id) to the OnLinkClickListener. Text longer than the
 * line limit (the layout's maxLines, else 3) is cut with "... 展开", which expands it; the
 * expanded text ends with "收起", which collapses it again. bind(model) ties the expanded state to
 * the item shown, so a recycled row shows each item as the user left it.
 */
package com.veltatix.libbase.widget.expandableview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandableEmojiTextView extends AppCompatTextView {
    private static final Pattern SELF_LINK = Pattern.compile("\\[([^\\[\\]]+)\\]\\(([^()]*)\\)");
    private static final int LINK_COLOR = Color.parseColor("#00AFFF");
    private static final String TEXT_EXPAND = "展开";
    private static final String TEXT_COLLAPSE = "收起";
    private static final String ELLIPSIS = "... ";
    /**
     * Expanded state per bound item; items that are no longer referenced drop out.
     */
    private static final Map<Object, Boolean> sExpandStates = new WeakHashMap<>();

    private int mLimitLines = 3;
    private String mContent;
    private Object mModel;
    private boolean mExpanded;
    private OnLinkClickListener mLinkClickListener;

    public interface OnLinkClickListener {
        /**
         * @param content     the visible link text
         * @param selfContent the id written in the parentheses
         */
        void onLinkClickListener(LinkType linkType, String content, String selfContent);
    }

    public ExpandableEmojiTextView(Context context) {
        this(context, null);
    }

    public ExpandableEmojiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableEmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int maxLines = getMaxLines();
        if (maxLines > 0 && maxLines < Integer.MAX_VALUE) {
            mLimitLines = maxLines;
        }
        // The cut is made here, not by the TextView, so the expand action stays visible.
        setMaxLines(Integer.MAX_VALUE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void bind(Object model) {
        mModel = model;
        Boolean expanded = model == null ? null : sExpandStates.get(model);
        mExpanded = expanded != null && expanded;
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        mLinkClickListener = listener;
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content;
        if (getWidth() > 0) {
            render();
        } else {
            setText(parse(mContent));
            post(this::render);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && mContent != null) {
            post(this::render);
        }
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        if (mModel != null) {
            sExpandStates.put(mModel, expanded);
        }
        render();
    }

    private void render() {
        if (mContent == null) {
            return;
        }
        SpannableStringBuilder full = parse(mContent);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || lineCount(full, width) <= mLimitLines) {
            setText(full);
            return;
        }
        if (mExpanded) {
            full.append(' ');
            appendAction(full, TEXT_COLLAPSE, false);
            setText(full);
            return;
        }
        int end = makeLayout(full, width).getLineEnd(mLimitLines - 1);
        SpannableStringBuilder shown = full;
        while (end > 0) {
            if (Character.isHighSurrogate(full.charAt(end - 1))) {
                end--;
                continue;
            }
            shown = new SpannableStringBuilder(full.subSequence(0, end));
            while (shown.length() > 0 && Character.isWhitespace(shown.charAt(shown.length() - 1))) {
                shown.delete(shown.length() - 1, shown.length());
            }
            shown.append(ELLIPSIS);
            appendAction(shown, TEXT_EXPAND, true);
            if (lineCount(shown, width) <= mLimitLines) {
                break;
            }
            end--;
        }
        setText(shown);
    }

    private void appendAction(SpannableStringBuilder builder, String text, final boolean expand) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ColoredClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                setExpanded(expand);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private SpannableStringBuilder parse(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = SELF_LINK.matcher(content);
        int last = 0;
        while (matcher.find()) {
            builder.append(content, last, matcher.start());
            final String text = matcher.group(1);
            final String id = matcher.group(2);
            int start = builder.length();
            builder.append(text);
            builder.setSpan(new ColoredClickSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mLinkClickListener != null) {
                        mLinkClickListener.onLinkClickListener(LinkType.SELF, text, id);
                    }
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        builder.append(content, last, content.length());
        return builder;
    }

    private int lineCount(CharSequence text, int width) {
        return makeLayout(text, width).getLineCount();
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private abstract static class ColoredClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
