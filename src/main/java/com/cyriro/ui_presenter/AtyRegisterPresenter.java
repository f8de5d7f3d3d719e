/*
 * Runs the two server calls of sign-up, sending a code to a phone and submitting the form, and
 * reports back to the activity that created the presenter. Both calls use RegisterHandler. It
 * shows a dialog at the start, hides it at the finish, parses the JSON reply and calls the
 * request's own onStatus only when status is true. Bad JSON or a network failure shows a generic
 * error toast.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyRegisterView;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：请求短信验证码，提交注册。The context must implement AtyRegisterView.
 */
public class AtyRegisterPresenter {
    Context context;
    AtyRegisterView atyRegisterView;

    public AtyRegisterPresenter(Context context) {
        this.context = context;
        // If the context does not implement AtyRegisterView, this cast throws ClassCastException
        // during construction.
        atyRegisterView = (AtyRegisterView) context;
    }

    /**
     * 请求验证码
     * @param phone 手机号
     */
    public void getCode(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        HttpUtils.post(context, URLS.URL_GET_CODE, params, new RegisterHandler() {
            @Override
            void onStatus(JSONObject jsonObject) {
                // 验证码已发送：禁用按钮并开始计时
                atyRegisterView.enableClick();
                atyRegisterView.waitCode();
            }
        });
    }

    /**
     * 提交注册
     */
    public void register(String phone, String code, String password, String nickname) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("nickname", nickname);
        HttpUtils.post(context, URLS.URL_REGISTER, params, new RegisterHandler() {
            @Override
            void onStatus(JSONObject jsonObject) throws JSONException {
                atyRegisterView.showToastMessage(jsonObject.getString("message"));
                atyRegisterView.finishActivity();
            }
        });
    }

    /**
     * Closes the screen without sending any request.
     */
    public void finishReturn() {
        atyRegisterView.finishActivity();
    }

    /**
     * Both calls answer {status, message}: a true status goes on, a false one shows the message.
     */
    abstract class RegisterHandler extends AsyncHttpResponseHandler {
        /**
         * Called only for replies whose status is true; a JSONException it throws is caught in
         * onSuccess and shown as the generic error.
         */
        abstract void onStatus(JSONObject jsonObject) throws JSONException;

        @Override
        public void onStart() {
            atyRegisterView.showDialog();
        }

        @Override
        public void onFinish() {
            // onFinish follows both success and failure, so the dialog from onStart closes either
            // way.
            atyRegisterView.dismissDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // A reply missing status or message throws JSONException and ends in the generic
                // error toast.
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getBoolean("status")) {
                    onStatus(jsonObject);
                } else {
                    atyRegisterView.showMessageDialog(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                atyRegisterView.showToastMessage(context.getString(R.string.error));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            atyRegisterView.showToastMessage(context.getString(R.string.error));
        }
    }
}
