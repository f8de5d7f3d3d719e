/*
 * Searches the user's own markers and the map SDK's place suggestions together, and shows the
 * results in a sticky-header list. initData takes the marker list from the shared Session and
 * wraps each marker as a "MSERACH_TYPE_MARKER" entry. serachPoi runs from the button or the
 * keyboard search action. It sends an asynchronous suggestion request and filters the markers by
 * title. onGetSuggestionResult then merges marker matches and suggestions into the list that the
 * adapter shows. Tapping a real entry finishes with result code 300, returning a suggestion
 * through the Session or a marker as an intent extra.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cyriro.R;
import com.cyriro.adapter.MyAdapter;
import com.cyriro.bean.CreateMarkerSerach;
import com.cyriro.bean.MyMarker;
import com.cyriro.util_tool.Session;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PoiSerachActivity  extends BaseActivity implements TextView.OnEditorActionListener,OnGetSuggestionResultListener,View.OnClickListener {

    private ImageView img_back;
    private EditText et_serach;
    private Button   btn_sure;
    private SuggestionSearch suggestionSearch;
    ArrayList<SuggestionResult.SuggestionInfo> suggestionInfos;
    ArrayList<MyMarker> myMarkers;
    /**
     * Every marker from the session, wrapped once in initData; serachPoi filters this list by
     * title.
     */
    ArrayList<CreateMarkerSerach> createMarker = new ArrayList<>();
    /**
     * Suggestions from the latest result, or a single placeholder with a null POI when that list
     * was empty.
     */
    ArrayList<CreateMarkerSerach> createPoi = new ArrayList<>();
    /**
     * Markers whose title contains the current key, or one placeholder with a null marker.
     */
    ArrayList<CreateMarkerSerach> serachMarker = new ArrayList<>();
    /**
     * The list given to the adapter; the click handler indexes it by position, so it must be the
     * same list the adapter shows.
     */
    ArrayList<CreateMarkerSerach> createMarkerSeraches= new ArrayList<>();
    StickyListHeadersListView stickyList;
    MyAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_serach);
        initView();
        initData();
    }
    private void initView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        et_serach = (EditText) findViewById(R.id.et_serach);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // Created here and released in onDestroy.
        suggestionSearch = SuggestionSearch.newInstance();
        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        img_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        et_serach.setOnEditorActionListener(this);
        suggestionSearch.setOnGetSuggestionResultListener(this);
        adapter = new MyAdapter(this);
        stickyList.setAdapter(adapter);
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Placeholder entries carry a null POI or marker, so these null checks make
                    // tapping a placeholder do nothing.
                    if(createMarkerSeraches.get(position).getType().equals("BSERACH_TYPE_BAIDU")){
                        if(createMarkerSeraches.get(position).getBaiduPoi() != null) {
                            Session session = Session.getSession();
                            // The suggestion goes into the Session rather than the result intent;
                            // the result returned is the launching intent itself.
                            session.put("SUGGESTIONINFO",createMarkerSeraches.get(position).getBaiduPoi());
                           setResult(300,PoiSerachActivity.this.getIntent());
                           finish();
                        }
                    }else if (createMarkerSeraches.get(position).getType().equals("MSERACH_TYPE_MARKER")){
                        if(createMarkerSeraches.get(position).getMyMarker() != null) {
                            Intent intent = new Intent();
                            // A marker, unlike a suggestion, travels back as a "MARKER" extra in a
                            // new intent.
                            intent.putExtra("MARKER",createMarkerSeraches.get(position).getMyMarker());
                            setResult(300,intent);
                            finish();
                        }
                    }
                }

        });

    }
    public void initData(){
        Session session = Session.getSession();
        myMarkers = (ArrayList<MyMarker>) session.get("MARKERS");
        // MARKERS is read into myMarkers before cleanUpSession is called on the same session.
        session.cleanUpSession();
        // A null or empty marker list leaves createMarker empty, so no marker can ever match a
        // search.
        if(myMarkers != null && myMarkers.size() != 0){
            createMarker.clear();
            for( int i =0; i<myMarkers.size();i++){
                CreateMarkerSerach createMarkerSerach = new CreateMarkerSerach();
                createMarkerSerach.setMyMarker(myMarkers.get(i));
                createMarkerSerach.setType("MSERACH_TYPE_MARKER");
                createMarker.add(createMarkerSerach);
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (suggestionSearch != null){
            suggestionSearch.destroy();
        }
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action triggers a search; any other action returns false and
        // is left to the editor.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            serachPoi();
            handled = true;
        }

        return handled;

    }
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // With no result or no suggestion list, a toast is shown and the displayed list is left as
        // it was.
        if (res == null || res.getAllSuggestions() == null) {
            TostUtils.showShort(this,getResources().getString(R.string.no_find));
            return;
        }
        suggestionInfos = (ArrayList<SuggestionResult.SuggestionInfo>) res.getAllSuggestions();
        // createPoi is rebuilt only when suggestions came back.
        if(suggestionInfos != null && suggestionInfos.size() != 0){
            createPoi.clear();
            for(int i = 0;i<suggestionInfos.size();i++){
                CreateMarkerSerach createMarkerSerach = new CreateMarkerSerach();
                createMarkerSerach.setBaiduPoi(suggestionInfos.get(i));
                createMarkerSerach.setType("BSERACH_TYPE_BAIDU");
                createPoi.add(createMarkerSerach);
            }
        }
        // The shown list is rebuilt as marker matches first, then suggestions. For example, two
        // matching markers and five suggestions give 2 + 5 = 7 rows; with no matching marker, the
        // list is 1 placeholder + 5.
        createMarkerSeraches.clear();
        // Each empty section gets one placeholder entry, so both sections are non-empty by the
        // time they are merged.
        if(serachMarker.size() == 0){
            CreateMarkerSerach createMarkerSerach2 = new CreateMarkerSerach();
            createMarkerSerach2.setType("MSERACH_TYPE_MARKER");
            createMarkerSerach2.setMyMarker(null);
            serachMarker.add(createMarkerSerach2);
        }

        if(createPoi == null || createPoi.size() == 0){
            CreateMarkerSerach createMarkerSerach2 = new CreateMarkerSerach();
            createMarkerSerach2.setType("BSERACH_TYPE_BAIDU");
            createMarkerSerach2.setBaiduPoi(null);
            createPoi.add(createMarkerSerach2);
        }
        if(serachMarker.size() != 0 && createPoi.size() != 0) {

            createMarkerSeraches.addAll(serachMarker);
            createMarkerSeraches.addAll(createPoi);
            adapter.setCreateMarkerSeraches(createMarkerSeraches);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_sure:
               serachPoi();
                break;
            default:
                break;
        }
    }
    public void serachPoi(){
        String serachKey = et_serach.getText().toString();

        // An empty key shows a toast and sends nothing; a key of only spaces still passes this
        // check.
        if(serachKey != null && !serachKey.equals("")){

            // The request is asynchronous; suggestions come back later through
            // onGetSuggestionResult.
            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(serachKey)
                    .city("全国"));

            // Marker matches are recomputed from scratch for each key.
            serachMarker.clear();
            for (int i = 0 ;i<createMarker.size();i++){
                // Case-sensitive substring match on the title; every wrapped marker is expected to
                // have a non-null title.
                if(createMarker.get(i).getMyMarker().getTitle().contains(serachKey)){
                    serachMarker.add(createMarker.get(i));

                    // Whenever a marker matches, the shown list is replaced at once by the marker
                    // matches so far, before any suggestions arrive.
                    createMarkerSeraches.clear();
                    if(serachMarker.size() == 0){
                        CreateMarkerSerach createMarkerSerach2 = new CreateMarkerSerach();
                        createMarkerSerach2.setType("MSERACH_TYPE_MARKER");
                        createMarkerSerach2.setMyMarker(null);
                        serachMarker.add(createMarkerSerach2);
                    }
                    if(serachMarker.size() != 0 ) {
                        createMarkerSeraches.addAll(serachMarker);
                        adapter.setCreateMarkerSeraches(createMarkerSeraches);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }else {
            TostUtils.showShort(this,"请输入信息!!");
        }
    }
}
