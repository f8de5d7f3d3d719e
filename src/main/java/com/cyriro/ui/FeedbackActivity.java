/*
 * Feedback screen that posts the entered text as content to the feedback URL. A reply whose JSON
 * status is true shows a success toast and closes the screen. A false status, an unparsable body
 * or a network failure shows the generic error toast and keeps the text so the user can try again.
 */
package com.cyriro.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：把输入的文字发给后台
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                // Empty text is refused before any request is sent, and the toast for it reuses
                // the no_tiezi string.
                if (TextUtils.isEmpty(et_feedback.getText())) {
                    TostUtils.showShort(this, getString(R.string.no_tiezi));
                    break;
                }
                RequestParams params = new RequestParams();
                params.put("content", et_feedback.getText().toString());
                // The loopj handler is created here on the main thread and delivers its callbacks
                // on the thread that created it, so toasts and finish are called directly.
                HttpUtils.post(this, URLS.URL_FEEDBACK, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // getBoolean throws JSONException when status is missing or not a
                            // boolean, and that case falls to the error toast below.
                            if (new JSONObject(new String(responseBody)).getBoolean("status")) {
                                TostUtils.showShort(FeedbackActivity.this, getString(R.string.feedback_success));
                                finish();
                                // Returns so that success does not fall through to the error
                                // toast.
                                return;
                            }
                        } catch (JSONException e) {
                        }
                        TostUtils.showShort(FeedbackActivity.this, getString(R.string.error));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        TostUtils.showShort(FeedbackActivity.this, getString(R.string.error));
                    }
                });
                break;
        }
    }
}
