/*
 * Hosts a caption editor inflated from a layout resource and forwards user actions to two optional
 * callbacks. Taps on the backdrop, confirm row, cancel and complete buttons go to
 * OnEditCaptionListener, and an IME send or Enter goes to onSendLinstener; each click is dropped
 * while its listener is unset. A TextWatcher snapshots the text before every edit, greys out or
 * enables the confirm row by emptiness, and posts a LineContent that reverts an edit which pushes
 * the EditText past its maximum line count. showInput fetches the input method manager by
 * reflection to show or hide the keyboard.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

import java.lang.reflect.Method;

/**
 * The view fields are assigned once in InitUIView, right after inflation, and are read by every
 * listener and public method below.
 */
public class CommonInputLayout extends RelativeLayout {
	private EditText m_editTextCaption;
	private RelativeLayout m_dialog_main;
	private RelativeLayout m_confirm_layout;
	private TextView m_confirm;
	private RelativeLayout m_confirm_bottom;
	private RelativeLayout m_cancelkBtn;
	private RelativeLayout m_completeBtn;

	private OnEditCaptionListener mListener;
	private onSendLinstener mOnSendListener;

	private static final String TAG = "CommonInputLayout";

	/**
	 * Receives the full text of the editor when the keyboard's send action or Enter fires.
	 */
	public interface onSendLinstener {
		public void onSend(String text);
	}

	public void setEditCaptionListener(OnEditCaptionListener listener) {
		mListener = listener;
	}

	public void setOnSendListener(onSendLinstener listener) {
		mOnSendListener = listener;
	}

	/**
	 * setCaption is passed the editor text from the confirm row; the other three methods take no
	 * data and only signal which area was tapped.
	 */
	public interface OnEditCaptionListener {
		public void setCaption(String caption);

		public void quitEditCaption();

		void dialogCancel();

		void dialogComplete();
	}

	public CommonInputLayout(Context context, @Nullable AttributeSet attrs) {
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls in InitUIView can find them; InitUIView must run after this step.
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.input_software_dialog,
				this);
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
		// Starts greyed and disabled to match the empty-text branch of afterTextChanged, since no
		// text has been typed yet.
		m_confirm.setTextColor(0xffcccccc);
		m_confirm_layout.setEnabled(false);
		m_editTextCaption.addTextChangedListener(new TextWatcher() {
			// Snapshot of the text and caret taken before each edit, which LineContent restores if
			// the edit breaks the line limit.
			String currentText = "";
			int selection = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				currentText = s != null ? s.toString() : "";
				selection = m_editTextCaption.getSelectionStart();

			}

			@Override
			public void afterTextChanged(Editable s) {

				// restore the previous text if the new one exceeds the max line count
				Handler handler = new Handler();
				Runnable r = new LineContent(m_editTextCaption,currentText,selection);
				handler.postDelayed(r,0);
				// Whitespace counts as text: typing one space enables the blue confirm row, and
				// deleting back to empty greys it out again.
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					m_confirm.setTextColor(0xff52d3ff);
					m_confirm_layout.setEnabled(true);
				} else {
					m_confirm.setTextColor(0xffcccccc);
					m_confirm_layout.setEnabled(false);
				}
			}
		});

		m_dialog_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.quitEditCaption();
				}
			}
		});

		m_confirm_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.setCaption(m_editTextCaption.getText().toString());
				}
			}
		});

		m_cancelkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.dialogCancel();
				}
			}
		});

		m_completeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.dialogComplete();
				}
			}
		});

		m_editTextCaption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL comes with the key event for Enter, so only ACTION_DOWN passes and one
				// press sends once rather than twice; a send action from the IME has a null event.
				// Returning true consumes every editor action, including the ones ignored here.
				if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND)
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (mOnSendListener != null) {
						mOnSendListener.onSend(m_editTextCaption.getText().toString());
					}
				}
				return true;
			}
		});
	}

	public void showInput(boolean isShow) {
		if (isShow) {
			try {
				// peekInstance returns the existing manager or null without creating one; when it
				// is null, or reflection throws, nothing is shown and any exception is only
				// logged.
				Method peekInstance = Class.forName("android.view.inputmethod.InputMethodManager").getDeclaredMethod("peekInstance");
				peekInstance.setAccessible(true);
				Object imm = peekInstance.invoke(null);
				if (imm == null) {
					return;
				}
				((InputMethodManager) imm).showSoftInput(m_editTextCaption, 0);
			} catch (Exception e) {
				Log.e(TAG, "fail to showInput peekInstance", e);
				return;
			}
		} else {
			try {
				Method peekInstance = Class.forName("android.view.inputmethod.InputMethodManager").getDeclaredMethod("peekInstance");
				peekInstance.setAccessible(true);
				InputMethodManager imm = (InputMethodManager) peekInstance.invoke(null);
				// Hiding is skipped unless the input method is currently active for this editor.
				if (imm == null || !imm.isActive(m_editTextCaption)) {
					return;
				}
				imm.hideSoftInputFromWindow(m_editTextCaption.getWindowToken(), 0);
			} catch (Exception e) {
				Log.e(TAG, "fail to peekInstance showInput", e);
				return;
			}
		}
	}

	public void setEditText(String str) {
		// Null or empty input leaves the current text untouched, so this method cannot clear the
		// editor.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		m_editTextCaption.setText(str);
		// Moves the caret to the end, for example to index 5 after setting "hello".
		m_editTextCaption.setSelection(str.length());
	}

	public String getEditTextContent() {
		return m_editTextCaption.getText().toString();
	}

	/**
	 * Toggles only the confirm_bottom container; the EditText itself stays visible in both cases.
	 */
	public void hideEditText(boolean hide) {
		if (hide) {
			m_confirm_bottom.setVisibility(GONE);
		} else {
			m_confirm_bottom.setVisibility(VISIBLE);
		}
	}

	/**
	 * Same callback the backdrop click fires, so code can close the editor the same way a tap
	 * does.
	 */
	public void closeDialog() {
		if (mListener != null) {
			mListener.quitEditCaption();
		}
	}

	/**
	 * Holds a snapshot of the editor's text and caret and, when run, reverts to it if the current
	 * text needs more lines than the editor allows.
	 */
	public static class LineContent implements  Runnable{
		private EditText mTarget;
		private String currentText = "";
		private int currentSelection;
		public LineContent(EditText target,String currentText, int selection) {
			mTarget = target;
			this.currentText = currentText;
			this.currentSelection = selection;

		}

		@Override
		public void run() {
			limitLineCount();
		}

		private void limitLineCount() {
			if (mTarget.getLineCount()>mTarget.getMaxLines()){
				mTarget.setText(currentText);
				mTarget.setSelection(currentSelection);

			}

		}

	}
}
