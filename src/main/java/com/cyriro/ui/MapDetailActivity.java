/*
 * Shows a MyMapStatus received under "MAPSTATUS" and fills the detail views from it field by
 * field. It also decides whether the edit button is visible. Edit opens MapCreateSetActivity with
 * the same status. If that screen returns code 200 with a new status, the views are refreshed and
 * haveEdit is set. Leaving by the back image or the back key then returns the status to the caller
 * with code 200. Without an edit, no result is set. myMapStatus is the state these steps share.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.SpUtils;

/**
 * 地图详情类
 */

public class MapDetailActivity extends BaseActivity implements View.OnClickListener {
    // 地图信息控件
    private TextView tv_map_title, tv_head, tv_map_describe, tv_map_author, tv_map_create, tv_map_tmpl, tv_map_id, tv_edit_permission, tv_view_permission, tv_map_tag, tv_map_guanzhu, tv_map_like;
    private ImageView img_back;
    private Button btn_sure;
    private MyMapStatus myMapStatus;
    /**
     * Set only in onActivityResult. It decides whether leaving hands the updated status back.
     */
    private boolean haveEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_map_title = (TextView) findViewById(R.id.tv_map_title);
        tv_map_describe = (TextView) findViewById(R.id.tv_map_describe);
        tv_map_author = (TextView) findViewById(R.id.tv_map_author);
        tv_map_create = (TextView) findViewById(R.id.tv_map_create);
        tv_map_tmpl = (TextView) findViewById(R.id.tv_map_tmpl);
        tv_map_id = (TextView) findViewById(R.id.tv_map_id);
        tv_edit_permission = (TextView) findViewById(R.id.tv_edit_permission);
        tv_view_permission = (TextView) findViewById(R.id.tv_view_permission);
        tv_map_tag = (TextView) findViewById(R.id.tv_map_tag);
        tv_map_guanzhu = (TextView) findViewById(R.id.tv_map_guanzhu);
        tv_map_like = (TextView) findViewById(R.id.tv_map_like);
        tv_head.setText(getString(R.string.map_detail));
        btn_sure.setText(getString(R.string.edit));
        img_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    Intent intent;

    private void initData() {
        Intent intent = getIntent();
        // Without the extra, myMapStatus stays null and every view keeps its layout text.
        if (intent.hasExtra("MAPSTATUS")) {
            myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");
            setViewData(myMapStatus);
        }
    }

