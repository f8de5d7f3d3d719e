/*
 * Shows the MyMapStatus list passed under "MAPSTATUS_LIST" in a two-column grid through
 * MapListAdapter. The no-result text is shown when the list is empty. initView must run first,
 * because initData uses the views it binds.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.MapListAdapter;
import com.cyriro.bean.MyMapStatus;

import java.util.ArrayList;

public class MapSerachShowActivity extends BaseActivity {
    private TextView tv_head, nofind_map;
    private ImageView img_back;
    private RecyclerView rv_fg_map;
    private MapListAdapter fgMayMapAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Starts empty so size checks never see null. It is replaced by the list from the Intent.
     */
    private ArrayList<MyMapStatus> myMapStatuses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_serach_show);
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    public void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_back = (ImageView) findViewById(R.id.img_back);
        rv_fg_map = (RecyclerView)findViewById(R.id.rv_fg_map);
        nofind_map = (TextView) findViewById(R.id.nofind_map);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void initData() {
        Intent intent = getIntent();
        // Without the extra, no adapter is attached and the no-result text stays as laid out.
        if (intent.hasExtra("MAPSTATUS_LIST")) {
            myMapStatuses = (ArrayList<MyMapStatus>)intent.getExtras().get("MAPSTATUS_LIST");
            fgMayMapAdapter = new MapListAdapter(MapSerachShowActivity.this);
            fgMayMapAdapter.setMyMapStatus(myMapStatuses);
            gridLayoutManager = new GridLayoutManager( MapSerachShowActivity.this,2);
            rv_fg_map.setLayoutManager(gridLayoutManager );
            rv_fg_map.setAdapter(fgMayMapAdapter);
            // An empty result list shows the no-result text. A non-empty one leaves it at its
            // layout visibility.
            if (myMapStatuses.size() == 0) {
                nofind_map.setVisibility(View.VISIBLE);
            }
        }
    }
}
