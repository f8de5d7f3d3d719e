/*
 * Gathers a map's title, description, tags, permission and share-to-club choice, either for a new
 * map or for editing one passed in as the MAPSTATUS extra. In create mode the confirm button
 * writes the fields into a MyMapStatus and hands it to MapCreateActivity; in edit mode it passes
 * them to AtyMapSetPresenter.mapUpdate. SetResult, part of the view interface, returns the current
 * status to the caller with result code 200. Tags come back from MapCreateTagActivity and
 * permission changes from EditPermissionActivity through onActivityResult, which tells them apart
 * by result code (200 and 300) rather than by request code.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.ui_presenter.AtyMapSetPresenter;
import com.cyriro.ui_view.AtyMapSetView;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

public class MapCreateSetActivity extends BaseActivity implements AtyMapSetView,View.OnClickListener {
    private TextView tv_head, btn_sure;
    private EditText et_head, et_destription;
    /**
     * Result code sent back by SetResult.
     */
    private int result = 200;
    private ImageView img_back;
    private Intent intent;
    private TextView tv_tag;
    private LinearLayout lin_tag;
    private LinearLayout lin_tag_content, lin_prite, lin_shareclub;
    private CustomProgressDialog customProgressDialog;
    /**
     * Map being created or edited: a blank instance when creating, replaced by the MAPSTATUS extra
     * on edit or by EditPermissionActivity's result.
     */
    private MyMapStatus myMapStatus = new MyMapStatus();
    /**
     * Tags picked so far; in edit mode this starts out as the map's own tag list object.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private AtyMapSetPresenter atyMapSetPresenter;
    /**
     * True unless a MAPSTATUS extra was passed; decides between create and update on confirm.
     */
    private boolean isCreate = true;
    /**
     * Id of the map being edited; stays null when creating.
     */
    private String mapId;
    private ToggleButton tbtn;
    /**
     * Copied from the toggle on each confirm and passed on as SHARECLUB or to mapUpdate.
     */
    private boolean share = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_create_detail);
        atyMapSetPresenter = new AtyMapSetPresenter(this);
        initView();
        initData();
    }

    private void initView() {
        tbtn = (ToggleButton) findViewById(R.id.tbtn);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        et_head = (EditText) findViewById(R.id.et_head);
        et_destription = (EditText) findViewById(R.id.et_destription);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        lin_tag = (LinearLayout) findViewById(R.id.lin_tag);
        lin_tag_content = (LinearLayout) findViewById(R.id.lin_tag_content);
        lin_prite = (LinearLayout) findViewById(R.id.lin_prite);
        lin_shareclub = (LinearLayout) findViewById(R.id.lin_shareclub);
        img_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        lin_tag.setOnClickListener(this);
        lin_prite.setOnClickListener(this);
        // The progress dialog cannot be cancelled, so it stays up until dismissDialog is called.
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.add_data));
        customProgressDialog.setCancelable(false);
        // Edit-mode header; initData replaces it when creating.
        tv_head.setText(getString(R.string.map_set_detail));
        tbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing to the club is blocked for any map whose permission is set and is not
                // "pub": the toggle is switched back off, and a toast says such maps cannot be
                // encrypted or private. A null permission is allowed.
                if (myMapStatus.getPermission()!=null&&!myMapStatus.getPermission().equals("pub")){
                    TostUtils.showShort(MapCreateSetActivity.this,"同步到社区的地图\n无法加密/私有!");
                    tbtn.setChecked(false);

                }


            }
        });
    }

    private void initData() {
        intent = getIntent();
        if (intent.hasExtra("MAPSTATUS")) {// 编辑地图
            isCreate = false;
            // The extra replaces the blank status, so mapId, title, description and tags come from
            // the map being edited; the share-to-club row is hidden for edits.
            myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");
            mapId = myMapStatus.getId();
            // an edit keeps the map's tags unless new ones are picked
            setTags(myMapStatus.getTag());
            setViewData(myMapStatus);
            lin_shareclub.setVisibility(View.GONE);
        } else {// 创建地图
            isCreate = true;
            tv_head.setText(getString(R.string.create_marker_map));
        }

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void SetResult() {
        // The status goes back on the launching intent itself, which is reused as the result data.
        intent.putExtra("MAPSTATUS", myMapStatus);
        setResult(result, intent);
        finish();
    }

    @Override
    public void setViewData(MyMapStatus myMapStatus) {
        // Only non-null fields overwrite the text boxes, so a missing title or description leaves
        // the box as it was.
        if (myMapStatus != null) {
            if (myMapStatus.getTitle() != null) {
                et_head.setText(myMapStatus.getTitle());
            }
            if (myMapStatus.getDescription() != null) {
                et_destription.setText(myMapStatus.getDescription());
            }
        }
    }

    @Override
    public void showToast(String message) {
        TostUtils.showShort(this, message);
    }

    @Override
    public void showDialog() {
        // The guards here and in dismissDialog keep repeated calls from showing or dismissing
        // twice.
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    public void setMapstatus(MyMapStatus mapStatus) {
        this.myMapStatus = mapStatus;
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        // Keeps the given list itself, not a copy.
        this.tags = tags;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Back goes through the presenter instead of calling finish directly.
                atyMapSetPresenter.finishActivity();
                break;

            case R.id.lin_prite:
                // The permission editor gets the current status and share state; a result code of
                // 300 with MAPSTATUS replaces the status.
                Intent intent_pri = new Intent();
                intent_pri.setClass(this, EditPermissionActivity.class);
                intent_pri.putExtra("MAPSTATUS", myMapStatus);
                intent_pri.putExtra("SHARE",tbtn.isChecked());
                startActivityForResult(intent_pri, 0);
                break;
            case R.id.lin_tag: {
                // The tag picker gets tv_tag's text, and its TAG answer returns with result code
                // 200.
                Intent intent = new Intent(this, MapCreateTagActivity.class);
                intent.putExtra("TAG", tv_tag.getText().toString());
                startActivityForResult(intent, 200);
                break;
            }
            case R.id.btn_sure:
                if (tbtn.isChecked()){
                    share=true;
                }else {
                    share=false;
                }
                // A title is required; an empty one only shows the no_title toast.
                if (!TextUtils.isEmpty(et_head.getText())) {
                    if (isCreate) {
                        // The description is set only when non-empty, and the map's tag list is
                        // emptied and refilled from tags, so getTag() must return a list. The
                        // status and share flag go to MapCreateActivity, and this screen finishes.
                        myMapStatus.setTitle(et_head.getText().toString());
                        if (!TextUtils.isEmpty(et_destription.getText())) {
                            myMapStatus.setDescription(et_destription.getText().toString());
                        }
                        myMapStatus.getTag().clear();
                        myMapStatus.getTag().addAll(tags);
                        Intent intent = new Intent(this, MapCreateActivity.class);
                        intent.putExtra("MAPSTATUS", myMapStatus);
                        intent.putExtra("SHARECLUB",share);
                        startActivity(intent);
                        finish();
                    } else {
                        // Edit mode sends the description even when empty, keeps the map's current
                        // edit and view permissions, and passes mapId and the share flag.
                        atyMapSetPresenter.mapUpdate(this, et_head.getText().toString(), et_destription.getText().toString(), tags, myMapStatus.getEdit_permission(), myMapStatus.getPermission(), mapId,share);
                    }
                } else {
                    showToast(getString(R.string.no_title));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by resultCode alone: 200 carries tags, 300 a changed map status.
        if (resultCode == 200) {
            if (data != null) {
                if (data.hasExtra("TAG")) {
                    // Tags are space-separated after trimming. For example, "a b c" (or "a  b c")
                    // gives tags [a, b, c] and three chip views, while "a" gives one of each. The tags list and
                    // its chips are replaced on each result.
                    lin_tag_content.removeAllViews();
                    String Tags = data.getStringExtra("TAG").trim();
                    ArrayList<String> arrTag = new ArrayList<>();
                    // Trimming first means split(" +") gives no empty leading piece; an empty TAG
                    // still becomes one empty tag with one empty chip.
                    if (Tags.contains(" ")) {
                        String[] strings = Tags.split(" +");
                        for (int i = 0; i < strings.length; i++) {
                            arrTag.add(strings[i]);
                            // Each chip is inflated without a parent, so its size and margins come
                            // from lp: wrap content, with 2dp left and right and 8dp top and
                            // bottom.
                            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tiezi_text, null);
                            textView.setText(strings[i]);
                            textView.setTextColor(getResources().getColor(R.color.grayd));
                            textView.setBackgroundColor(getResources().getColor(R.color.white));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8));
                            lin_tag_content.addView(textView, lp);
                        }
                        setTags(arrTag);
                    } else {
                        // A single tag gets the same chip styling as each tag in the loop.
                        arrTag.add(Tags);
                        setTags(arrTag);
                        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tiezi_text, null);
                        textView.setText(Tags);
                        textView.setTextColor(getResources().getColor(R.color.grayd));
                        textView.setBackgroundColor(getResources().getColor(R.color.white));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8));
                        lin_tag_content.addView(textView, lp);
                    }
                }
            }
        } else if (resultCode == 300) {// 编辑地图有变化
            // The returned status replaces the current one and carries the new permission that the
            // share check and mapUpdate read.
            if (data.hasExtra("MAPSTATUS")) {
                myMapStatus = (MyMapStatus) data.getExtras().get("MAPSTATUS");
            }
        }
    }
}
