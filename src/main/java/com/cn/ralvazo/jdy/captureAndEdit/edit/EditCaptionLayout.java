/*
 * Builds the caption editor's view: an edit field, a confirm button that is enabled only while the
 * text is non-empty, cancel and complete buttons, and a background area. Each button and the
 * background forward to one OnEditCaptionListener method, and every such call is skipped while no
 * listener is set. A TextWatcher saves the text and cursor before each edit, then posts a
 * LineContent task that restores them if the field now has more lines than its maximum. showInput
 * opens or closes the soft keyboard through InputMethodManager.peekInstance, which it reaches by
 * reflection.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

import java.lang.reflect.Method;

public class EditCaptionLayout extends RelativeLayout {
    private static final String TAG = "EditCaptionLayout";
    private TextView m_confirm;
    private RelativeLayout m_confirm_layout, m_completeBtn, m_cancelkBtn, m_confirm_bottom, m_dialog_main;
    private EditText m_editTextCaption;
    private OnEditCaptionListener mListener;

    public EditCaptionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so the child ids that InitUIView looks up are
        // found under this layout.
        LayoutInflater.from(context).inflate(R.layout.nv_layout_edit_caption, this);
        InitUIView();
    }

    private void InitUIView() {
        m_editTextCaption = (EditText) findViewById(R.id.captionEditText);
        m_dialog_main = (RelativeLayout) findViewById(R.id.dialog_main);
        m_confirm_layout = (RelativeLayout) findViewById(R.id.confirm_layout);
        m_confirm = (TextView) findViewById(R.id.confirm);
        m_confirm_bottom = (RelativeLayout) findViewById(R.id.confirm_bottom);
        m_cancelkBtn = (RelativeLayout) findViewById(R.id.dialog_cancelBtn);
        m_completeBtn = (RelativeLayout) findViewById(R.id.dialog_completeBtn);
        m_editTextCaption.requestFocus();

        // The field starts empty, so the confirm button starts gray and disabled. afterTextChanged
        // keeps its colour and enabled state in step with the text from then on.
        m_confirm.setTextColor(Color.LTGRAY);
        m_confirm_layout.setEnabled(false);

        //限制行数
        m_editTextCaption.addTextChangedListener(new TextWatcher() {
            // Snapshot taken in beforeTextChanged and consumed by afterTextChanged within the same
            // edit.
            String currentText = "";
            int currentSelection = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                currentText = (s != null) ? s.toString() : "";
                currentSelection = m_editTextCaption.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The line check is posted to the main looper instead of running inside this
                // callback, so any setText it makes happens after the current change has finished.
                // Example: maxLines is 2 and a typed newline makes 3 lines, so the text before the
                // edit and the saved cursor position are restored.
                new Handler().postDelayed(new LineContent(m_editTextCaption, currentText, currentSelection), 0);
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    //禁用确认按钮
                    m_confirm.setTextColor(Color.LTGRAY);
                    m_confirm_layout.setEnabled(false);
                } else {
                    //启用确认按钮
                    m_confirm.setTextColor(0xFF52D3FF);
                    m_confirm_layout.setEnabled(true);
                }
            }
        });
        // A tap on the background area asks the listener to quit editing.
        m_dialog_main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出字幕编辑
                if (mListener != null) {
                    mListener.quitEditCaption();
                }
            }
        });
        m_confirm_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The text is read at the moment of the click. The button is enabled only for
                    // non-empty text, so this normally sends a non-empty caption.
                    mListener.setCaption(m_editTextCaption.getText().toString());
                }
            }
        });
        m_cancelkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.dialogCancel();
                }
            }
        });
        m_completeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.dialogComplete();
                }
            }
        });
    }

    /**
     * 显示或隐藏键盘
     */
    public void showInput(boolean show) {
        if (show) {
            try {
                // peekInstance is a non-public static method, so it is made accessible and invoked
                // with a null receiver. If it returns null, nothing happens. Any reflection
                // failure is caught and logged, and the keyboard state stays as it was.
                Method method = Class.forName("android.view.inputmethod.InputMethodManager").
                        getDeclaredMethod("peekInstance");
                method.setAccessible(true);
                Object object = method.invoke(null);
                if (object == null) {
                    return;
                }
                InputMethodManager im = (InputMethodManager) object;
                // Android opens the IME only for a focused view, so focus is requested before
                // showSoftInput.
                m_editTextCaption.requestFocus();
                im.showSoftInput(m_editTextCaption, 0);
            } catch (Exception e) {
                Log.e(TAG, "fail to showInput ", e);
            }
        } else {
            try {
                Method method = Class.forName("android.view.inputmethod.InputMethodManager").
                        getDeclaredMethod("peekInstance");
                method.setAccessible(true);
                Object object = method.invoke(null);
                InputMethodManager im = (InputMethodManager) object;
                if (im != null) {
                    // The keyboard is hidden only when this field is the input method's active
                    // target.
                    if (im.isActive(m_editTextCaption)) {
                        im.hideSoftInputFromWindow(m_editTextCaption.getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "fail to showInput", e);
            }
        }
    }

    public void setEditText(String text) {
        // A null or empty text leaves the field's current content in place instead of clearing it.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        m_editTextCaption.setText(text);
        // Puts the cursor after the last character.
        m_editTextCaption.setSelection(text.length());
    }

    /**
     * true uses GONE, which removes the confirm bar from the layout. false makes it visible again.
     */
    public void hideEditText(boolean hide) {
        if (hide) {
            m_confirm_bottom.setVisibility(GONE);
        } else {
            m_confirm_bottom.setVisibility(VISIBLE);
        }
    }

    public void closeDialog() {
        if (mListener != null) {
            mListener.quitEditCaption();
        }
    }

    public void setEditCaptionListener(OnEditCaptionListener listener) {
        mListener = listener;
    }

    public interface OnEditCaptionListener {
        void quitEditCaption();

        void setCaption(String caption);

        void dialogCancel();

        void dialogComplete();
    }

    /**
     * Deferred task that holds the target field and the text and cursor snapshot taken before an
     * edit.
     */
    public static class LineContent implements Runnable {
        private EditText mTarget;
        private String currentText = "";
        private int currentSelection;

        public LineContent(final EditText target, String text, int position) {
            this.mTarget = target;
            currentText = text;
            currentSelection = position;
        }

        @Override
        public void run() {
            limitLineCount();
        }

        private void limitLineCount() {
            int maxLine = mTarget.getMaxLines();
            int lineCount = mTarget.getLineCount();
            // If the new text wraps to more lines than maxLines, the field is rolled back to the
            // snapshot. Otherwise the edit is kept unchanged.
            if (lineCount > maxLine) {
                mTarget.setText(currentText);
                mTarget.setSelection(currentSelection);
            }
        }
    }
}
