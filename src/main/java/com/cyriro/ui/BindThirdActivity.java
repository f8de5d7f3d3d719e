/*
 * Screen for binding or unbinding Weibo and QQ accounts. It reads each one's bound state from
 * SpUtils, then sets the button text and flags through the set methods. Clicks go to
 * AtyBindThirdPresenter: a bound account is unbound, and an unbound one starts an Umeng login for
 * that platform. The presenter reports back through the AtyBindThirdView methods, and
 * onActivityResult passes SSO results to Umeng so that login can complete.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyriro.R;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.ui_presenter.AtyBindThirdPresenter;
import com.cyriro.ui_view.AtyBindThirdView;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 绑定第三方账号：微博和QQ。The bound state is read from SP "provider"+name, as the login and
 * the bind presenter store it.
 */
public class BindThirdActivity extends BaseActivity implements AtyBindThirdView, View.OnClickListener {
    private Button btn_bind_weibo, btn_bind_qq;
    /**
     * These flags mirror the button state, and onClick reads them to choose between bind and
     * unbind, so change them only through the set methods.
     */
    private boolean weiboBind = false;
    private boolean qqBind = false;
    CustomProgressDialog customProgressDialog;
    AtyBindThirdPresenter atyBindThirdPresenter;
    /**
     * The same Umeng descriptor LoginActivity uses. This controller is also passed to the
     * presenter, so its config holds the SSO handler that onActivityResult looks up.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third);
        atyBindThirdPresenter = new AtyBindThirdPresenter(this);
        btn_bind_weibo = (Button) findViewById(R.id.btn_bind_weibo);
        btn_bind_qq = (Button) findViewById(R.id.btn_bind_qq);
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getString(R.string.wait_data));
        findViewById(R.id.img_back).setOnClickListener(this);
        btn_bind_weibo.setOnClickListener(this);
        btn_bind_qq.setOnClickListener(this);
        // An empty or missing value means unbound, and any non-empty stored value counts as bound.
        if (TextUtils.isEmpty((String) SpUtils.get(this, "providerweibo", ""))) {
            setWeiboUnBind();
        } else {
            setWeiboBind();
        }
        if (TextUtils.isEmpty((String) SpUtils.get(this, "providerqzone", ""))) {
            setQqUnBind();
        } else {
            setQqBind();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_bind_weibo:
                if (weiboBind) {
                    // Unbinding uses the provider names weibo and qzone, the same suffixes as the
                    // SP keys read in onCreate.
                    atyBindThirdPresenter.unbindThird("weibo");
                } else {
                    atyBindThirdPresenter.Login(SHARE_MEDIA.SINA, mController);
                }
                break;
            case R.id.btn_bind_qq:
                if (qqBind) {
                    atyBindThirdPresenter.unbindThird("qzone");
                } else {
                    // QQ is bound through the QZONE platform, which matches the qzone provider
                    // name.
                    atyBindThirdPresenter.Login(SHARE_MEDIA.QZONE, mController);
                }
                break;
        }
    }

    @Override
    public void setWeiboBind() {
        weiboBind = true;
        btn_bind_weibo.setText(getString(R.string.unbind));
    }

    @Override
    public void setWeiboUnBind() {
        weiboBind = false;
        btn_bind_weibo.setText(getString(R.string.bind));
    }

    @Override
    public void setQqBind() {
        qqBind = true;
        btn_bind_qq.setText(getString(R.string.unbind));
    }

    @Override
    public void setQqUnBind() {
        qqBind = false;
        btn_bind_qq.setText(getString(R.string.bind));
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
    public void showToastMessage(String msg) {
        TostUtils.showShort(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**SSO授权回调 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        // The handler is null when the request code does not belong to an Umeng SSO flow, and then
        // the result is ignored here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
