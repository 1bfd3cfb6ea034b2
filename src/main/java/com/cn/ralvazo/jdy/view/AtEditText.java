/*
 * The text box of comments and video descriptions that can hold @mentions. addAtSpan inserts
 * "@nickname " at the cursor as one coloured mention that remembers the user id; updateAtSpan
 * marks a nickname that is already in a text (a reopened draft) the same way. A mention is kept
 * whole: deleting part of it deletes all of it. getAtInfos lists the mentions in the text with
 * their start and (inclusive) end index.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cn.ralvazo.jdy.Bean.AtInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AtEditText extends AppCompatEditText {

    /** A mention: its colour, user id and nickname, and the text it was made for. */
    private static class AtSpan extends ForegroundColorSpan {
        final String userId;
        final String nickName;
        final String text;

        AtSpan(int color, String userId, String nickName, String text) {
            super(color);
            this.userId = userId;
            this.nickName = nickName;
            this.text = text;
        }
    }

    public AtEditText(Context context) {
        this(context, null);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeBrokenMentions(s);
            }
        });
    }

    /**
     * Deletes what is left of a mention whose text was partly deleted or changed.
     */
    private void removeBrokenMentions(Editable s) {
        for (AtSpan span : s.getSpans(0, s.length(), AtSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            if (start < 0 || end < start) {
                continue;
            }
            if (!span.text.contentEquals(s.subSequence(start, end))) {
                s.removeSpan(span);
                s.delete(start, end);
                return;
            }
        }
    }

    /**
     * Inserts maskText + showText + " " at the cursor (replacing a selection) as one mention.
     */
    public void addAtSpan(String maskText, String showText, String userId, int color) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        String mention = (maskText == null ? "" : maskText) + showText + " ";
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), start);
        editable.replace(start, end, mention);
        editable.setSpan(new AtSpan(color, userId, showText, mention), start, start + mention.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + mention.length());
    }

    /**
     * Marks msp[start..end] (end inclusive) as the mention of this user.
     */
    public void updateAtSpan(SpannableString msp, String nickName, String userId, int color, int start, int end) {
        if (msp == null || start < 0 || end >= msp.length() || end < start) {
            return;
        }
        String text = msp.subSequence(start, end + 1).toString();
        msp.setSpan(new AtSpan(color, userId, nickName, text), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * @return the mentions in the text, in text order
     */
    public ArrayList<AtInfo> getAtInfos() {
        ArrayList<AtInfo> infos = new ArrayList<>();
        final Editable editable = getText();
        if (editable == null) {
            return infos;
        }
        AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));
        for (AtSpan span : spans) {
            AtInfo info = new AtInfo();
            info.setAtUserId(span.userId);
            info.setNickName(span.nickName);
            info.setStartIndex(editable.getSpanStart(span));
            info.setEndIndex(editable.getSpanEnd(span) - 1);
            infos.add(info);
        }
        return infos;
    }
}
