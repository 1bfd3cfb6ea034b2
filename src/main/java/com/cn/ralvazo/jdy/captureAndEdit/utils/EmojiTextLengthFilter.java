/*
 * An InputFilter that rejects any insert holding a character in the pattern's ranges and, unless
 * the limit is -1, trims inserts so the text stays within mMaxLength characters, showing a toast
 * in both cases.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextLengthFilter implements InputFilter {
    private Activity mActivity;
    Pattern emoji = Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern. UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    private int mMaxLength;

    public EmojiTextLengthFilter(int maxLength, Activity context){
        mMaxLength = maxLength;
        mActivity = context;
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {

        Matcher emojiMatcher = emoji.matcher(charSequence);
        if (emojiMatcher.find()){
            ToastUtil.showToast(mActivity,"不支持输入表情~");
            return "";
        }


        if (mMaxLength == -1){
            return null;
        }

        // keep is the room left once the replaced span is gone: with limit 10, text length 8,
        // nothing replaced and 5 typed, keep is 2, so only the first 2 are kept; returning null
        // accepts the insert unchanged.
        int keep = mMaxLength - (spanned.length() - (dend - dstart));
        if (keep < (end - start)){
            ToastUtil.showToast(mActivity,"最多输入"+mMaxLength+"个字符!");
        }

        if (keep <= 0){
            return "";
        }
        else if (keep >= end - start){
            return null;
        }
        else {
            return charSequence.subSequence(start,start + keep);
        }
    }
}
