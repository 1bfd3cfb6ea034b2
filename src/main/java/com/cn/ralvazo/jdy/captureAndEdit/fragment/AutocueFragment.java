/*
 * Lets the user type a title and a script, pick a voice from a horizontal list, and turn the
 * script into an audio file through IFlyManager. initData builds the voice list from two parallel
 * string-array resources, sets up the views, and then wires the listeners. The id of the chosen
 * voice is kept in mCurrentVoicerId and passed to startConvertor on commit. The fragment is its
 * own OnFlyListener: progress moves the AutocuePop bar, failure dismisses it with a toast, and a
 * finished file that exists is stored as the selected MusicInfo in DataBackup and handed to the
 * host. IFlyManager is initialised in initData and destroyed in onDestroy.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.ifly.IFlyManager;
import com.cn.ralvazo.ifly.OnFlyListener;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.AutocueAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.bean.AutocueEntity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.dialog.AutocuePop;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.MaxTextLengthFilter;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseFragment;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AutocueFragment extends BaseFragment implements View.OnClickListener, OnFlyListener {
    private AutocueAdapter mAutocueAdapter;
    private AutocuePop mAutocuePop;
    private OnAutocueListener mAutocueListener;
    /**
     * Set to the first voice's id when initData selects position 0, and changed in the item click
     * handler when a different item is tapped.
     */
    private String mCurrentVoicerId = "";

    /**
     * Gives callers a create() factory through AutocueFragment.Companion.create().
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Callbacks to the host: close comes from the title bar back image, finish carries the bundle
     * with the audio path, and onShowTab reports whether the host's tab should be visible.
     */
    public interface OnAutocueListener {
        void onAutocueClose();

        void onAutocueFinish(Bundle bundle);

        void onShowTab(boolean isShow);
    }

    public int bindLayout() {
        return R.layout.fragment_autocue;
    }

    public void initView(View view) {
    }

    public void onLazyLoad() {
    }

    /**
     * Needs mAutocueAdapter to exist already, which is why initData calls this last.
     */
    private final void initListener() {
        ((TextView) getView().findViewById(R.id.cue_voice)).setOnClickListener(this);
        ((ImageView) getView().findViewById(R.id.edit_bar_close)).setOnClickListener(this);
        ((ImageView) getView().findViewById(R.id.edit_bar_commit)).setOnClickListener(this);
        ((EditText) getView().findViewById(R.id.cue_edit)).addTextChangedListener(new TextWatcher() {
            // Enables the voice button only while the script field has at least one character; the
            // raw length is checked, so whitespace alone also enables it.
            public void afterTextChanged(Editable editable) {
                ((TextView) AutocueFragment.this.getView().findViewById(R.id.cue_voice)).setEnabled(((EditText) AutocueFragment.this.getView().findViewById(R.id.cue_edit)).length() != 0);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        // Tapping the item that is already selected returns at once; otherwise the selection moves
        // first and the voice id is read afterwards.
        mAutocueAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (i == mAutocueAdapter.getSelectPosition()) {
                return;
            }
            mAutocueAdapter.setSelectPosition(i);
            List<AutocueEntity> data = mAutocueAdapter.getData();
            // Guards against an empty list before indexing with the clicked position.
            if (data.isEmpty()) {
                return;
            }
            AutocueEntity autocueEntity = data.get(i);
            if (autocueEntity == null) {
                return;
            }
            String id = autocueEntity.getId();
            Intrinsics.checkNotNullExpressionValue(id, "autocueEntity.id");
            // Kept for the next startConvertor call in onClick.
            mCurrentVoicerId = id;
        });
    }

    /**
     * true shows the voice button and hides the voice selection area; false does the opposite, so
     * exactly one of the two is visible.
     */
    private final void updateCueVoice(boolean showVoiceButton) {
        ((TextView) getView().findViewById(R.id.cue_voice)).setVisibility(showVoiceButton ? View.VISIBLE : View.GONE);
        ((ConstraintLayout) getView().findViewById(R.id.cue_select_root)).setVisibility(showVoiceButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Order matters: initView must run first because it attaches the layout manager and creates
     * the popup, and initListener must run after the adapter is built.
     */
    public void initData() {
        initView();
        IFlyManager.get().init();
        String[] voicerNames = getResources().getStringArray(R.array.autocue_voicer_name);
        String[] voicerValues = getResources().getStringArray(R.array.autocue_voicer_values);
        List<AutocueEntity> voices = new ArrayList<>();
        int length = voicerNames.length;
        // Titles come from the names array and ids from the values array at the same index, e.g.
        // three names give three entities; a values array shorter than the names array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < length; i++) {
            AutocueEntity autocueEntity = new AutocueEntity();
            autocueEntity.setId(voicerValues[i]);
            autocueEntity.setTitle(voicerNames[i]);
            voices.add(autocueEntity);
        }
        mAutocueAdapter = new AutocueAdapter(getContext());
        mAutocueAdapter.setHasStableIds(true);
        ((RecyclerView) getView().findViewById(R.id.cue_rv)).setAdapter(this.mAutocueAdapter);
        mAutocueAdapter.addData(voices);
        // Highlights the first voice and sets mCurrentVoicerId to its id.
        mAutocueAdapter.setSelectPosition(0);
        if (!voices.isEmpty()) {
            mCurrentVoicerId = voices.get(0).getId();
        }
        initListener();
    }

    /**
     * May be left unset or set to null; every use checks for null first.
     */
    public final void setOnAutocueListener(OnAutocueListener onAutocueListener) {
        this.mAutocueListener = onAutocueListener;
    }

    public final void initView() {
        ((TitleBar) getView().findViewById(R.id.cue_title_bar)).setTitleBarStyle(TitleBar.TITLEBAR_STYLE_BLACK);
        ((TitleBar) getView().findViewById(R.id.cue_title_bar)).setTextCenter(getResources().getString(R.string.edit_autocue));
        ((TitleBar) getView().findViewById(R.id.cue_title_bar)).setImageLeft(R.mipmap.icon_share_close);
        ((TitleBar) getView().findViewById(R.id.cue_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            public void OnCenterTextClick() {
            }

            public void OnRightTextClick() {
            }

            // Clears any previously chosen music before telling the host to close.
            public void OnBackImageClick() {
                DataBackup.getInstance().setSelectedMusic(null);
                if (mAutocueListener != null) {
                    mAutocueListener.onAutocueClose();
                }
            }
        });
        ((EditText) getView().findViewById(R.id.cue_edit_title)).setFilters(new InputFilter[]{new MaxTextLengthFilter(20, getActivity())});
        ((EditText) getView().findViewById(R.id.cue_edit)).setFilters(new InputFilter[]{new MaxTextLengthFilter(1100, getActivity())});
        ((TextView) getView().findViewById(R.id.edit_bar_title)).setText(getResources().getString(R.string.activity_merchant_recommend));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The voice list scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) getView().findViewById(R.id.cue_rv)).setLayoutManager(linearLayoutManager);
        // The popup is built once here and reused for every commit.
        mAutocuePop = AutocuePop.create(getActivity());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to voice selection and asks the host to hide its tab.
            case R.id.cue_voice:
                updateCueVoice(false);
                if (mAutocueListener != null) {
                    mAutocueListener.onShowTab(false);
                    return;
                }
                return;
            // Returns to the voice button and asks the host to show its tab again.
            case R.id.edit_bar_close:
                updateCueVoice(true);
                if (mAutocueListener != null) {
                    mAutocueListener.onShowTab(true);
                    return;
                }
                return;
            // Title and script both pass through StringsKt.trim before the emptiness check; if either is
            // empty, a toast is shown and nothing is converted.
            case R.id.edit_bar_commit:
                String title = StringsKt.trim(((EditText) getView().findViewById(R.id.cue_edit_title)).getText().toString()).toString();
                String content = StringsKt.trim(((EditText) getView().findViewById(R.id.cue_edit)).getText().toString()).toString();
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("标题和内容不能为空", new Object[0]);
                    return;
                }
                // Shown before conversion starts; onCompileFailed or onCompileFinished dismisses
                // it.
                mAutocuePop.show();
                IFlyManager.get().startConvertor(content, this.mCurrentVoicerId, this);
                return;
            default:
                return;
        }
    }

    /**
     * The error code is ignored; the toast is skipped when the message is empty or null.
     */
    public void onCompileFailed(int code, String errorInformation) {
        mAutocuePop.dismiss();
        if (!TextUtils.isEmpty(errorInformation)) {
            ToastUtils.showShort(errorInformation, new Object[0]);
        }
    }

    /**
     * The popup is dismissed before the checks, so an empty path or a missing file ends quietly
     * without notifying the host.
     */
    public void onCompileFinished(String audioPath) {
        mAutocuePop.dismiss();
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (new File(audioPath).exists()) {
            Bundle bundle = new Bundle();
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setM_filePath(audioPath);
            // The whole file is used: with a duration of 5000, trimIn is 0 and trimOut and
            // duration are both 5000.
            musicInfo.setTrimIn(0L);
            musicInfo.setTrimOut(TimelineUtil.getAvInfoDuration(audioPath));
            // The title is read again from the field at finish time, so edits made during
            // conversion are taken up.
            musicInfo.setM_title(StringsKt.trim(((EditText) getView().findViewById(R.id.cue_edit_title)).getText().toString()).toString());
            musicInfo.setM_duration(musicInfo.getTrimOut());
            DataBackup.getInstance().setSelectedMusic(musicInfo);
            // The host reads the file path under the key "autocue_path".
            bundle.putString("autocue_path", audioPath);
            if (mAutocueListener != null) {
                mAutocueListener.onAutocueFinish(bundle);
            }
        }
    }

    /**
     * Only the first int is used as the progress value; the update is posted to the UI thread
     * before the popup is touched.
     */
    public void onCompileProgres(int percent, int beginPos, int endPos, String info) {
        requireActivity().runOnUiThread(() -> {
            mAutocuePop.setCueProgress(percent);
        });
    }

    public void onDestroy() {
        // Releases the converter before the base class tears the fragment down.
        IFlyManager.get().destroy();
        super.onDestroy();
    }

    /**
     * Both constructors do the same thing; the DefaultConstructorMarker argument is ignored, and create() returns a new
     * fragment with no arguments.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AutocueFragment create() {
            return new AutocueFragment();
        }
    }
}
