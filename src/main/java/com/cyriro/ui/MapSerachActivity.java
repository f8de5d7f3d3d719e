/*
 * Search screen for maps. A typed query is checked for blankness, recorded in a comma-separated
 * "HISTORY" preference, and passed to AtyMapSerachPresenter. The presenter is built with this
 * activity as its AtyMapSerachView, so it can show and hide the progress dialog, show toasts and
 * finish the screen. History is read once in initView and listed newest first. Tapping an entry
 * refills the field and runs the search. Clearing empties the stored history and hides the list.
 */
package com.cyriro.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.SearchHistoryAdapter;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.listener.CusClickListener;
import com.cyriro.ui_presenter.AtyMapSerachPresenter;
import com.cyriro.ui_view.AtyMapSerachView;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MapSerachActivity extends BaseActivity implements AtyMapSerachView, View.OnClickListener {
    //返回按钮
    ImageView iv_back;
    //输入地图名称
    EditText et_search;
    //进度dialog
    CustomProgressDialog customProgressDialog;
    TextView tv_search;

    /**
     * 搜索历史记录listview
     */
    ListView lv_search_record;
    SearchHistoryAdapter searchHistoryAdapter;
    TextView tv_clear;
    TextView tv_search_des;
    LinearLayout ll_seach_history;

    AtyMapSerachPresenter atyMapSerachPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_serach);
        // The presenter must exist before initView, because a search can be triggered from
        // listeners registered there.
        atyMapSerachPresenter = new AtyMapSerachPresenter(this);
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_searchasd);
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.get_data));
        // Not cancelable, so the user cannot dismiss the dialog while a request is in flight.
        customProgressDialog.setCancelable(false);
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 is the right-hand compound drawable. A touch within its width plus
                    // 10dp of the field's right edge clears the text.
                    if (event.getRawX() >= (et_search.getRight() - et_search.getCompoundDrawables()[2].getBounds().width() - DensityUtils.dp2px(MapSerachActivity.this, 10))) {
                        et_search.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only the key-down half of Enter starts a search, so one press does not search
                // twice. Consuming it stops the default Enter handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    startSearch();
                    flag = true;
                }
                return flag;
            }
        });
        tv_search = (TextView) findViewById(R.id.search);
        tv_search.setOnClickListener(this);
        lv_search_record = (ListView) findViewById(R.id.lv_search_record);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        tv_search_des = (TextView) findViewById(R.id.tv_search_des);
        ll_seach_history = (LinearLayout) findViewById(R.id.ll_seach_history);
        // 历史记录
        String history = (String) SpUtils.get(MapSerachActivity.this, "HISTORY", "");
        if (!history.equals("")) {
            tv_search_des.setVisibility(View.GONE);
            ll_seach_history.setVisibility(View.VISIBLE);
            // Stored history ends with a comma, so it is dropped before splitting: "a,b," becomes
            // ["a","b"], then reversed to ["b","a"] to show the newest first.
            String[] records = history.substring(0, history.length() - 1).split(",");
            List<String> list = Arrays.asList(records);
            Collections.reverse(list);
            searchHistoryAdapter = new SearchHistoryAdapter(MapSerachActivity.this, list);
            lv_search_record.setAdapter(searchHistoryAdapter);
            lv_search_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row's view tag is cast to a TextView, and its text becomes the query.
                    // Clicking search then runs the normal validated path.
                    et_search.setText(((TextView) view.getTag()).getText());
                    tv_search.performClick();
                }
            });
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
            case R.id.back:
                finishActivity();
                break;
            case R.id.search:
                startSearch();
                break;
            case R.id.tv_clear:
                DialogShowUtils.showbtnAlertConfirm(this, "是否清空历史记录？", new CusClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored history becomes "", which the next initView treats as no
                        // history. The adapter's list is only hidden, not emptied.
                        tv_search_des.setVisibility(View.VISIBLE);
                        ll_seach_history.setVisibility(View.GONE);
                        SpUtils.put(MapSerachActivity.this, "HISTORY", "");
                        getAlertDialog().dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 检查输入是否为空
     *
     * @return
     */
    private boolean checkIsNull() {
        // Whitespace-only input counts as empty.
        return et_search.getText().toString().trim().equals("");
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        if (!checkIsNull()) {
            // The record is saved before the request is sent, so a failed search still appears in
            // history.
            saveSearchRecord();
            atyMapSerachPresenter.sendSerachRequest(et_search.getText().toString().trim());
        } else {
            DialogShowUtils.showAlertConfirm(MapSerachActivity.this, "请输入搜索内容");
        }
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchRecord() {
        String searchInfo = et_search.getText().toString().trim();
        String temp = (String) SpUtils.get(MapSerachActivity.this, "HISTORY", "");
        // Duplicates are skipped by splitting the stored string. With "a,b," saved, searching "b"
        // adds nothing and "c" gives "a,b,c,".
        boolean flag = Arrays.asList(temp.split(",")).contains(searchInfo);
        if (!flag) {
            SpUtils.put(MapSerachActivity.this, "HISTORY", temp + searchInfo + ",");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 确保光标在尾部
        if (et_search != null)
            et_search.setSelection(et_search.getText().length());
    }

    @Override
    public void showDialog() {
        // The isShowing checks make repeated show or dismiss calls from the presenter harmless.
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
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(this, message);
    }
}
