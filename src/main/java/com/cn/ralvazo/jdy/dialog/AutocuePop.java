/*
 * Centered popup showing a percentage, built through the popup library's builder in create and
 * updated by setCueProgress once its layout has been inflated.
 */
package com.cn.ralvazo.jdy.dialog;

import com.lxj.xpopup.XPopup;

import android.content.Context;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AutocuePop extends CenterPopupView {
    private TextView mCueProgress;

    public static AutocuePop create(Context context){
        // The builder's result is cast back to AutocuePop, so the instance passed to asCustom is the one
        // callers receive and update.
        AutocuePop pop = (AutocuePop)new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new AutocuePop(context));
        return pop;
    }
    public AutocuePop(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_autocue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCueProgress = findViewById(R.id.cue_progress);
    }

    /**
     * Does nothing until onCreate has found the text view; otherwise 42 is shown as "42%".
     */
    public void setCueProgress(int progress){
        if (mCueProgress != null){
            mCueProgress.setText(progress + "%");
        }
    }

    @Override
    public int getMaxWidth() {
        return 600;
    }

    @Override
    public int getMaxHeight() {
        return 600;
    }
}
