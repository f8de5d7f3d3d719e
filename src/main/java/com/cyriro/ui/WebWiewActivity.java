/*
 * Loads the page from the "URL" intent extra in an in-app WebView, showing a progress bar until
 * loading reaches 100. JavaScript and DOM storage are on and file access is off. The page title
 * sets the header, supplies the share popup's text and turns sharing on. Back, from the header
 * button or the hardware key, finishes the activity, first reopening MainActivity if the
 * "RETURN_MAIN" extra was present. onActivityResult passes results to the sharing SDK's SSO
 * handler.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.cusui.SharePopWinUrl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class WebWiewActivity extends BaseActivity implements View.OnClickListener {
    private WebView wv_content;
    private ImageView img_back, img_sure;
    private TextView tv_head;
    private ProgressBar pb_progress;
    private boolean returnMain = false;
    /**
     * title_content holds the shortened header text, while content holds the full page title,
     * which is what the share popup receives.
     */
    private String title_content = "示例应用";
    private String content = "示例应用";
    /**
     * Used for sharing when no URL extra is given; in that case nothing is loaded into the
     * WebView.
     */
    private String url = "http://www.sample-app.example";
    private Intent intent;
    /**
     * Stays false until the first title arrives, so the share button does nothing before then.
     */
    private boolean canTouch = false;
    private SharePopWinUrl sharePopWinUrl;
    UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.login");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_wiew);
        initView();
        initData();
    }

    private void initView() {
        wv_content = (WebView) findViewById(R.id.wv_content);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_sure = (ImageView) findViewById(R.id.img_sure);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);

        //*****进度条********
        pb_progress.setMax(100);

        img_sure.setImageResource(R.drawable.btn_more);

        img_back.setOnClickListener(this);
        img_sure.setOnClickListener(this);
        wv_content.getSettings().setJavaScriptEnabled(true); //设置以获取js代码,直接在这里设置而不是在布局文件中
        wv_content.getSettings().setAllowFileAccess(false);
        wv_content.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_content.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_content.getSettings().setDomStorageEnabled(true);
        wv_content.setWebViewClient(new WebViewClient() { //设置在本WebView返回而不是跳到外部浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded into this same view, and returning true stops the
                // default handling from also acting on it.
                view.loadUrl(url);
                return true;
            }
        });
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The full title is saved before it is shortened, so sharing gets the whole text.
                content = title;
                // Titles longer than 12 characters are cut for the header: a 20-character title
                // becomes its first 12 characters plus "...", 15 characters in all.
                if (title.length()>12){
                    title=title.substring(0,12)+"...";
                }
                tv_head.setText(title);
                title_content = title;
                canTouch = true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and nothing shows it again, so later navigations in
                // this view show no progress.
                if (newProgress==100){
                    pb_progress.setVisibility(View.GONE);
                }
                pb_progress.setProgress(newProgress);
            }
        });
    }

    private void initData() {

        intent = getIntent();
        if (intent.hasExtra("URL")) {
            url = intent.getStringExtra("URL");
            wv_content.loadUrl(url);
            // RETURN_MAIN counts only when URL is also present, and only its presence matters, not
            // its value.
            if (intent.hasExtra("RETURN_MAIN")) {
                returnMain = true;
            }
        }
    }

    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // The hardware back key goes through the header button's handler, so it closes the
            // activity instead of stepping back through the WebView's page history.
            img_back.performClick();
            return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the
                // front and removes the activities above it, instead of stacking a new one.
                if (returnMain) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.img_sure:
                if (canTouch){
                    // A new popup is built on every tap, using the url field and the full page
                    // title.
                    sharePopWinUrl = new SharePopWinUrl(WebWiewActivity.this, mController, url, content);
                    if (sharePopWinUrl.isShowing()) {
                        sharePopWinUrl.dismiss();
                    } else {
                        sharePopWinUrl.showAtLocation((View) findViewById(R.id.img_sure), Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        // Only request codes that the SSO config maps to a handler are passed on; other results
        // are ignored here.
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


}
