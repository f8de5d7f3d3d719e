/*
 * Settings menu that sends each tapped row in onClick to its own action. Rows can open other
 * screens, show a share popup, clear the cached folder after confirmation, check for an update, or
 * log out. Logging out clears SpUtils storage, broadcasts EXIT_APPLICATION and finishes this
 * screen. The social-service controller is created once per activity, and both the share popup and
 * the SSO result forwarding in onActivityResult use it.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.R;
import com.cyriro.cusui.SharePopWinPost;
import com.cyriro.listener.CusClickListener;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.FileUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SetActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_back;
    private TextView tv_head,tv_setting_about,tv_exitcode,tv_update,tv_setting_feedback,tv_setting_clear,tv_setting_boind,tv_setting_invite;

    private SharePopWinPost sharePopUpWindow;
    /**
     * Built when the activity object is constructed, so it exists before onCreate and is reused by
     * every share popup and SSO callback of this screen.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_more);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head  = (TextView) findViewById(R.id.tv_head);
        tv_setting_about = (TextView) findViewById(R.id.tv_setting_about);
        tv_exitcode = (TextView) findViewById(R.id.tv_exitcode);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_setting_feedback = (TextView) findViewById(R.id.tv_setting_feedback);
        tv_setting_clear = (TextView) findViewById(R.id.tv_setting_clear);
        tv_setting_boind = (TextView) findViewById(R.id.tv_setting_boind);
        tv_setting_invite = (TextView) findViewById(R.id.tv_setting_invite);

        img_back.setOnClickListener(this);
        tv_setting_about.setOnClickListener(this);
        tv_exitcode.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_setting_feedback.setOnClickListener(this);
        tv_setting_clear.setOnClickListener(this);
        tv_setting_boind.setOnClickListener(this);
        tv_setting_invite.setOnClickListener(this);

        tv_head.setText(getString(R.string.map_set));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_setting_boind:
                Intent intent_bind = new Intent();
                intent_bind.setClass(SetActivity.this, BindThirdActivity.class);
                startActivity(intent_bind);
                break;
            case R.id.tv_setting_invite:
                //分享邀请
                sharePopUpWindow = new SharePopWinPost(this, mController, null);
                if (sharePopUpWindow.isShowing()) {
                    sharePopUpWindow.dismiss();
                } else {
                    // The popup is shown at the bottom of the window, with the invite row passed
                    // as the anchor for its window token.
                    sharePopUpWindow.showAtLocation((View) findViewById(R.id.tv_setting_invite), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_setting_clear:
                // The folder is cleared only if the user confirms, through
                // clearCacheClickListener.
                DialogShowUtils.showbtnAlertConfirm(this,getString(R.string.setting_clear_sure),clearCacheClickListener);
                break;
            case R.id.tv_update:
                // Automatic popups are turned off so that the listener below decides what to show
                // for each status.
                UmengUpdateAgent.setUpdateAutoPopup(false);

                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(SetActivity.this, updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(SetActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            case 2: // none wifi
                                // Status 2 opens the same update dialog as status 0.
                                UmengUpdateAgent.showUpdateDialog(SetActivity.this, updateInfo);
                                break;
                            case 3: // time out
                                Toast.makeText(SetActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // The check starts only after the listener is registered, so the result is
                // delivered to that listener.
                UmengUpdateAgent.update(this);
                break;
            case R.id.tv_setting_feedback:
                Intent intent = new Intent(SetActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_setting_about:
                intentView(About_activity.class);
                break;
                case R.id.tv_exitcode://退出登录

                    // Stored preferences are cleared before the broadcast, so screens that react
                    // to EXIT_APPLICATION see the logged-out state.
                    SpUtils.clear(this);
                    //发送关闭activity的广播
                    sendBroadcast(new Intent().setAction("EXIT_APPLICATION"));
                    finish();
                    break;
            default:
                break;
        }
    }

    /**
     * Shared helper that starts the given activity class with an empty intent.
     */
    public void intentView(Class<?> cls){
        Intent intent=new Intent(this,cls);
        startActivity(intent);
    }


    /**
     * 确认清除缓存
     */
    CusClickListener clearCacheClickListener = new CusClickListener() {
        @Override
        public void onClick(View v) {
            // Deletes the "cyriro" folder under the external storage root. The success toast is
            // shown without checking the result of the delete.
            FileUtils.deleteFolderFile(Environment.getExternalStorageDirectory()+"/cyriro", true);
            TostUtils.showShort(SetActivity.this, "清除缓存成功!");
            // getAlertDialog comes from the base class; it is expected to return the confirmation
            // dialog opened by showbtnAlertConfirm.
            getAlertDialog().dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**SSO授权回调 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
