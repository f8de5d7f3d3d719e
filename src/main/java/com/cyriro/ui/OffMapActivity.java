/*
 * Reads saved map records from the local SQLite table mapInfo, parses each row's mapstatus text
 * into a MyMapStatus with AnalysisJsonUtils, and shows them in a two-column grid. initView must
 * run before gatMapInfo, because it opens the database held in db that the query uses. The list is
 * cleared on each read, so calling gatMapInfo again reloads it rather than appending.
 */
package com.cyriro.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.AtyOffMapAdapter;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_sqlite.Database;

import java.util.ArrayList;

public class OffMapActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_head;
    private RecyclerView rv_fg_map;

    /**
     * The database is opened once in initView and kept in these fields for later queries.
     */
    private Database database;
    private SQLiteDatabase db;
    protected AtyOffMapAdapter atyOffMapAdapter;

    private GridLayoutManager gridLayoutManager;

    // 保存临时的地图对象
    private ArrayList<MyMapStatus> mapStatuses_all = new ArrayList<MyMapStatus>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_map);
        initView();
        gatMapInfo();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        rv_fg_map = (RecyclerView) findViewById(R.id.rv_fg_map);
        // 设置监听事件
        img_back.setOnClickListener(this);
        database = new Database(this);
        // 获取可写数据库
        db = database.getWritableDatabase();
        atyOffMapAdapter = new AtyOffMapAdapter(this);
        // 设置Recyclerview的布局方式 垂直排列 一行显示两个
        gridLayoutManager = new GridLayoutManager(this, 2);
        rv_fg_map.setLayoutManager(gridLayoutManager);
        rv_fg_map.setAdapter(atyOffMapAdapter);
        tv_head.setText(getString(R.string.offline_map));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 获取存储在数据库中的地图详情信息
     */
    public void gatMapInfo() {
        // Four columns are selected, but only mapstatus is read from each row.
        Cursor cursor = db.query("mapInfo", new String[]{
                "_id", "mapid", "mapstatus", "markers"}, null, null, null, null, null);
        // 清除之前的数据
        mapStatuses_all.clear();
        // On an empty table moveToFirst is false, so the adapter is never given the list and keeps
        // whatever it had before.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MyMapStatus mapStatusOj = AnalysisJsonUtils.getMapStatu(cursor.getString(cursor
                        .getColumnIndex("mapstatus")));
                mapStatuses_all.add(mapStatusOj);
                // 设置离线地图列表
                atyOffMapAdapter.setMyMapStatus(mapStatuses_all);
                atyOffMapAdapter.notifyDataSetChanged();
                cursor.moveToNext();
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
    }
}
