/*
 * Lists the markers handed over through the Session under "MARKERS", shows their count in the
 * header and returns the one the user taps. The incoming intent is reused as the result: a tap
 * puts the marker in its "MARKER" extra and finishes with code 100. MAPSTATUS, if passed, is given
 * to the adapter along with the markers.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.AtyMarkerListAdapter;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.listener.RecyclerItemClickListener;
import com.cyriro.util_tool.Session;

import java.util.ArrayList;

public class MarkerListActivity extends BaseActivity implements View.OnClickListener
{

    private RecyclerView rv_markers;
    private ImageView img_back;
    private AtyMarkerListAdapter atyMarkerListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private MyMapStatus myMapStatus;
    private ArrayList<MyMarker> markers;
    private TextView tv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_list);
        initView();
        initData();

    }

    private void initView()
    {
        rv_markers = (RecyclerView) findViewById(R.id.rv_markers);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_back.setOnClickListener(this);

    }

    private void initData()
    {
        final Intent intent = getIntent();
        if (intent.hasExtra("MAPSTATUS"))
        {
            myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");

        }
        Session session = Session.getSession();
        // The session entry is read once and the session is then cleared, so after this the list
        // lives only here.
        markers = (ArrayList<MyMarker>) session.get("MARKERS");
        session.cleanUpSession();

        // For three markers the header reads the title string followed by "(3)".
        tv_head.setText(getString(R.string.marker_listd) + "(" + markers.size() + ")");

        atyMarkerListAdapter = new AtyMarkerListAdapter(this);
        atyMarkerListAdapter.setMarkers(markers);
        atyMarkerListAdapter.setMyMapStatus(myMapStatus);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_markers.setLayoutManager(linearLayoutManager);
        rv_markers.setAdapter(atyMarkerListAdapter);
        rv_markers.addOnItemTouchListener(new RecyclerItemClickListener(this,

                new RecyclerItemClickListener.OnItemClickListener()

                {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Other extras of the launching intent, such as MAPSTATUS, go back with
                        // the result too.
                        intent.putExtra("MARKER", markers.get(position));
                        setResult(100, intent);
                        finish();
                    }
                }));

    }

    @Override
    public void onClick(View view)
    {
        // Only img_back is registered, so this finishes without setting a result.
        finish();
    }
}
