/*
 * Hosts MainMineFg for a user in fragment_container. The user comes either directly from the USER
 * extra or from the presenter, which looks it up by the USER_NAME extra and then calls
 * setUserFragment. USER is checked first, so it wins when both extras are present. With neither
 * extra, the container stays empty.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.ui_fragment.MainMineFg;
import com.cyriro.ui_presenter.AtyOtherUserPresenter;
import com.cyriro.ui_view.AtyOtherUserView;

public class OtherUserActivity extends BaseActivity implements AtyOtherUserView {

    private AtyOtherUserPresenter atyOtherUserPresenter;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        // 采用MVP模式
        atyOtherUserPresenter = new AtyOtherUserPresenter(this);
        Intent intent = getIntent();
        // 判断传入的是User还是UserName
        if (intent.hasExtra("USER")){
            user = (User) intent.getExtras().get("USER");
            // 执行设置MainMineFg
            setUserFragment(user);
        }else if (intent.hasExtra("USER_NAME")){
            // 根据用户名获取User
            atyOtherUserPresenter.getUser(intent.getStringExtra("USER_NAME"));
        }

    }

    @Override
    public void setUserFragment(User user) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add places a new fragment on top of any already in the container. commit throws if it
        // runs after the activity has saved its state, so this must be called while the activity
        // is still active.
        transaction.add(R.id.fragment_container, MainMineFg.newInstance(user)).commit();
    }

    @Override
    public void finishActivity() {
        // View callback that lets the presenter, which holds this activity as its view, close the
        // screen.
        this.finish();
    }
}
