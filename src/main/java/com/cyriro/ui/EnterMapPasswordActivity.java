/*
 * Screen that asks for a locked map's password. It opens MapShowActivity with the map id from
 * EDIT_MAP_ID and the typed password as MAP_PASSWORD. The title comes from the optional MAPSTATUS
 * extra. The screen does not check the password itself; it only refuses an empty one.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.util_tool.TostUtils;

/**
 * 输入加密地图的密码，再以该密码浏览地图
 */
public class EnterMapPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_head;
    private EditText et_password;
    private Button btn_sure;
    private String mapId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_map_password);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        img_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        // Passed on unchanged, so a missing extra reaches MapShowActivity as a null EDIT_MAP_ID.
        mapId = getIntent().getStringExtra("EDIT_MAP_ID");
        MyMapStatus myMapStatus = (MyMapStatus) getIntent().getSerializableExtra("MAPSTATUS");
        // MAPSTATUS is optional, and without it the header keeps its layout text.
        if (myMapStatus != null) {
            tv_head.setText(myMapStatus.getTitle());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_sure:
                // Only empty input is refused, so whitespace alone counts as a password.
                if (TextUtils.isEmpty(et_password.getText())) {
                    TostUtils.showShort(this, getString(R.string.no_password));
                } else {
                    Intent intent = new Intent(this, MapShowActivity.class);
                    intent.putExtra("EDIT_MAP_ID", mapId);
                    intent.putExtra("MAP_PASSWORD", et_password.getText().toString());
                    startActivity(intent);
                    // Finishes so that going back from the map skips this screen.
                    finish();
                }
                break;
        }
    }
}
