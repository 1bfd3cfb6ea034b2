/*
 * A screen for choosing a topic, which hands the chosen text back to the calling screen as an
 * activity result with a "#" in front of it. Topic titles are first read from a local JSON file
 * and then merged with titles fetched asynchronously from a server, all in one list that the
 * adapter displays. Tapping a row copies its title into the edit box, and submitting returns the
 * trimmed text.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.TopicAdapter;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AddTopicActivity extends BaseActivity {

    private static String TOPIC_TAG = "#";

    private ImageButton mAddTopicClose;

    private TextView mAddTopicSubmit;

    private EditText mTopicDesc;

    private RecyclerView mRvTopic;

    private TopicAdapter mTopicAdapter;

    private RequestUtils mRequestUtils = RequestUtils.getInstance();

    /**
     * Extra key under which onClick puts the "#"-prefixed topic text in the result Intent.
     */
    public static String TOPIC_DESC = "topic_desc";

    /**
     * Shared by the adapter, the row click listener and the remote merge. initLocalTopicData may
     * swap it for a new list, and the remote response appends to it.
     */
    private List<LocalTopicTitleInfo.TopicTitle> mTopicDataList = new ArrayList<>();

    @Override
    protected void initViews() {
        mAddTopicClose = (ImageButton) findViewById(R.id.add_topic_close);
        mAddTopicSubmit = (TextView) findViewById(R.id.add_topic_submit);
        mTopicDesc = (EditText) findViewById(R.id.topic_desc);
        mRvTopic = (RecyclerView) findViewById(R.id.rv_topic);
        // The adapter gets the initial empty list here, so initData must hand it the list again if
        // the local load replaces it.
        mTopicAdapter = new TopicAdapter(this,mTopicDataList);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        mRvTopic.setLayoutManager(mLinearLayoutManager);
        mRvTopic.setAdapter(mTopicAdapter);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {
        // The local titles are loaded before the network request starts, so that remote titles are
        // checked for duplicates against them.
        initLocalTopicData();
        // This is needed because initLocalTopicData may have assigned a different list object than
        // the one given to the adapter in initViews.
        mTopicAdapter.setTopicData(mTopicDataList);
        initSixGridTopicsData();
    }

    @Override
    protected void initListener() {
        mAddTopicClose.setOnClickListener(this);
        mAddTopicSubmit.setOnClickListener(this);
        mTopicAdapter.setTopicItemClickListener(new TopicAdapter.OnTopicItemClickListener() {
            @Override
            public void onTopicItemClick(int position) {
                // The list is read at click time, so a click sees any replaced or appended list.
                // For example, "#travel" is placed in the edit box as "travel", with the cursor at
                // the end.
                if (!TextUtils.isEmpty(mTopicDataList.get(position).getTopicTitleName())){
                    // drop the leading topic tag character
                    String topicText = mTopicDataList.get(position).getTopicTitleName().substring(1);
                    mTopicDesc.setText(topicText);
                    mTopicDesc.setSelection(mTopicDesc.getText().length());
                }
            }
        });
    }

    /**
     * If there is no directory, no file, or a null parse result, the current list is kept.
     */
    private void initLocalTopicData() {
        String directory = PathUtils.getLocalTopicDirectory();
        if (directory == null) {
            return;
        }
        String topicJsonPath = directory + File.separator + "topicTitle.json";
        File file = new File(topicJsonPath);
        if (!file.exists()) {
            return;
        }
        List<LocalTopicTitleInfo.TopicTitle> topicTitleList = JsonManagerUtils.readLocalTopicJsonFile(topicJsonPath);
        if (topicTitleList != null) {
            mTopicDataList = topicTitleList;
        }
    }

    private void initSixGridTopicsData() {
        mRequestUtils.postAsyn("https://api.service.example/mi/jdy_app/api/topic/v1/AppTopicAction!getSixGridTopics.do", new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Parse failures show their own message, and every other failure shows the generic
                // network error string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(TopicsInfoResult response) {
                // A null response, a non-success code, a null result or an empty data list all end
                // silently, leaving the list unchanged.
                if (response == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                TopicsInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                List<TopicInfo> topicInfoList = result.getData();
                if (topicInfoList != null && topicInfoList.size() > 0) {
                    for (TopicInfo topicInfo : topicInfoList) {
                        LocalTopicTitleInfo.TopicTitle topicTitle = new LocalTopicTitleInfo.TopicTitle();
                        topicTitle.setTopicTitleName(topicInfo.getTitle());
                        // only add remote topics not already in the list
                        boolean bExistTopic = false;
                        // The inner scan includes titles added earlier in this same loop, so a
                        // title repeated within the response is also added only once. Local
                        // entries with empty names are skipped in the comparison.
                        for (LocalTopicTitleInfo.TopicTitle topicTitleTemp : mTopicDataList) {
                            if (TextUtils.isEmpty(topicTitleTemp.getTopicTitleName())) {
                                continue;
                            }
                            if (TextUtils.equals(topicTitleTemp.getTopicTitleName(), topicTitle.getTopicTitleName())) {
                                bExistTopic = true;
                            }
                        }
                        if (!bExistTopic) {
                            mTopicDataList.add(topicTitle);
                        }
                    }
                    // The adapter is refreshed once, after all remote titles have been merged, and
                    // only when the response had data.
                    mTopicAdapter.setTopicData(mTopicDataList);
                }
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_topic_close:
                finish();
                break;
            case R.id.add_topic_submit:
                // The incoming Intent is reused as the result. A blank edit box returns just "#".
                Intent mIntent = getIntent();
                mIntent.putExtra(TOPIC_DESC, TOPIC_TAG + mTopicDesc.getText().toString().trim());
                setResult(RESULT_OK, mIntent);
                finish();
                break;

        }
    }


    @Override
    protected int initRootView() {
        return R.layout.activity_add_topic;
    }
}
