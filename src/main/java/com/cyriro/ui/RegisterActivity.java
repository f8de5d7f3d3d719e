/*
 * Registration screen that checks the phone, nickname, password and confirmation-code fields
 * before handing them to AtyRegisterPresenter. Button clicks arrive in onClick, which validates
 * input and either shows a toast or calls the presenter to request a code or to register. The
 * presenter answers through the AtyRegisterView methods: it shows and dismisses the progress
 * dialog, shows messages, closes the screen, and drives the code button through enableClick and
 * waitCode.
 */
package com.cyriro.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.ui_presenter.AtyRegisterPresenter;
import com.cyriro.ui_view.AtyRegisterView;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.StringUtils;
import com.cyriro.util_tool.TostUtils;

public class RegisterActivity extends BaseActivity implements AtyRegisterView,View.OnClickListener{
    private ImageView img_back;
    private TextView tv_head;
    private Button btn_getconfirmcode;
    private Button btn_submit;
    private EditText et_phonenumber,et_password,et_confirmcode,et_nickname;
    /**
     * 进度框
     */
    CustomProgressDialog customProgressDialog;

    AtyRegisterPresenter atyRegisterPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The presenter receives this activity as its view, so its callbacks land in the methods
        // below, including while initView is still wiring the widgets.
        atyRegisterPresenter = new AtyRegisterPresenter(this);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head  = (TextView) findViewById(R.id.tv_head);
        btn_getconfirmcode = (Button) findViewById(R.id.btn_getconfirmcode);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_nickname    = (EditText) findViewById(R.id.et_nickname);
        et_password    = (EditText) findViewById(R.id.et_password);
        et_confirmcode = (EditText) findViewById(R.id.et_confirmcode);
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.get_data));
        // Back presses cannot close the dialog, so it stays up until the presenter calls
        // dismissDialog.
        customProgressDialog.setCancelable(false);
        img_back.setOnClickListener(this);
        btn_getconfirmcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                atyRegisterPresenter.finishReturn();
                break;
            case R.id.btn_getconfirmcode://获取验证码
                // Before a code is requested the number must be non-empty and must pass
                // StringUtils.isMobileNO. Each failed check shows its own toast and uses break to
                // leave the switch.
                if (TextUtils.isEmpty(et_phonenumber.getText())){
                    showToastMessage(getString(R.string.no_phone));
                    break;
                }
                //判断手机号码格式是否正确
                if (!StringUtils.isMobileNO(et_phonenumber.getText().toString()))    {
                    showToastMessage(getString(R.string.error_phone));
                    break;
                }
                //请求验证码
                atyRegisterPresenter.getCode(et_phonenumber.getText().toString());
                break;
            case R.id.btn_submit://提交注册
                // Submission checks only for empty fields, in the order phone, nickname, password,
                // code, and the number's format is not checked again here. The first empty field
                // stops the click after its toast.
                if (TextUtils.isEmpty(et_phonenumber.getText())){
                    showToastMessage(getString(R.string.no_phone));
                    break;
                }
                if (TextUtils.isEmpty(et_nickname.getText())){
                    showToastMessage(getString(R.string.no_nickname));
                    break;
                }
                if (TextUtils.isEmpty(et_password.getText())){
                    showToastMessage(getString(R.string.no_password));
                    break;
                }
                if (TextUtils.isEmpty(et_confirmcode.getText())){
                    showToastMessage(getString(R.string.no_confirmcode));
                    break;
                }

                String phoneNum = et_phonenumber.getText().toString();
                String confirmcode = et_confirmcode.getText().toString();
                String password = et_password.getText().toString();
                String nickname = et_nickname.getText().toString();

                //提交注册
                atyRegisterPresenter.register(phoneNum,confirmcode,password,nickname);
                break;

        }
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
    public void showMessageDialog(String message) {
        DialogShowUtils.showAlertConfirm(this,message);
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(this,message);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * 禁用获取认证码button
     */
    @Override
    public void enableClick() {
        // The button is only disabled here; it is enabled again only in waitCode's onFinish.
        btn_getconfirmcode.setEnabled(false);
    }

    /**
     * 验证码计时
     */
    @Override
    public void waitCode() {
        // The countdown runs 180000 ms in 1000 ms steps, which is three minutes of once-per-second
        // updates to the button label.
        new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, so 179400
                // ms shows as "179".
                btn_getconfirmcode.setText(""+millisUntilFinished / 1000);
            }
            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and gets back its original
                // label and background.
                btn_getconfirmcode.setEnabled(true);
                btn_getconfirmcode.setText(getString(R.string.getconfirmcode));
                btn_getconfirmcode.setBackgroundResource(R.drawable.bg_white_gray);
            }
        }.start();
    }
}
