/*
 * Shows a user's profile page, either the logged-in user's own page or another user's, depending
 * on the User passed to newInstance. onCreate reads that User from the arguments and sets
 * isLoginUser by comparing its user_id with the stored login user. onCreateView inflates and wires
 * the views, then creates Fg_myCenter_Presenter with this fragment as its Fg_myCenterView and asks
 * it to show the User. Most clicks are routed through that presenter. The Fg_myCenterView methods
 * implemented here fill the views, open other screens, set the follow icon and show or hide the
 * wait dialog, and they touch views that exist only after initView has run.
 */
package com.cyriro.ui_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.ui.MyActiveActivity;
import com.cyriro.ui.MyMapActivity;
import com.cyriro.ui.OffMapActivity;
import com.cyriro.ui.SetActivity;
import com.cyriro.ui.UserListActivity;
import com.cyriro.ui_presenter.Fg_myCenter_Presenter;
import com.cyriro.ui_view.Fg_myCenterView;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainMineFg extends Fragment implements Fg_myCenterView, View.OnClickListener {
    private View view;
    /**
     * Argument key read in onCreate; it must stay equal to the "USER" literal used in newInstance,
     * or onCreate reads back null.
     */
    private String USER = "USER";
    private User user;
    /**
     * True when the shown user has the same user_id as the login user. Only showUserView reads it.
     */
    private boolean isLoginUser = false; //当前用户是否是当前登录用户
    private CustomProgressDialog customProgressDialog;//请求网络的Dialog
    private Fg_myCenter_Presenter fg_myCenter_presenter;
    private ImageView img_back;            //返回按钮
    private ImageView img_sure;            //设置按钮
    private ImageView img_mysure;            //设置按钮
    private CircleImageView im_head;           //头像
    private ImageView im_focus;            //关注
    private RelativeLayout rl_map;                 //地图
    private RelativeLayout rl_group;                   //群组
    private RelativeLayout rl_active;                  //活动
    private RelativeLayout rl_offline;                 //离线
    private TextView tv_head;              //标题头部名字
    private TextView tv_username;              //用户名
    private TextView tv_flowers;               //粉丝
    private TextView followings;               //关注
    private View inc_head;                     //头部

    /*
     参数是一个User ，
    意味着可能查看自己也可能查看别人 ，
    如果是查看自己：则User为当前登录用户；
    否则是别人：User为别人账号的信息。
    */
    public static MainMineFg newInstance(User user) {
        // Putting the User into the arguments Bundle, rather than a field, lets the framework hand
        // it back when it recreates the fragment.
        MainMineFg mainMineFg = new MainMineFg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        mainMineFg.setArguments(bundle);
        return mainMineFg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, user stays null and isLoginUser stays false, so later calls on user
        // would throw.
        Bundle args = getArguments();
        if (args != null) {
            user = (User) args.getSerializable(USER);
            // The login user comes from UserUtils for the hosting activity. For example, a shown
            // user_id "12" against a login user_id "12" gives true, so showUserView picks the
            // own-page layout.
            if (user.getUser_id().equals(UserUtils.getLoginUser(getActivity()).getUser_id())) {
                isLoginUser = true;
            } else {
                isLoginUser = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the presenter is created and called, because showUserView and
        // the other callbacks write into the view fields that initView assigns.
        initView(inflater);
        fg_myCenter_presenter = new Fg_myCenter_Presenter(getActivity(), this);//初始化主持者
        fg_myCenter_presenter.showUserView(user);//展示用户界面
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_mycenter, null);
        inc_head = view.findViewById(R.id.inc_head);//头部
        img_back = (ImageView) view.findViewById(R.id.img_back);//返回按钮
        tv_head = (TextView) view.findViewById(R.id.tv_head);//标题
        img_sure = (ImageView) view.findViewById(R.id.img_sure);
        img_mysure = (ImageView) view.findViewById(R.id.img_mysure);
        im_head = (CircleImageView) view.findViewById(R.id.im_head);//头像
        im_focus = (ImageView) view.findViewById(R.id.im_focus);//关注
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_flowers = (TextView) view.findViewById(R.id.tv_flowers);//粉丝
        followings = (TextView) view.findViewById(R.id.tv_followings);//关注
        rl_map = (RelativeLayout) view.findViewById(R.id.rl_map);//用户的地图
        rl_active = (RelativeLayout) view.findViewById(R.id.rl_active);//用户的活动
        rl_offline = (RelativeLayout) view.findViewById(R.id.rl_offline);//自己的离线地图
        rl_group = (RelativeLayout) view.findViewById(R.id.rl_group);//自己的组
        // The dialog is built once per view creation and is not cancelable, so it stays up until
        // dismissDialog is called.
        customProgressDialog = CustomProgressDialog.createDialog(getActivity());
        customProgressDialog.setMessage(getResources().getString(R.string.wait_data));
        customProgressDialog.setCancelable(false);
        // Both settings buttons get the same icon and the same click target; showUserView makes
        // both visible only when the page is the user's own.
        img_sure.setImageResource(R.drawable.set);
        img_mysure.setImageResource(R.drawable.set);
        img_back.setOnClickListener(this);
        img_sure.setOnClickListener(this);
        img_mysure.setOnClickListener(this);
        im_head.setOnClickListener(this);
        tv_flowers.setOnClickListener(this);
        followings.setOnClickListener(this);
        rl_map.setOnClickListener(this);
        rl_active.setOnClickListener(this);
        rl_offline.setOnClickListener(this);
        rl_group.setOnClickListener(this);
        im_focus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each id here was registered in initView.
        switch (v.getId()) {
            case R.id.img_back://返回
                getActivity().finish();
                break;
            case R.id.rl_map://用户的地图
                Intent intent_map = new Intent();//用户的地图
                // The map and activity screens receive the whole shown User under "USER", so they
                // open on this user's data even when it is not the login user.
                intent_map.putExtra("USER", user);//用户的账号信息
                fg_myCenter_presenter.intentView(MyMapActivity.class, intent_map);
                break;
            case R.id.rl_active://用户的活动

                Intent intent_active = new Intent();
                intent_active.putExtra("USER", user);
                fg_myCenter_presenter.intentView(MyActiveActivity.class, intent_active);
                break;
            case R.id.img_mysure://设置按钮
            // Both settings buttons open SetActivity with no extras.
            case R.id.img_sure://设置按钮
                fg_myCenter_presenter.intentView(SetActivity.class);
                break;
            case R.id.im_focus://关注
                // Sends the shown user's id to the presenter, which handles following; this
                // fragment changes the icon only through setRelationShip.
                fg_myCenter_presenter.focus(user.getUser_id());
                break;
            case R.id.tv_flowers://粉丝
                Intent intent_flowers = new Intent();
                // UserListActivity gets only a URL built from the user id, so the followers and
                // followings lists differ only in which URLS builder makes that URL.
                intent_flowers.putExtra("URL", URLS.URL_USER_FOLLOWERS(user.getUser_id()));//粉丝的地址
                fg_myCenter_presenter.intentView(UserListActivity.class, intent_flowers);//粉丝清单
                break;
            case R.id.tv_followings://关注清单
                Intent intent_follwings = new Intent();
                intent_follwings.putExtra("URL", URLS.URL_USER_FOLLOWINGS(user.getUser_id()));
                fg_myCenter_presenter.intentView(UserListActivity.class, intent_follwings);
                break;
            case R.id.rl_offline://离线地图
                Intent intent_offline = new Intent();
                // No extras are passed. The row is hidden on other users' pages, so this case is
                // reached only from one's own page.
                fg_myCenter_presenter.intentView(OffMapActivity.class, intent_offline);
                break;
        }
    }

    @Override
    public void showUserView(User user) {
        // Reads from the parameter, not the user field, so whatever User the presenter passes is
        // what gets displayed.
        ImageLoader.getInstance().displayImage(user.getAvatar(), im_head, ImageLoaderUtils.getOptions());//用户头像图片
        tv_username.setText(user.getLogin());//用户名
        // Label and count are joined with two spaces, for example the followers string, "  ", then
        // 15.
        tv_flowers.setText(getResources().getString(R.string.followers) + "  " + user.getFollowers_count());//粉丝
        followings.setText(getResources().getString(R.string.followings) + "  " + user.getFollowings_count());//关注
        // Own page: the title bar, follow button and back button are hidden and both settings
        // buttons are shown. Another user's page gets the reverse, and also hides the offline-map
        // row.
        if (isLoginUser) {//查看的是自己
            inc_head.setVisibility(View.GONE);//头部
            img_mysure.setVisibility(View.VISIBLE);//设置按钮
            im_focus.setVisibility(View.GONE);//关注按钮
            img_back.setVisibility(View.GONE);//后退按钮
            img_sure.setVisibility(View.VISIBLE);//设置按钮
        } else {
            tv_head.setText(user.getLogin());
            inc_head.setVisibility(View.VISIBLE);
            img_mysure.setVisibility(View.GONE);
            im_focus.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            img_sure.setVisibility(View.GONE);
            rl_offline.setVisibility(View.GONE);
            // The relationship text is matched against the localized focus, have_focus and
            // each_focus strings; a null value or any other value leaves im_focus with its current
            // image.
            setRelationShip(user.getRelationship());
            if (user.getRelationship() != null) {
                String ship = user.getRelationship();
                if (ship.equals(getActivity().getResources().getString(R.string.focus))) {
                    im_focus.setImageResource(R.drawable.focus_jia);
                } else if (ship.equals(getActivity().getResources().getString(R.string.have_focus))) {
                    im_focus.setImageResource(R.drawable.focus_have);
                } else if (ship.equals(getActivity().getResources().getString(R.string.each_focus))) {
                    im_focus.setImageResource(R.drawable.focus_hu);
                }
            }
        }
    }


    //    直接查看 xxxActivity
    @Override
    public void intentView(Class<?> cls) {
        // Builds an explicit intent for cls with no extras and starts it from the host activity.
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    //    带有意图查看 xxxActivity
    @Override
    public void intentView(Class<?> cls, Intent intent) {
        // Sets the component on the caller's intent, so any extras already put on it, such as
        // "USER" or "URL", go along to the started activity.
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    //        设置关系图
    @Override
    public void setRelationShip(String ship) {
        // Any exception is swallowed. If getActivity() returns null after the fragment is
        // detached, the lookup throws and the icon simply stays as it was.
        try {
            if (ship != null) {
                if (ship.equals(getActivity().getResources().getString(R.string.focus))) {
                    im_focus.setImageResource(R.drawable.focus_jia);
                } else if (ship.equals(getActivity().getResources().getString(R.string.have_focus))) {
                    im_focus.setImageResource(R.drawable.focus_have);
                } else if (ship.equals(getActivity().getResources().getString(R.string.each_focus))) {
                    im_focus.setImageResource(R.drawable.focus_hu);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showDialog() {
        // Skips showing the dialog while the host activity is finishing, so no dialog is opened on
        // a window that is going away.
        if (!getActivity().isFinishing())
            customProgressDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Dismisses without any check, whether or not showDialog actually displayed the dialog.
        customProgressDialog.dismiss();
    }
}
