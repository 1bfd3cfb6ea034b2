/*
 * Runs a phone-number login: the user loads a picture code, requests an SMS code with it, then
 * submits the SMS code. A successful check stores the returned token, seed, user id and file path,
 * downloads the user's info file, tells other screens through EventBus and closes the screen.
 * mRequestId is sent with both the picture request and the SMS-code request, so the server can
 * pair the picture shown with the code typed. The shared CommonParam from CommonData carries the
 * login values between the check step and the user-info download. Each step disables its button
 * and shows mLoading, and the callbacks re-enable the button on each failure path so the user can
 * retry.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CheckSmsCodeResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.GetMessageCodeResult;
import com.cn.ralvazo.jdy.Bean.GetPicCodeResult;
import com.cn.ralvazo.jdy.Bean.UpdateDeviceIdResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.ConversationManager;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.CountDownTimerUtils;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆页面
 */
public class LoginSystemActivity extends BaseActivity {

   private static final String TAG = "LoginSystemActivity";
   /**
    * Toasts and string lookups go through this App-wide context rather than the activity itself.
    */
   private Context mContext = App.getmContext();
   /**
    * Shared RequestUtils singleton; its postAsyn with DataResultCallback is used for the SMS-code,
    * check and alias calls, while the picture and user-info calls go straight to
    * OkHttpClientManager.
    */
   private RequestUtils mRequestUtils = RequestUtils.getInstance();

   private EditText inputPhonenumber;
   private EditText inputCheckcode;
   private EditText inputCheckimage;//输入的图形验证码
   private ImageView getcheckimage;//获取图形验证码图片
   private TextView getcheckcode;//获取短信验证码
   private CheckBox mCbLoginAgree;
   private ImageButton closeBtn;

   private TextView loginIn;//登录
   private TextView userAgreement;
   private TextView privacy;
   /**
    * Random id from Util.getUuid(), sent with picCode and getMessageCode; it is replaced after a
    * failed SMS check, and a new picture is fetched under the new id.
    */
   private String mRequestId;
   private MaterialProgress mLoading;

   @Override
   protected int initRootView() {
      return R.layout.login;
   }

   @Override
   protected void initTitle() {

   }

   @Override
   protected void initViews() {
      inputCheckimage = (EditText) findViewById(R.id.input_checkimage);
      getcheckimage = (ImageView) findViewById(R.id.getcheckimage);
      closeBtn = (ImageButton) findViewById(R.id.closeBtn);

      inputPhonenumber = (EditText) findViewById(R.id.input_phonenumber);
      inputCheckcode = (EditText) findViewById(R.id.input_checkcode);

      getcheckcode = (TextView) findViewById(R.id.getcheckcode);
      loginIn = (TextView) findViewById(R.id.login_in);

      userAgreement = (TextView) findViewById(R.id.user_agreement);
      privacy = (TextView) findViewById(R.id.privacy);
      mLoading = (MaterialProgress) findViewById(R.id.loading);
      mCbLoginAgree = (CheckBox) findViewById(R.id.cb_login_agree);
   }

   /**
    * A fresh mRequestId is drawn each time the screen is set up, before any picture request. When
    * the shared common parameters are not loaded yet, only the common-parameter request is sent
    * here and no picture is fetched; otherwise the picture is fetched at once.
    */
   @Override
   protected void initData() {
      mRequestId = Util.getUuid();

      if (CommonData.getInstance().getCommonParam() == null) {
         mRequestUtils.getCommonParam();
      } else {
         getPicCode();
      }
   }

