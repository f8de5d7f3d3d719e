/*
 * Runs the app's four-tab main screen, switching the find, club, message and mine fragments inside
 * fl_content by hiding every created fragment and then showing, or lazily adding, the chosen one.
 * Tab changes, button clicks and app-wide broadcasts (logout, push, login, new post) all go
 * through these same hide-then-show helpers, so each switch leaves just the chosen fragment
 * visible. The message and mine tabs, and the post and map-making buttons, treat a non-empty login
 * user id as logged in and otherwise open LoginActivity; on return the find tab is selected if the
 * user is still logged out. A floating menu is toggled by btn_menu and closed on each tab change
 * and on pause, and the back key needs two presses within two seconds to end the process.
 */
package com.cyriro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.cusui.NestRadioGroup;
import com.cyriro.service.GetUnreadMessageService;
import com.cyriro.service.GetUserMapGroupService;
import com.cyriro.service.OffMapService;
import com.cyriro.service.WebSocketServiceSystem;
import com.cyriro.ui_fragment.MainClubFg;
import com.cyriro.ui_fragment.MainFindFg;
import com.cyriro.ui_fragment.MainMessageFg;
import com.cyriro.ui_fragment.MainMineFg;
import com.cyriro.ui_presenter.AtyMainPresenter;
import com.cyriro.ui_view.AtyMainView;
import com.cyriro.util_jiguang.ExampleUtil;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.umeng.update.UmengUpdateAgent;

/**
 * Serves as the view for AtyMainPresenter (exitView, showMessage, dissMessage, closeFloatMenu) and
 * as the listener for both the tab group and its own clickable views.
 */
