/*
 * Opens a single message list chosen by which extra key the launching intent carries, sets the
 * header text to match, and puts that fragment into the content frame. initView must run before
 * initData, because initData writes to tv_head.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.ui_fragment.MessageActiveAtFg;
import com.cyriro.ui_fragment.MessageActiveReplyFg;
import com.cyriro.ui_fragment.MessageActiveZanFg;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
    }

    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_back.setOnClickListener(this);
    }

    public void initData() {
        // 获取启动Intent
        Intent intent = getIntent();
        // Only the presence of a key matters, not its value. Keys are checked in the order reply,
        // mention, zan, so if several are present the first wins. If none is present, the header
        // keeps its layout text and the frame stays empty.
        if (intent.hasExtra("MESSAGE_REPLY")) {
            tv_head.setText(getString(R.string.tv_reply));
            // replace drops the list that a restored activity brings back, so one list shows.
            // commitAllowingStateLoss lets it go through even after state is saved. The
            // transaction is then not kept if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_mesgcontent, new MessageActiveReplyFg())
                    .commitAllowingStateLoss();
        }else if (intent.hasExtra("MESSAGE_MENTION")){
            tv_head.setText(getString(R.string.at_mine));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_mesgcontent, new MessageActiveAtFg())
                    .commitAllowingStateLoss();
        }else if (intent.hasExtra("MESSAGE_ZAN")){
            tv_head.setText(getString(R.string.tv_zan));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_mesgcontent, new MessageActiveZanFg())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // The switch only handles img_back, the one view registered in initView.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
