/*
 * Filters the markers handed over through the Session by title and returns the filtered set.
 * markers keeps the full list, while markers_show holds what is shown. markers_show starts as a
 * copy of every marker and is rebuilt on each search from the keyboard's search action. The show
 * button returns markers_show in the "MARKERS" extra of the incoming intent with result code 200,
 * so pressing it before any search returns all markers.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.AtyMarkerListAdapter;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.util_tool.Session;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

public class MarkerSerachActivity extends BaseActivity implements View.OnClickListener
        , TextView.OnEditorActionListener
{

    private RecyclerView rv_markers;
    private ImageView img_back;
    private AtyMarkerListAdapter atyMarkerListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private MyMapStatus myMapStatus;
    private ArrayList<MyMarker> markers;
    private EditText et_serach;
    private Button btn_sure;
    private Intent intent;
    /**
     * Current filter result; this is also what btn_sure sends back.
     */
    private ArrayList<MyMarker> markers_show = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_slist);
        initView();
        initData();
    }

    private void initView()
    {
        rv_markers = (RecyclerView) findViewById(R.id.rv_markers);
        img_back = (ImageView) findViewById(R.id.img_back);
        et_serach = (EditText) findViewById(R.id.et_serach);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setText(getString(R.string.show));
        img_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        et_serach.setOnEditorActionListener(this);

    }

    private void initData()
    {
        intent = getIntent();
        if (intent.hasExtra("MAPSTATUS"))
        {
            myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");

        }
        Session session = Session.getSession();
        markers = (ArrayList<MyMarker>) session.get("MARKERS");
        // The session is emptied once read.
        session.cleanUpSession();
        markers_show.clear();
        // With no markers, the shown list stays empty.
        if (markers != null && markers.size() != 0)
        {
            markers_show.addAll(markers);
        }

        atyMarkerListAdapter = new AtyMarkerListAdapter(this);
        // The adapter starts on the full list; a search switches it to markers_show.
        atyMarkerListAdapter.setMarkers(markers);
        atyMarkerListAdapter.setMyMapStatus(myMapStatus);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_markers.setLayoutManager(linearLayoutManager);
        rv_markers.setAdapter(atyMarkerListAdapter);

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_sure:
                intent.putExtra("MARKERS", markers_show);
                setResult(200, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Other editor actions return false, so their default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            if (TextUtils.isEmpty(et_serach.getText()))
            {
                TostUtils.showShort(this, getString(R.string.no_serach));
            } else
            {
                markers_show.clear();
                for (int i = 0; i < markers.size(); i++)
                {
                    // String.contains is case-sensitive and exact: "park" matches "Big park" but
                    // not "Park". The full list is rescanned each time, so one search does not
                    // depend on the previous one.
                    if (markers.get(i).getTitle().contains(et_serach.getText().toString()))
                    {
                        markers_show.add(markers.get(i));


                    }
                }

                atyMarkerListAdapter.setMarkers(markers_show);
                atyMarkerListAdapter.notifyDataSetChanged();




            }
            // The search action is consumed even when the query is empty.
            return true;
        }
        return false;
    }
}