public class MainActivity extends BaseActivity implements AtyMainView, NestRadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Tab fragments, each null until first shown or until recovered from the fragment manager on
     * restore; LOGIN_SUCCESS resets the message and mine ones to null to force a rebuild.
     */
    private MainClubFg mainClubFg;
    private MainFindFg mainFindFg;
    private MainMineFg mainMineFg;
    private MainMessageFg mainMessageFg;
    private BroadcastReceiver broadcastReceiver;
    /**
     * True while the floating menu layer rl_background_btn is shown; btn_menu sets it and
     * closeFloatMenu clears it.
     */
    private boolean menuViisible;
    /**
     * Time in ms of the last back press that showed the exit toast; 0 means none yet, so the first
     * press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * rl_guid is a guide overlay shown on the first launch; rl_background_btn is the floating menu
     * layer, and tapping it closes the menu.
     */
    private RelativeLayout rl_guid, rl_background_btn;
    private AtyMainPresenter atyMainPresenter;
    private User user;
    private ImageView btn_menu, im_message, img_map, img_tie;
    private RadioButton rb_find, rb_club, rb_message, rb_center;
    private NestRadioGroup rg_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //友盟自动更新
        UmengUpdateAgent.update(this);
        //极光推送注册
        registerMessageReceiver();
        // The presenter is built before the tab fragments, because initMainMineFg reads its local
        // user.
        atyMainPresenter = new AtyMainPresenter(this);
        // Registers the receiver for logout, push, login and new-post broadcasts; onDestroy
        // unregisters it.
        broadCastReceiver();
        iniView();
        // A restored activity already holds its tab fragments: they are taken back, not added again.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFindFg) {
                mainFindFg = (MainFindFg) fragment;
            } else if (fragment instanceof MainClubFg) {
                mainClubFg = (MainClubFg) fragment;
            } else if (fragment instanceof MainMessageFg) {
                mainMessageFg = (MainMessageFg) fragment;
            } else if (fragment instanceof MainMineFg) {
                mainMineFg = (MainMineFg) fragment;
            }
        }
        // The message fragment is attached first (added, or shown if restored), then every
        // fragment is hidden and the find tab is shown as the starting page; the transactions run
        // in commit order, so the hide lands after the add.
        initMainMessageFg();
        hideFragment();
        initMainFragment();
        // A non-empty user id counts as logged in and starts the websocket, map-group and
        // unread-message services; the map-group service gets the id as its USERID extra.
        user = UserUtils.getLoginUser(this);
        if (!"".equals(user.getUser_id())) {
            startService(new Intent(this, WebSocketServiceSystem.class));
            startService(new Intent(this, GetUserMapGroupService.class).putExtra("USERID", user.getUser_id()));
            startService(new Intent(this, GetUnreadMessageService.class));

        }
    }

    private void iniView() {
        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        rg_main = (NestRadioGroup) findViewById(R.id.rg_main);
        rb_find = (RadioButton) findViewById(R.id.rb_find);
        rb_club = (RadioButton) findViewById(R.id.rb_club);
        rb_message = (RadioButton) findViewById(R.id.rb_message);
        rb_center = (RadioButton) findViewById(R.id.rb_center);
        im_message = (ImageView) findViewById(R.id.im_message);
        rl_guid = (RelativeLayout) findViewById(R.id.rl_guid);
        rl_background_btn = (RelativeLayout) findViewById(R.id.rl_background_btn);
        img_map = (ImageView) findViewById(R.id.img_map);
        img_tie = (ImageView) findViewById(R.id.img_tie);
        // FIRST_MAIN defaults to false, so the guide shows on the first launch only; the flag is
        // saved as true at once, before the guide is dismissed.
        boolean if_firstenter = (Boolean) SpUtils.get(this, "FIRST_MAIN", false);
        if (if_firstenter) {
            rl_guid.setVisibility(View.GONE);
        } else {
            SpUtils.put(this, "FIRST_MAIN", true);
            rl_guid.setVisibility(View.VISIBLE);
        }
        rl_guid.setOnClickListener(this);
        rl_background_btn.setOnClickListener(this);
        img_map.setOnClickListener(this);
        img_tie.setOnClickListener(this);
        rg_main.setOnCheckedChangeListener(this);
        btn_menu.setOnClickListener(this);
    }

    /**
     * Shows the find fragment, creating and adding it on first use; callers hide the others first.
     * commitAllowingStateLoss lets the change run even after the state was saved, but the change
     * can then be lost on restore.
     */
    private void initMainFragment() {
        if (mainFindFg == null) {
            mainFindFg = new MainFindFg();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mainFindFg).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mainFindFg).commitAllowingStateLoss();
        }
    }

    /**
     * Same add-or-show pattern as initMainFragment, for the club tab.
     */
    private void initMainClubFg() {
        if (mainClubFg == null) {
            mainClubFg = new MainClubFg();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mainClubFg).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mainClubFg).commitAllowingStateLoss();
        }
    }

    private void initMainMessageFg() {
        if (mainMessageFg == null) {
            mainMessageFg = new MainMessageFg();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mainMessageFg).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mainMessageFg).commitAllowingStateLoss();
        }
    }

    private void initMainMineFg() {
        if (mainMineFg == null) {
            // The mine fragment gets the presenter's local user when it is created, so a later
            // login must reset this field to null to rebuild it.
            mainMineFg = new MainMineFg().newInstance(atyMainPresenter.getLocalUser());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mainMineFg).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mainMineFg).commitAllowingStateLoss();
        }
    }

    /**
     * Hides each fragment created so far, each in its own transaction; null ones were never added
     * and are skipped.
     */
    private void hideFragment() {
        if (mainFindFg != null) {
            getSupportFragmentManager().beginTransaction().hide(mainFindFg).commitAllowingStateLoss();
        }
        if (mainMineFg != null) {
            getSupportFragmentManager().beginTransaction().hide(mainMineFg).commitAllowingStateLoss();
        }
        if (mainMessageFg != null) {
            getSupportFragmentManager().beginTransaction().hide(mainMessageFg).commitAllowingStateLoss();
        }
        if (mainClubFg != null) {
            getSupportFragmentManager().beginTransaction().hide(mainClubFg).commitAllowingStateLoss();

        }
    }

    /**
     * Request code 0 is not checked: onActivityResult handles any returning activity the same way.
     */
    public void login() {
        startActivityForResult(new Intent(this, LoginActivity.class), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both receivers registered in onCreate and stops the map-group and unread-message
        // services.
        broadCastUnReceiver();
        stopService(new Intent(this, GetUserMapGroupService.class));
        stopService(new Intent(this, GetUnreadMessageService.class));
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void exitView() {
        // Called on logout; selects the find tab, which needs no login.
        rb_find.setChecked(true);
    }

    @Override
    public void showMessage() {
        // Red dot on the message tab, shown for non-system pushes and cleared when the message tab
        // is chosen.
        im_message.setVisibility(View.VISIBLE);
    }

    @Override
    public void dissMessage() {
        im_message.setVisibility(View.GONE);
    }

    @Override
    public void closeFloatMenu() {
        menuViisible = false;
        rl_background_btn.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_find:
                hideFragment();
                initMainFragment();
                closeFloatMenu();
                break;
            case R.id.rb_club:
                hideFragment();
                initMainClubFg();
                closeFloatMenu();
                break;
            case R.id.rb_message:
                User user_m = UserUtils.getLoginUser(this);
                if (!"".equals(user_m.getUser_id())) {
                    hideFragment();
                    initMainMessageFg();
                } else {
                    login();
                }
                closeFloatMenu();
                // The red dot is cleared whenever the message tab is chosen, even when the user is
                // sent to log in.
                dissMessage();
                break;
            case R.id.rb_center:
                User user_c = UserUtils.getLoginUser(this);
                if (!"".equals(user_c.getUser_id())) {
                    hideFragment();
                    initMainMineFg();
                } else {
                    login();
                }
                closeFloatMenu();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        closeFloatMenu();
    }

    public void broadCastReceiver() {
        // A dynamically registered receiver runs on the main thread, so it may touch views
        // directly.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("EXIT_APPLICATION")) {// 退出登陆
                    exitView();
                } else if (intent.getAction().equals("PUSH_MESSAGE")) {// 获得推送信息
                    // Any push whose PUSH_MESSAGE_TYPE is not "system" shows the red dot.
                    if (!intent.getExtras().getString("PUSH_MESSAGE_TYPE").equals("system")) {//不是系统消息的话就显示红点
                        showMessage();
                    }
                } else if (intent.getAction().equals("LOGIN_SUCCESS")) {
                    // After login the unread-message service is started, and if a login-only tab
                    // is selected, its reference is dropped so that a new fragment built for the
                    // logged-in user is added; the old one stays hidden.
                    startService(new Intent(MainActivity.this, GetUnreadMessageService.class));
                    if (rb_center.isChecked()) {
                        hideFragment();
                        mainMineFg = null;
                        initMainMineFg();
                    } else if (rb_message.isChecked()) {
                        hideFragment();
                        mainMessageFg = null;
                        initMainMessageFg();
                    }

                } else if (intent.getAction().equals("PUBLISH_POST_SUCCESS")) {
                    // A new post moves to the club fragment and checks its button so the tab bar
                    // matches.
                    hideFragment();
                    initMainClubFg();
                    rb_club.setChecked(true);
                }

            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EXIT_APPLICATION");
        intentFilter.addAction("PUSH_MESSAGE");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("PUBLISH_POST_SUCCESS");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    public void broadCastUnReceiver() {
        try {
            // Exceptions are swallowed so that a receiver that is not registered does not crash
            // onDestroy.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so the default back handling does not run; exit()
        // decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示再按一次退出程序
     */
    public void exit() {
        // OffMapService is stopped on every back press, including the first. Example: with
        // exitTime 0, a press at 10,000 ms is more than 2000 later, so the toast shows and
        // exitTime becomes 10,000; a press at 11,500 (gap 1,500) ends the process, while one at
        // 12,500 (gap 2,500) shows the toast again.
        stopService(new Intent(this, OffMapService.class));
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            TostUtils.showShort(this, getResources().getString(R.string.exit_progrem));
            exitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user still has no id after any returning activity, the find tab is selected, so a
        // login-only tab is not left checked without its fragment.
        User user_m = UserUtils.getLoginUser(this);
        //从登录界面退出到主界面，默认显示地图界面
        if (user_m.getUser_id().equals("")) {
            rb_find.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        // The post and map-making buttons need a login, like the login-only tabs; posting opens
        // the implicit ACTION_MULTIPLE_PICK intent.
        switch (v.getId()) {
            case R.id.rl_guid:
                rl_guid.setVisibility(View.GONE);
                break;
            case R.id.rl_background_btn:
                closeFloatMenu();
                break;
            case R.id.img_tie://去发帖
                User user_n = UserUtils.getLoginUser(this);
                if (!"".equals(user_n.getUser_id())) {
                    startActivity(new Intent("com.cyriro.ui.ACTION_MULTIPLE_PICK"));
                } else {
                    login();
                }
                break;
            case R.id.img_map://去制作地图
                User user_m = UserUtils.getLoginUser(this);
                if (!"".equals(user_m.getUser_id())) {
                    startActivity(new Intent(this, MapCreateSetActivity.class));
                } else {
                    login();
                }
                break;
            case R.id.btn_menu:
                // Closing goes through closeFloatMenu, so menuViisible and the overlay stay in
                // step.
                if (!menuViisible) {
                    menuViisible = true;
                    rl_background_btn.setVisibility(View.VISIBLE);
                } else {
                    closeFloatMenu();
                }
                break;
        }
    }

    /**
     * Action and extra keys read by MessageReceiver for incoming push messages.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY only affects delivery order for ordered broadcasts; onDestroy
        // unregisters this receiver.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    private MessageReceiver mMessageReceiver;

    /**
     * Handles only MESSAGE_RECEIVED_ACTION and reads the message and extras strings into a text
     * block; extras are added only when ExampleUtil.isEmpty reports them not empty.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }
}
