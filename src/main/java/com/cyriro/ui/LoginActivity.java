/*
 * Login screen that hands all work to AtyLoginPresenter. The login button passes the typed account
 * and password, and the register link asks the presenter to navigate. The WeChat, QQ and Weibo
 * buttons start a third-party login through the Umeng controller with a matching provider name.
 * The presenter drives the screen back through the AtyLoginView methods for the progress dialog,
 * toasts, alerts, navigation and closing. onActivityResult forwards results to the Umeng SSO
 * handler so third-party logins can complete.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyriro.R;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.ui_presenter.AtyLoginPresenter;
import com.cyriro.ui_view.AtyLoginView;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 登录：账号密码登录，或微信、QQ、微博第三方登录
 */
public class LoginActivity extends BaseActivity implements AtyLoginView, View.OnClickListener {

    /**
     * The same descriptor BindThirdActivity uses, and the SSO handler looked up in
     * onActivityResult comes from this controller's config.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private EditText et_login, et_password;
    /**
     * 进度框
     */
    CustomProgressDialog customProgressDialog;

    AtyLoginPresenter atyLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        atyLoginPresenter = new AtyLoginPresenter(this);
        et_login = (EditText) findViewById(R.id.et_login);
        et_password = (EditText) findViewById(R.id.et_password);
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.wait_data));
        // Not cancelable, so the dialog stays up until the presenter calls dismissDialog.
        customProgressDialog.setCancelable(false);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.btn_weibo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_login:
                // The values are passed exactly as typed, with no trimming or empty check in this
                // screen.
                atyLoginPresenter.toLogin(et_login.getText().toString(), et_password.getText().toString());
                break;
            case R.id.tv_register:
                atyLoginPresenter.intentView(RegisterActivity.class);
                break;
            case R.id.btn_weixin:
                // The last argument is the provider name, and qzone and weibo match the names
                // BindThirdActivity uses.
                atyLoginPresenter.thirdLogin(this, mController, SHARE_MEDIA.WEIXIN, "weixin");
                break;
            case R.id.btn_qq:
                atyLoginPresenter.thirdLogin(this, mController, SHARE_MEDIA.QZONE, "qzone");
                break;
            case R.id.btn_weibo:
                atyLoginPresenter.thirdLogin(this, mController, SHARE_MEDIA.SINA, "weibo");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**SSO授权回调 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showToastMessage(String msg) {
        TostUtils.showShort(this, msg);
    }

    @Override
    public void showMessageDialog(String message) {
        DialogShowUtils.showAlertConfirm(this, message);
    }

    @Override
    public void showDialog() {
        customProgressDialog.show();
    }

    @Override
    public void dismissDialog() {
        customProgressDialog.dismiss();
    }

    @Override
    public void intentView(Class<?> cls) {
        // A plain start with no extras or flags. The presenter picks the target, as with
        // RegisterActivity above.
        startActivity(new Intent(this, cls));
    }
}
