/*
 * A caption-entry panel inflated from input_software_dialog: one edit field plus cancel, complete
 * and confirm areas whose clicks go to an OnEditCaptionListener, and an editor action that hands
 * the text to an onSendLinstener. A TextWatcher keeps the confirm area enabled only while the
 * field has text. After every edit it also posts a LineContent task that puts back the previous
 * text when the field grows past its line limit. Every click handler checks its listener for null,
 * so events before the setters are called are dropped. showInput and the setters let the host
 * drive the keyboard and the field's content.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

import java.lang.reflect.Method;

public class CommonInputLayout extends RelativeLayout {
    private static final String TAG = CommonInputLayout.class.getSimpleName();
    /**
     * Views looked up once in InitUIView; every method below uses them directly, so the inflated
     * layout must contain all of these ids.
     */
    private RelativeLayout m_dialog_main, m_cancelkBtn, m_completeBtn;
    private RelativeLayout m_confirm_layout, m_confirm_bottom;
    private TextView m_confirm;
    private EditText m_editTextCaption;
    private OnEditCaptionListener mListener;

    private onSendLinstener mOnSendListener;

    public CommonInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(com.cn.ralvazo.jdy.R.layout.input_software_dialog, this);
        // Must run after inflate, because the lookups search the children that inflate has just
        // attached to this layout.
        InitUIView();
    }

    private void InitUIView() {
        m_editTextCaption = this.findViewById(com.cn.ralvazo.jdy.R.id.captionEditText);
        m_dialog_main = this.findViewById(com.cn.ralvazo.jdy.R.id.dialog_main);
        m_confirm_layout = this.findViewById(com.cn.ralvazo.jdy.R.id.confirm_layout);
        m_confirm = this.findViewById(com.cn.ralvazo.jdy.R.id.confirm);
        m_confirm_bottom = this.findViewById(com.cn.ralvazo.jdy.R.id.confirm_bottom);
        m_cancelkBtn = this.findViewById(com.cn.ralvazo.jdy.R.id.dialog_cancelBtn);
        m_completeBtn = this.findViewById(com.cn.ralvazo.jdy.R.id.dialog_completeBtn);

        // The field starts empty, so the confirm area starts disabled, in the same colour that
        // afterTextChanged uses for empty input.
        m_editTextCaption.requestFocus();
        m_confirm.setTextColor(0xFFCCCCCC);
        m_confirm_layout.setEnabled(false);

        m_editTextCaption.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text and cursor taken just before each edit, so that LineContent can
            // roll that edit back.
            String currentText = "";
            int selection = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                currentText = s != null ? s.toString() : "";
                selection = m_editTextCaption.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posting, even with zero delay, runs the line check after the watcher callbacks
                // have returned rather than inside them, where calling setText again would
                // re-enter this watcher mid-change.
                new Handler().postDelayed(new LineContent(m_editTextCaption, currentText, selection), 0);
                // Null or empty text disables confirm; anything else, even a single space, enables
                // it and switches to the enabled colour.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    m_confirm.setTextColor(0xFFCCCCCC);
                    m_confirm_layout.setEnabled(false);
                } else {
                    m_confirm.setTextColor(0xFF52D3FF);
                    m_confirm_layout.setEnabled(true);
                }
            }
        });

        // Tapping the main area is reported as quitting the caption edit, the same callback that
        // closeDialog fires.
        m_dialog_main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.quitEditCaption();  // 用户取消编辑字幕Dialog
                }
            }
        });

        m_confirm_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    //设置字幕
                    mListener.setCaption(m_editTextCaption.getText().toString());
                }
            }
        });
        m_cancelkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.dialogCancel();
                }
            }
        });
        m_completeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.dialogComplete();
                }
            }
        });
        m_editTextCaption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only action ids 0 and 4 send the text; returning true for every action marks all
                // editor actions as handled.
                if ((actionId == 0 || actionId == 4)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //发消息
                    if (mOnSendListener != null) {
                        mOnSendListener.onSend(m_editTextCaption.getText().toString());
                    }
                }
                return true;
            }
        });
    }

    public void closeDialog() {
        if (null != mListener) {
            mListener.quitEditCaption();
        }
    }

    /**
     * true hides m_confirm_bottom and false shows it.
     */
    public void hideEditText(boolean isShow) {
        if (isShow) {
            m_confirm_bottom.setVisibility(GONE);
        } else {
            m_confirm_bottom.setVisibility(VISIBLE);
        }
    }

    public void setEditText(String text) {
        // Null or empty text leaves the field unchanged instead of clearing it; otherwise the
        // cursor moves to the end, e.g. "abc" puts it at offset 3.
        if (TextUtils.isEmpty(text)) return;
        m_editTextCaption.setText(text);
        m_editTextCaption.setSelection(text.length());
    }

    /**
     * Both branches look up InputMethodManager.peekInstance by reflection and call it statically;
     * the true branch uses the result to show the keyboard for the caption field, and the false
     * branch hides it when it is active for the caption field. Any reflection failure is logged
     * and ignored.
     */
    public void showInput(boolean isShow) {
        if (isShow) {
            try {
                Class claz = Class.forName("android.view.inputmethod.InputMethodManager");
                Method method_peekInstance = claz.getDeclaredMethod("peekInstance");
                method_peekInstance.setAccessible(true);
                InputMethodManager imm = (InputMethodManager) method_peekInstance.invoke(null);
                imm.showSoftInput(m_editTextCaption, 0);
            } catch (Exception e) {
                Log.e(TAG, "fail to showInput peekInstance", e);
            }

        } else {
            try {
                Class clazz_inputmanager = Class.forName("android.view.inputmethod.InputMethodManager");
                Method method_peekinstance = clazz_inputmanager.getDeclaredMethod("peekInstance");
                method_peekinstance.setAccessible(true);
                InputMethodManager obj_Inputmanager = (InputMethodManager) method_peekinstance.invoke(null);
                // A null result from peekInstance skips the hide.
                if (null != obj_Inputmanager) {
                    boolean isactive = obj_Inputmanager.isActive(m_editTextCaption);
                    if (isactive) {
                        obj_Inputmanager.hideSoftInputFromWindow(m_editTextCaption.getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "fail to peekInstance showInput", e);
            }
        }
    }

    public String getEditTextContent() {
        return m_editTextCaption.getText().toString();
    }

    //    监听内容，限制行数
    public static class LineContent implements Runnable {
        private EditText mTarget;
        private String currentText;
        private int currentSelection;

        public LineContent(EditText target, String str, int selection) {
            mTarget = target;
            currentText = str;
            currentSelection = selection;
        }

        /**
         * Compares the laid-out line count with the field's max lines; e.g. with a maximum of 3,
         * an edit producing 4 lines puts back the pre-edit text and cursor. The restoring setText
         * fires the watcher again, and when the restored text fits, that follow-up check does
         * nothing.
         */
        private void limitLineCount() {
            if (mTarget.getLineCount() > mTarget.getMaxLines()) {
                mTarget.setText(currentText);
                mTarget.setSelection(currentSelection);
            }
        }

        @Override
        public void run() {
            limitLineCount();
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all four callbacks.
     */
    public void setEditCaptionListener(OnEditCaptionListener listener) {
        this.mListener = listener;
    }

    public void setOnSendListener(onSendLinstener listener) {
        this.mOnSendListener = listener;
    }

    public interface OnEditCaptionListener {
        void setCaption(String caption);

        void quitEditCaption();

        void dialogCancel();

        void dialogComplete();
    }

    public interface onSendLinstener {
        void onSend(String text);
    }

}
