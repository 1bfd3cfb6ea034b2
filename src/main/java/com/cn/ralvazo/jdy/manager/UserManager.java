/*
 * Handles removing users from the blacklist. removeUserByBlack shows a confirmation dialog that
 * cannot be dismissed from outside it, and on confirm posts a blacklist request for the user with
 * action -1. The server's message is shown as a toast, and on result code 1 the listener receives
 * the reversed action. Instances are obtained through get(), which passes the call to the nested
 * Companion.
 */
package com.cn.ralvazo.jdy.manager;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.UserBaseResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/*
* 用户管理类
* */
public final class UserManager {

    private static UserManager instance;

    public static final Companion Companion = new Companion();

    public final void handleFocusUser() {
    }

    private final void handlePullBack(String userId,int action, OnPullBackListener listener){
        final List<OkHttpClientManager.Param> params = new ArrayList<>();
        // Explicit indices 0 and 1 fix the order so that userId always comes before action.
        params.add(0, new OkHttpClientManager.Param("userId", userId));
        params.add(1, new OkHttpClientManager.Param("action", String.valueOf(action)));

        RequestUtils.getInstance().postAsyn("https://api.cloud.example/mi/jdy_app/api/user/v1/AppUserAction!putUserInBlackList.do", new RequestUtils.DataResultCallback<UserBaseResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Parse errors show their own message and any other exception shows the
                // network-error string; the listener is not told about errors.
                if(e != null) {
                    ToastUtils.showShort(e instanceof JsonParseException ? e.getMessage() : App.getInstance().getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserBaseResult response) {
                if(response == null) return;
                UserBaseResult.Result result = response.getResult();
                if(result!= null) {
                    // Only code 1 counts as success; any other code shows the server message
                    // without calling the listener, and a null result object shows nothing at all.
                    if(response.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                        ToastUtils.showShort(result.getMsg());
                        // Example: an unblock request sends action -1, so the listener receives 1;
                        // a request with action 1 would report -1.
                        int act = action == 1?-1:1 ;
                        if(listener != null) {
                            listener.onBlackActionSuccess(act);
                        }
                    }else {
                        ToastUtils.showShort(result.getMsg());
                    }
                }
            }
        }, params);
    }

    public final void removeUserByBlack(final Context context,final String userId ,final OnPullBackListener listener) {
        // Back presses and outside touches are turned off, so the dialog closes only through its
        // buttons, and isDestroyOnDismiss releases it once closed.
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(Boolean.FALSE)
                .dismissOnTouchOutside(Boolean.FALSE)
                .asConfirm(null,context.getResources().getString(R.string.relieving_blackout_tips),()->{
                    // Only the confirm callback sends the request; cancelling does nothing.
                    handlePullBack(userId,-1,listener);
                }).show();
    }

    public static final synchronized UserManager get() {
        return Companion.get();
    }

    public interface OnPullBackListener{
        void onBlackActionSuccess(int action);
    }

    public static final class Companion {
        private Companion() {
        }

        private final UserManager getInstance() {
            return instance == null ? new UserManager():instance;
        }

        public final synchronized UserManager get() {
            UserManager manager = getInstance();
            if (manager == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            return manager;
        }
    }

}