    /**
     * 设置控件的内容
     *
     * @param myMapStatus
     */
    private void setViewData(MyMapStatus myMapStatus) {
        // Each field is written only when present, so a missing value leaves the view's earlier
        // text, not a blank.
        if (myMapStatus != null) {
            if (myMapStatus.getTitle() != null) {
                tv_map_title.setText(myMapStatus.getTitle());
            }
            if (myMapStatus.getDescription() != null) {
                tv_map_describe.setText(myMapStatus.getDescription());
            }
            if (myMapStatus.getUser() != null) {
                tv_map_author.setText(myMapStatus.getUser());
            }
            // Keeps the first 10 characters: a 19-character value shows its first 10. A value of
            // 10 or fewer characters leaves the view unchanged.
            if (myMapStatus.getCreated_at() != null && myMapStatus.getCreated_at().length() > 10) {
                tv_map_create.setText(myMapStatus.getCreated_at().substring(0, 10));
            }
            // Only the app name "MARKER" sets the template text. Any other value leaves it as laid
            // out.
            if (myMapStatus.getApp_name() != null && myMapStatus.getApp_name().equals("MARKER")) {
                tv_map_tmpl.setText(getResources().getString(R.string.map_type));
            }
            if (myMapStatus.getId() != null) {
                tv_map_id.setText(myMapStatus.getId());
            }
            // Only "public", "group" and "owner" are mapped. Any other value leaves the
            // edit-permission text unchanged.
            if (myMapStatus.getEdit_permission() != null) {
                // 公共
                if (myMapStatus.getEdit_permission().equals("public")) {
                    tv_edit_permission.setText(getResources().getString(R.string.map_edit_public));
                } else if (myMapStatus.getEdit_permission().equals("group")) {
                    // 组
                    tv_edit_permission.setText(getResources().getString(R.string.map_edit_group));
                } else if (myMapStatus.getEdit_permission().equals("owner")) {
                    // 个人
                    tv_edit_permission.setText(getResources().getString(R.string.map_edit_onwer));
                }
            }
            if (myMapStatus.getPermission() != null) {
                // 查看权限
                if (myMapStatus.getPermission().equals("pub")) {
                    tv_view_permission.setText(getString(R.string.map_view_public));
                } else if (myMapStatus.getPermission().equals("pri")) {
                    tv_view_permission.setText(getString(R.string.map_view_pri));
                } else {
                    tv_view_permission.setText(getString(R.string.map_view_pas));
                }
            }
            // Tags are joined with a space after each one, so ["a", "b"] shows "a b ". An empty
            // list shows the "none" string.
            if (myMapStatus.getTag().size() != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < myMapStatus.getTag().size(); i++) {
                    stringBuilder.append(myMapStatus.getTag().get(i) + " ");
                }
                tv_map_tag.setText(stringBuilder);
            } else {
                tv_map_tag.setText(getResources().getString(R.string.none));
            }
            if (myMapStatus.getView_count() != null) {
                tv_map_guanzhu.setText(myMapStatus.getView_count());
            }
            if (myMapStatus.getLike() != null) {
                tv_map_like.setText(myMapStatus.getLike());
            }
            // The owner always sees the edit button. Others see it only for "group" edit
            // permission when the stored "MapGroup" string contains the map's group id in quotes.
            // Any exception here, such as no logged-in user, leaves the button's
            // visibility as it was.
            try {
                if (!myMapStatus.getUser_id().equals(UserUtils.getLoginUser(this).getUser_id())) {
                    String edite_permission = myMapStatus.getEdit_permission();
                    String permission = myMapStatus.getPermission();
                    if (permission != null && "group".equals(edite_permission)) {
                        String group = (String) SpUtils.get(MapDetailActivity.this, "MapGroup", "");
                        // Wrapping the id in quotes makes it match only a whole quoted entry:
                        // group id 12 matches "12" in quotes but not "123" in quotes.
                        if (group.contains("\"" + myMapStatus.getGroup_id() + "\"")) {
                            btn_sure.setVisibility(View.VISIBLE);
                        } else {
                            btn_sure.setVisibility(View.GONE);
                        }
                    } else {
                        btn_sure.setVisibility(View.GONE);
                    }
                } else {
                    btn_sure.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Only after a successful edit is a result set. Otherwise the caller receives
                // whatever default result the platform gives.
                if (haveEdit) {
                    Intent intentResult = new Intent();
                    intentResult.putExtra("MAPSTATUS", myMapStatus);
                    MapDetailActivity.this.setResult(200, intentResult);
                }
                finish();
                break;
            case R.id.btn_sure:
                Intent intent_statu_set = new Intent();
                intent_statu_set.putExtra("MAPSTATUS", myMapStatus);
                intent_statu_set.setClass(this, MapCreateSetActivity.class);
                // The request code 0 is not checked when the result comes back.
                startActivityForResult(intent_statu_set, 0);
                break;
        }
    }

    /**
     * 处理结果监听
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any returning child with code 200 and a "MAPSTATUS" extra counts as an edit. The new
        // status replaces the old one, and setViewData re-runs, including the edit-button check.
        if (resultCode == 200 && intent != null) {
            // 获取map状态成功
            if (intent.hasExtra("MAPSTATUS")) {
                haveEdit = true;
                myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");
                setViewData(myMapStatus);
            }
        }
    }

    /**
     * 监听返回按钮事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routing the back key through the back image's click path means the edited status is
            // returned on hardware back as well.
            img_back.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
