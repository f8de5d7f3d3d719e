/*
 * Reply editor that collects text, emoji and @mentions and sends them as a reply through
 * AtyReplyActityPresenter. The message, reference and floor IDs come from the launching intent in
 * initData, and btn_sure passes them with the text to the presenter's reply call, with a
 * three-second throttle. An emoji panel (rl_face) is shown or hidden by watching how much the
 * keyboard shrinks the layout, and it also responds to the back key. Picking a user in
 * MentionUserActivity returns through onActivityResult, which inserts "@name " at the cursor.
 */
package com.cyriro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.faceEmoji.FaceRelativeLayout;
import com.cyriro.ui_presenter.AtyReplyActityPresenter;
import com.cyriro.ui_view.AtyReplyView;
import com.cyriro.util_tool.TostUtils;

/**
 * 回复页面
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener, FaceRelativeLayout.Iface, AtyReplyView{
    private TextView tv_head;
    private ImageView img_back,btn_at;
    private Button btn_sure;
    private EditText edi_replay;

    //表情面板
    RelativeLayout rl_choose_face; //底部标签栏
    private FaceRelativeLayout rl_face;
    private CustomProgressDialog customProgressDialog;
    //软键盘显示
    private InputMethodManager imm;


    /**
     * 需要跳转的上个页面传递过来的参赛
     */
    private String message_id =null;
    private String reference_id = null;
    private String floor = null;
    /**
     * The same request code is used when MentionUserActivity is started and when its result is
     * matched in onActivityResult.
     */
    private int USER_RESUT=400;
    private AtyReplyActityPresenter atyReplyActityPresenter;

    //记录防止点击上一次时间
    long time = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        // showSoftkey and hideSoftkey both go through this manager.
        imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        atyReplyActityPresenter = new AtyReplyActityPresenter(this);
        initView();
        // initView must run first because initData sets a hint on edi_replay, which is looked up
        // in initView.
        initData();
    }

    /**
     * 初始化
     */
    public void initView(){
        edi_replay = (EditText) findViewById(R.id.edi_replay);//回复的信息
        //headView
        tv_head    = (TextView) findViewById(R.id.tv_head);


        btn_sure   = (Button) findViewById(R.id.btn_sure);//提交的button
        btn_sure.setOnClickListener(this);
        img_back  = (ImageView) findViewById(R.id.img_back);//返回button
        img_back.setOnClickListener(this);

        btn_at     = (ImageView) findViewById(R.id.btn_at);//@的button
        btn_at.setOnClickListener(this);
        //表情控件
        rl_choose_face   = (RelativeLayout) findViewById(R.id.ll_facechoose);//底部标签栏
        rl_face = (FaceRelativeLayout) findViewById(R.id.rl_face);//表情软键盘
        rl_face.setIface(this);

        //获得焦点的输入框作为表情输入目标
        edi_replay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Whichever field gains focus becomes the one that rl_face inserts emoji into.
                rl_face.setEt_sendmessage((EditText) v);
            }
        });


        //触摸输入框时隐藏表情选择栏
        edi_replay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_choose_face.setVisibility(View.GONE);
                // Returning false lets the EditText still handle the touch itself, for example
                // placing the cursor.
                return false;
            }
        });
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.wait_data));
        customProgressDialog.setCancelable(false);
        tv_head.setText(getResources().getString(R.string.tv_reply));

        //根据软键盘弹出高度切换表情栏显示
        final View activityRootView = getWindow().getDecorView().findViewById(R.id.post_editor_dialog);
        if(activityRootView != null){
            ViewTreeObserver vto = activityRootView.getViewTreeObserver();
            if(vto != null){
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // This starts at 0, and the panel's visibility changes only when the height
                    // difference changes. That avoids repeated work on layout passes that move
                    // nothing.
                    int lastHeightDiff;

                    @Override
                    public void onGlobalLayout() {
                        View rootView = activityRootView.getRootView();
                        if(rootView != null){
                            // The keyboard shrinks the activity view below its root. For example,
                            // a 1920 px root with a 1100 px activity view gives 820, which is
                            // above 200, so rl_face is shown. A difference of 0 hides it.
                            int heightDiff = rootView.getHeight() - activityRootView.getHeight();

                            if(heightDiff != lastHeightDiff){
                                if(heightDiff > 200){
                                    rl_face.setVisibility(View.VISIBLE);
                                }else{
                                    rl_face.setVisibility(View.GONE);
                                }
                                lastHeightDiff = heightDiff;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                //返回上一页
                finish();
                break;
            case R.id.btn_at:
                //@相关人员
                Intent intent=new Intent(this,MentionUserActivity.class);
                startActivityForResult(intent, USER_RESUT);
                break;
                case R.id.btn_sure:
                // An empty field only shows a toast. Otherwise the reply is sent at most once
                // every 3000 ms.
                if (!TextUtils.isEmpty(edi_replay.getText())){

                    //如果上次时间大于3秒,才可以再次点击,预防重复点击
                    if (System.currentTimeMillis() - time > 3000) {
                        String content = edi_replay.getText().toString();
                        //认定为能点击
                        atyReplyActityPresenter.reply(message_id, reference_id, content, floor);
                        // The timestamp is updated only after a send, so a second tap 1000 ms
                        // later does nothing and shows no message.
                        time = System.currentTimeMillis();
                    }

                }else {
                    showToastMessage(getString(R.string.reply_nomessage));
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接收跳转过来传递的参数
     */
    public void initData(){
        Intent intent = getIntent();
        //接收传递的相关内容 主要用于提交评论
        if (intent.hasExtra("REPLY_MESSAGE_ID")){
            message_id = intent.getStringExtra("REPLY_MESSAGE_ID");
        }

        if (intent.hasExtra("REPLY_REFERENCE_ID")){
            reference_id = getIntent().getStringExtra("REPLY_REFERENCE_ID");
        }
        if (intent.hasExtra("REPLY_FLOOR")){
            floor = getIntent().getStringExtra("REPLY_FLOOR");
            if(floor!=null){
                // A floor of "3" gives the hint "回复 3L :".
                edi_replay.setHint("回复 "+floor+"L :");
            }
        }
    }
    @Override
    public void showSoftkey() {
        imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void hideSoftkey() {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A back press first closes a visible emoji panel and consumes the key. Only otherwise
            // does it fall through to the default handling, which normally closes the screen.
            if (rl_face.getVisibility() == View.VISIBLE) {
                // INVISIBLE hides the panel but keeps its space in the layout, unlike the GONE
                // used elsewhere.
                rl_face.setVisibility(View.INVISIBLE);
                rl_choose_face.setVisibility(View.GONE);
                isProcessed = true;
            }
        }

        if (!isProcessed) {
            isProcessed = super.onKeyDown(keyCode, event);
        }
        return isProcessed;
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
    public void showToastMessage(String message) {
        TostUtils.showShort(this, message);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    //软键盘管理
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled. arg1 == 1 hides rl_face, but only when the
            // label bar rl_choose_face is already GONE, and any other arg1 shows it.
            switch (msg.what) {
                case 1:
                    int navHeight = msg.arg1;
                    if (navHeight == 1) {// 软件盘隐藏
                        if (rl_choose_face.getVisibility() == View.GONE)
                            rl_face.setVisibility(View.GONE);
                    } else {// 软件盘显示
                        rl_face.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    //添加提醒用户
    @Override
    protected void onActivityResult(int requestCode,  int resultCode,  Intent data) {

        if (requestCode == USER_RESUT&&data!=null) {
            // getSelectionStart returns -1 when there is no cursor, and that case is sent to the
            // append branch.
            int index = edi_replay.getSelectionStart();
            // For a returned USER_NAME of "alice", the text inserted is "@alice ".
            String insetString = "@"+data.getExtras().getString("USER_NAME")+" ";
            Editable edit = edi_replay.getEditableText();//获取EditText的文字
            // An index equal to the text length also appends, which puts the mention at the end
            // just as an insert would.
            if (index < 0 || index >= edit.length () ){
                edit.append(insetString);
            }else{
                edit.insert(index,insetString);//光标所在位置插入文字
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