   @Override
   protected void initListener() {
      // Both document links open WebViewActivity with the same three bundle keys, and fromActivity
      // names this screen. isFastDoubleClick drops quick repeat taps, so one tap opens one page.
      userAgreement.setOnClickListener(new View.OnClickListener() {//用户协议
         @Override
         public void onClick(View v) {
            if (CaptureAndEditUtil.isFastDoubleClick()) {
               return;
            }
            Bundle b = new Bundle();
            b.putString("webUrl", "http://www.app-portal.example/userAgreement.html");
            b.putString("fromActivity", "LoginSystem_Activity");
            b.putString("webTitle", getString(R.string.user_agreement));
            AppManager.getInstance().jumpActivity(LoginSystemActivity.this, WebViewActivity.class, b);
         }
      });
      privacy.setOnClickListener(new View.OnClickListener() {//隐私保护政策
         @Override
         public void onClick(View v) {
            if (CaptureAndEditUtil.isFastDoubleClick()) {
               return;
            }
            Bundle b = new Bundle();
            b.putString("webUrl", "http://www.app-portal.example/privacyPolicy.html");
            b.putString("fromActivity", "LoginSystem_Activity");
            b.putString("webTitle", getString(R.string.privacy_policy));
            AppManager.getInstance().jumpActivity(LoginSystemActivity.this, WebViewActivity.class, b);
         }
      });
      closeBtn.setOnClickListener(new View.OnClickListener() {//关闭登录页
         @Override
         public void onClick(View v) {
            finishActivity();
         }
      });
      // The checks run in this order: phone present, phone format, network, picture code present.
      // The first one that fails shows its toast and sends nothing.
      getcheckcode.setOnClickListener(new View.OnClickListener() { //获取短信验证码
         @Override
         public void onClick(View v) {
            String phone = inputPhonenumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
               ToastUtil.showToast(mContext, "手机号不能为空");
               return;
            }
            if (!Util.isMobileNO(inputPhonenumber.getText().toString().trim())) {
               ToastUtil.showToast(mContext, "请输入正确的手机号码");
               return;
            }

            if (!CheckNetwork.checkNetWork(mContext)) {
               ToastUtil.showToast(mContext, "当前网络不可用，请检查网络设置");
               return;
            }

            String checkImage = inputCheckimage.getText().toString().trim();
            if (TextUtils.isEmpty(checkImage)) {
               ToastUtil.showToast(mContext, "图片验证码不能为空");
               return;
            }

            // Focus moves to the SMS field so the cursor is ready there while the code is being
            // sent.
            inputCheckcode.setFocusable(true);
            inputCheckcode.setFocusableInTouchMode(true);
            inputCheckcode.requestFocus();//获取焦点 光标出现

            // The button stays disabled until either callback of getMessageCode runs, so only one
            // SMS request is in flight at a time.
            getcheckcode.setEnabled(false);
            mLoading.show();
            getMessageCode();
         }
      });
      // All local checks run before anything is sent, including the agreement checkbox last. The
      // picture code must be filled in even though checkSmsCode sends only the phone and the SMS
      // code.
      loginIn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String phone = inputPhonenumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
               ToastUtil.showToast(mContext, "手机号不能为空");
               return;
            }
            if (!Util.isMobileNO(inputPhonenumber.getText().toString().trim())) {
               ToastUtil.showToast(mContext, "请输入正确的手机号码");
               return;
            }

            String checkImage = inputCheckimage.getText().toString().trim();
            if (TextUtils.isEmpty(checkImage)) {
               ToastUtil.showToast(mContext, "图片验证码不能为空");
               return;
            }

            String checkCode = inputCheckcode.getText().toString().trim();
            if (TextUtils.isEmpty(checkCode)) {
               ToastUtil.showToast(mContext, "短信验证码不能为空");
               return;
            }

            if (!CheckNetwork.checkNetWork(mContext)) {
               ToastUtil.showToast(mContext, "当前网络不可用，请检查网络设置");
               return;
            }

            if (!mCbLoginAgree.isChecked()) {
               ToastUtil.showToast(mContext, "登录前请先阅读并同意相关协议");
               return;
            }

            // loginIn stays disabled until a failure path in checkSmsCode or getRegistedUserInfo
            // re-enables it; on success the screen finishes instead.
            mLoading.show();
            loginIn.setEnabled(false);
            checkSmsCode();
         }
      });
      // A tap on the picture fetches a new one under the same mRequestId.
      getcheckimage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (CaptureAndEditUtil.isFastDoubleClick()) {
               return;
            }
            getPicCode();
         }
      });
   }

   @Override
   public void onClick(View v) {

   }
   /**
    * Back goes through AppManager, the same way as the close button.
    */
   @Override
   public void onBackPressed() {
      finishActivity();
   }

   /**
    * 获取图形验证码
    */
   private void getPicCode() {
      // The only parameter is requestId, so the picture is tied to the current mRequestId. A
      // JsonParseException in onError shows no toast; other errors show the network message.
      OkHttpClientManager.Param param = new OkHttpClientManager.Param("requestId",
            mRequestId);
      OkHttpClientManager.postAsyn("https://api.app-portal.example/mi/jdy_app/api/logon/v1/AppLogonAction!picCode.do", new OkHttpClientManager.ResultCallback<GetPicCodeResult>() {
         @Override
         public void onError(Request request, Exception e) {
            if (!(e instanceof JsonParseException)) {
               ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }
         }

         @Override
         public void onResponse(GetPicCodeResult getPicCodeResult) {
            // A null body or a null result leaves the old picture in place without a message. The
            // result is checked before the code, so a failure code that arrives with no result is
            // silent too.
            if (getPicCodeResult == null) return;
            GetPicCodeResult.Result result = getPicCodeResult.getResult();
            if (result == null) return;

            if (getPicCodeResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
               ToastUtil.showToast(mContext, "刷新页面重新获取图片验证码~");
               return;
            }

            // The string in the result data is turned into a bitmap by Util.stringtoBitmap and
            // shown on the picture button.
            String picCodeUrl = result.getData();
            if (TextUtils.isEmpty(picCodeUrl)) return;
            getcheckimage.setImageBitmap(Util.stringtoBitmap(picCodeUrl));
         }
      }, param);
   }

   /**
    * 获取短信验证码
    */
   private void getMessageCode() {
      // The phone, the typed picture code and the current mRequestId are sent together.
      OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("phone", inputPhonenumber.getText().toString());
      OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("picCode", inputCheckimage.getText().toString());
      OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("requestId", mRequestId);
      ArrayList<OkHttpClientManager.Param> paramList = new ArrayList<>();
      paramList.add(param1);
      paramList.add(param2);
      paramList.add(param3);

      mRequestUtils.postAsyn("https://api.app-portal.example/mi/jdy_app/api/logon/v1/AppLogonAction!getMessageCode.do?", new RequestUtils.DataResultCallback<GetMessageCodeResult>() {
         @Override
         public void onError(Request request, Exception e) {
            // Loading is hidden and the button re-enabled before the toast. A parse error shows
            // the exception's own message; any other error shows the generic network text.
            mLoading.hide();
            getcheckcode.setEnabled(true);
            if (e instanceof JsonParseException) {
               ToastUtil.showToast(mContext, e.getMessage());
            } else {
               ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }
         }

         @Override
         public void onResponse(GetMessageCodeResult getMessageCodeResult) {
            // The button is re-enabled before the null checks, so every response path unlocks it.
            getcheckcode.setEnabled(true);
            mLoading.hide();
            if (getMessageCodeResult == null) return;

            GetMessageCodeResult.Result result = getMessageCodeResult.getResult();
            if (result == null)
               return;

            int code = getMessageCodeResult.getCode();

            // On success CountDownTimerUtils is started on the button with a 60000 ms total and a
            // 1000 ms tick, which is 60 one-second steps.
            if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
               new CountDownTimerUtils(getcheckcode, 60000L, 1000L).start();
            } else {
               // For code -1, autoLogin runs first and a new picture is fetched only after it
               // finishes. The server's message is shown for every non-success code, -1 included.
               if (code == -1) {
                  mRequestUtils.autoLogin(new RequestUtils.OnRequestFinishListener() {
                     @Override
                     public void onRequestFinish() {
                        getPicCode();
                     }
                  });
               }
               ToastUtil.showToast(mContext, result.getMsg());
            }
         }
      }, paramList);
   }

   /**
    * 校验短信验证码
    */
   private void checkSmsCode() {
      // The check sends only phone and smsCode; mRequestId is not part of this request.
      OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("phone", inputPhonenumber.getText().toString());
      OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("smsCode", inputCheckcode.getText().toString());
      ArrayList<OkHttpClientManager.Param> paramList = new ArrayList<>();
      paramList.add(param1);
      paramList.add(param2);

      mRequestUtils.postAsyn("https://api.app-portal.example/mi/jdy_app/api/logon/v1/AppLogonAction!checkMessageCode.do?", new RequestUtils.DataResultCallback<CheckSmsCodeResult>() {
         @Override
         public void onError(Request request, Exception e) {
            loginIn.setEnabled(true);
            mLoading.hide();
            // A new requestId is drawn on every failed check. The picture is fetched again under
            // this new id, so a later getMessageCode request matches the displayed picture.
            mRequestId = Util.getUuid();
            getPicCode();
            if (e instanceof JsonParseException) {
               ToastUtil.showToast(mContext, e.getMessage());
            } else {
               ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }
         }

         @Override
         public void onResponse(CheckSmsCodeResult checkSmsCodeResult) {
            // Loading is hidden first, and each early return below re-enables loginIn.
            mLoading.hide();

            if (checkSmsCodeResult == null) {
               loginIn.setEnabled(true);
               return;
            }
            CheckSmsCodeResult.Result result = checkSmsCodeResult.getResult();
            if (result == null) {
               loginIn.setEnabled(true);
               return;
            }

            // A rejected code is handled like onError: a new mRequestId and picture, so the user
            // must enter a new picture code before requesting another SMS code.
            if (checkSmsCodeResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
               mRequestId = Util.getUuid();
               getPicCode();
               ToastUtil.showToast(mContext, result.getMsg());
               loginIn.setEnabled(true);
               return;
            }

            CheckSmsCodeResult.Result.Data registerData = result.getData();
            if (registerData == null) {
               loginIn.setEnabled(true);
               return;
            }
            // The shared CommonParam is updated in place and read without a null check.
            // getRegistedUserInfo builds its URL from the file path set here, so these setters
            // must run before that call.
            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            commonParam.setRegisteredSeed(registerData.getSeed());
            commonParam.setRegisteredToken(registerData.getToken());
            commonParam.setRegisteredUserId(registerData.getUserId());
            commonParam.setUserFilePath(registerData.getFilepath());//该用户信息文件访问的相对路径

            //保存登录信息
            SharedPreferencesUtil sp = new SharedPreferencesUtil(getBaseContext());
            // The same four values are saved under fixed keys; "userId" is written again later
            // from the downloaded user info.
            sp.putString("api_token", commonParam.getRegisteredToken());
            sp.putString("userId", commonParam.getRegisteredUserId());
            sp.putString("seed", commonParam.getRegisteredSeed());
            sp.putString("user_file_path", commonParam.getUserFilePath());

            getRegistedUserInfo();
         }
      }, paramList);
   }

   /**
    * 获取注册成功的用户信息
    */
   private void getRegistedUserInfo() {
      // The URL is the user JSON host plus the relative path stored by checkSmsCode. For example,
      // host "h/" and path "u/1.json" give "h/u/1.json".
      CommonParam commonParam = CommonData.getInstance().getCommonParam();
      OkHttpClientManager.getAsyn(commonParam.getUserJsonUrlHost() + commonParam.getUserFilePath(), new OkHttpClientManager.ResultCallback<UserInfo>() {
         @Override
         public void onError(Request request, Exception e) {
            // loginIn is re-enabled, and mLoading was already hidden by checkSmsCode. A parse
            // error shows no toast.
            loginIn.setEnabled(true);
            if (!(e instanceof JsonParseException)) {
               ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }
         }

         @Override
         public void onResponse(UserInfo userInfo) {
            if (userInfo == null) {
               loginIn.setEnabled(true);
               return;
            }
            // Each user field is saved under its own key. "userId" replaces the value saved from
            // the check step.
            SharedPreferencesUtil sp = new SharedPreferencesUtil(getBaseContext());
            sp.putString("userId", userInfo.getUserId());
            sp.putString("nick_name", userInfo.getNickName());
            sp.putString("app_num", userInfo.getAppNum());
            sp.putString("uuid", userInfo.getUuid());
            sp.putInt("gender", userInfo.getGender());
            sp.putInt("registered", userInfo.getRegistered());
            sp.putInt("state", userInfo.getState());

            sp.putString("uncheck_file_path", userInfo.getUncheckFilePath());
            sp.putInt("auth_type", userInfo.getAuthType());
            sp.putString("user_icon", userInfo.getIcon());
            sp.putString("user_birthday", userInfo.getBirthday());
            sp.putString("user_momo", userInfo.getMemo());
            sp.putString("user_area_name", userInfo.getAreaNames());
            sp.putString("user_area_id", userInfo.getAreaIds());

            // The user is put into CommonData before the EventBus message is posted, so
            // subscribers that read CommonData see the new user. The chat token request and the
            // alias upload then start, and the screen closes.
            CommonData.getInstance().setUserInfo(userInfo);
            EventBus.getDefault().post(new MsgEvent("", "LoginSystem"));
            ConversationManager.getInstance().getChatToken(1, false);
            // updateDeviceAlias only starts an asynchronous request, so finishActivity runs
            // without waiting for its result.
            updateDeviceAlias();
            finishActivity();
         }
      });
   }

   /**
    * 上传极光registrationId，更新设备别名
    */
   public void updateDeviceAlias() {
      // The JPush registration id of this device is sent as registrationId. A parse error shows
      // its message, any other error shows the network text, and the response contents are not
      // used.
      String mRegistrationID = JPushInterface.getRegistrationID(mContext);
      OkHttpClientManager.Param param = new OkHttpClientManager.Param("registrationId", mRegistrationID);
      ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
      params.add(param);

      mRequestUtils.postAsyn("https://api.app-portal.example/mi/jdy_app/api/message/v1/AppMessageAction!updateDeviceAlias.do", new RequestUtils.DataResultCallback<UpdateDeviceIdResult>() {
         @Override
         public void onError(Request request, Exception e) {
            if (e instanceof JsonParseException) {
               ToastUtil.showToast(mContext, e.getMessage());
            } else {
               ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }

         }

         @Override
         public void onResponse(UpdateDeviceIdResult result) {
            if (result == null) return;
         }
      }, params);
   }

   /**
    * 点击输入框以外的区域时隐藏键盘
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {//监听点击事件
      // Activity.onTouchEvent only receives touches that no view consumed, so taps on the fields
      // don't reach here. While a view has focus, the touch is consumed and the result of hiding
      // the keyboard is returned; super runs only when nothing has focus.
      if (getCurrentFocus() != null) {
         InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
         return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
      }

      return super.onTouchEvent(event);
   }

   /**
    * The close button, back and a finished login all close the screen through this one AppManager
    * call.
    */
   private void finishActivity() {
      AppManager.getInstance().finishActivity();
   }
}
