/*
 * Limits an edit field's text to a fixed character count: every insertion is cut to the room left,
 * and a toast shows the limit whenever input gets cut.
 */
package com.cn.ralvazo.jdy.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;

public class MaxTextLengthFilter implements InputFilter {
    private int mMaxLength;
    private Activity mActivity;
 
    public MaxTextLengthFilter(int maxEms,Activity activity){
        mMaxLength = maxEms;
        mActivity = activity;
    }
 
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is the limit minus the text kept outside the replaced range; e.g. limit 10, 8
        // chars present, nothing selected, pasting 5 gives 2, so only the first 2 are inserted.
        int evalLength = mMaxLength - (dest.length() - (dend - dstart));
        int sourceLength = end - start;
        if (evalLength < sourceLength){
            ToastUtil.showToast(mActivity,"最多填写"+mMaxLength+"个字");
        }
        if (evalLength <= 0)
            return "";
 
        if (evalLength >= sourceLength)
            // Return keep original
            return null;
 
        return source.subSequence(start, start + evalLength);
 
    }
 
}
