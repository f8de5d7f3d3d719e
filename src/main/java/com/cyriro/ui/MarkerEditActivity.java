/*
 * Edits a marker passed in the "MARKER" extra: its title, its position (the map centre under a
 * fixed icon), its pictures and its attribute values. Requests go to AtyMarkerEditPresenter, which
 * calls back through the AtyMarkerEditView methods here. The grid list pictures holds the marker's
 * image URLs, then newly picked local paths, then an "add" tile. img_id holds image ids in the
 * same order: existing ones first, then any reported through addMarkerImgId. pictures_add holds
 * the picked paths. Saving uploads pictures_add first when it is not empty and otherwise updates
 * the marker directly; intentView packs the edited marker into the result with code 2.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.cyriro.R;
import com.cyriro.adapter.GridAddAdapter;
import com.cyriro.bean.MarkerAttribute;
import com.cyriro.bean.MarkerImg;
import com.cyriro.bean.MyMarker;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.cusui.NoScrollGridView;
import com.cyriro.listener.CusClickListener;
import com.cyriro.ui_presenter.AtyMarkerEditPresenter;
import com.cyriro.ui_view.AtyMarkerEditView;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.LogUtils;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

/**
 * Serves as the presenter's view and handles its own button clicks, grid taps and long presses,
 * title edits and map camera changes.
 */
public class MarkerEditActivity extends BaseActivity implements AtyMarkerEditView, View.OnClickListener, AdapterView.OnItemClickListener
        , TextWatcher, BaiduMap.OnMapStatusChangeListener, AdapterView.OnItemLongClickListener
{
    private AtyMarkerEditPresenter atyMarkerEditPresenter;
    private ImageView im_marker, btn_big, btn_small, img_location, img_back;
    private Button btn_sure, btn_delete;
    private MapView mapView_edit;
    private BaiduMap baiduMap;
    /**
     * Starting map centre, parsed from the marker's Y (latitude) and X (longitude); 0 when absent
     * or unparsable.
     */
    double lat, lng;
    private EditText et_title;
    private NoScrollGridView my_grid_marker;
    private GridAddAdapter gridAddAdapter;
    private LinearLayout lin_descript;
    /**
     * Grid contents, kept with the "add" tile as the last entry so its index is pictures.size() -
     * 1.
     */
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * Local paths picked in this session, waiting to be uploaded on save.
     */
    private ArrayList<String> pictures_add = new ArrayList<>();
    /**
     * Zoom level for the opening map, 12 unless a LEVEL extra is passed.
     */
    private float level = 12;
    private MyMarker myMarker;
    ArrayList<String> img_id = new ArrayList<>();//用来存储marker的图片的id
    /**
     * textViews and editTexts are parallel: index i of both belongs to the same attribute row.
     */
    ArrayList<TextView> textViews = new ArrayList<>();//用来存储每个描述里的key值
    ArrayList<EditText> editTexts = new ArrayList<>();//用来存储每个描述里的value值
    private CustomProgressDialog customProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView, since the layout inflates a Baidu MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_marker_edit);
        // Created before initView, which already calls the presenter's addLast.
        atyMarkerEditPresenter = new AtyMarkerEditPresenter(this);

        initView();
        initData();

    }

    private void initView()
    {
        im_marker = (ImageView) findViewById(R.id.im_marker);//界面正中间的marker图标
        btn_big = (ImageView) findViewById(R.id.img_big);//界面右边的放大按钮
        btn_small = (ImageView) findViewById(R.id.img_small);//界面右边的缩小按钮
        img_location = (ImageView) findViewById(R.id.img_location);//界面右边的定位按钮
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        mapView_edit = (MapView) findViewById(R.id.mapView_edit);//百度地图
        baiduMap = mapView_edit.getMap();//百度地图的map
        et_title = (EditText) findViewById(R.id.et_title);
        my_grid_marker = (NoScrollGridView) findViewById(R.id.my_grid_marker);
        lin_descript = (LinearLayout) findViewById(R.id.lin_descript);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // Built-in zoom controls are hidden; img_big and img_small zoom instead.
        mapView_edit.showZoomControls(false);

        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.submit));
        customProgressDialog.setCancelable(false);

        gridAddAdapter = new GridAddAdapter(this);
        // The grid starts with only the "add" tile; initData later inserts the marker's pictures
        // before it.
        pictures = atyMarkerEditPresenter.addLast(pictures, "add");
        gridAddAdapter.update(pictures);
        my_grid_marker.setAdapter(gridAddAdapter);
        my_grid_marker.setOnItemClickListener(this);
        my_grid_marker.setOnItemLongClickListener(this);
        btn_big.setOnClickListener(this);
        btn_small.setOnClickListener(this);
        img_location.setOnClickListener(this);
        img_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        et_title.addTextChangedListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
    }

    private void initData()
    {
        Intent intent = getIntent();
        if (intent.hasExtra("MARKER"))
        {
            myMarker = (MyMarker) intent.getExtras().get("MARKER");

            // If X or Y is null or fails to parse, lat and lng stay 0 and the map opens at 0,0;
            // setMarkerContent runs either way.
            if (myMarker.getX() != null && myMarker.getY() != null)
            {
                try
                {
                    lat = Double.parseDouble(myMarker.getY());
                    lng = Double.parseDouble(myMarker.getX());
                } catch (Exception e)
                {
                    LogUtils.e("编辑marker点，解析经纬度时出错");
                }

            }
            setMarkerContent(myMarker);

            // Existing image ids go into img_id in the same order as their URLs in pictures, which
            // deleteMarkerImagId and intentView index against.
            if (myMarker.getImg().size() != 0)
            {
                for (int i = 0; i < myMarker.getImg().size(); i++)
                {
                    addMarkerImgId(myMarker.getImg().get(i).getId());
                }
            }

        }
        if (intent.hasExtra("LEVEL"))
        {
            level = intent.getFloatExtra("LEVEL", 12);
        }
        // Visibility only changes when the extra is present; otherwise the layout's default
        // stands.
        if (intent.hasExtra("PUBLIC_MAP_EDITMARKER"))
        {
            if (intent.getBooleanExtra("PUBLIC_MAP_EDITMARKER", false))
            {
                btn_delete.setVisibility(View.VISIBLE);
            } else
            {
                btn_delete.setVisibility(View.GONE);
            }
        }

        // Centres the map on lat/lng at the chosen level; with no MARKER extra this is 0,0.
        atyMarkerEditPresenter.setMapOpitions(lat, lng, level, baiduMap);

    }


    @Override
    public void showToast(String message)
    {
        TostUtils.showShort(this, message);
    }

    @Override
    public void finishActivity()
    {
        finish();
    }

    /**
     * Both dialog methods check isShowing first, so repeated calls neither show it twice nor
     * dismiss a hidden dialog.
     */
    @Override
    public void showDialog()
    {
        if (!customProgressDialog.isShowing())
        {
            customProgressDialog.show();
        }
    }

    @Override
    public void dismissDialog()
    {
        if (customProgressDialog.isShowing())
        {
            customProgressDialog.dismiss();
        }
    }


    /**
     * Fills the form from the marker. Pictures are inserted before the "add" tile, and each
     * attribute gets an inflated row with the key as fixed text and the value editable.
     */
    @Override
    public void setMarkerContent(MyMarker myMarker)
    {
        if (myMarker.getTitle() != null)
        {
            et_title.setText(myMarker.getTitle());
        }
        if (myMarker.getImg().size() != 0)
        {
            // Takes the "add" tile off so the URLs land before it, then puts it back.
            pictures = atyMarkerEditPresenter.removeLast(pictures);
            for (int i = 0; i < myMarker.getImg().size(); i++)
            {
                pictures.add(myMarker.getImg().get(i).getUrl());
            }
            pictures = atyMarkerEditPresenter.addLast(pictures, "add");
            gridAddAdapter.update(pictures);
            gridAddAdapter.notifyDataSetChanged();
        }
        if (myMarker.getAttributes().size() != 0)
        {
            // Rows are recorded in attribute order so intentView and updataMarker can pair keys
            // and values by index.
            textViews.clear();
            editTexts.clear();
            for (int i = 0; i < myMarker.getAttributes().size(); i++)
            {
                View view = LayoutInflater.from(this).inflate(R.layout.marker_descript_edit, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                EditText et_content = (EditText) view.findViewById(R.id.et_content);
                textViews.add(tv_title);
                editTexts.add(et_content);

                if (myMarker.getAttributes().get(i).getKey() != null)
                {
                    tv_title.setText(myMarker.getAttributes().get(i).getKey());
                }

                if (myMarker.getAttributes().get(i).getValue() != null)
                {
                    et_content.setText(myMarker.getAttributes().get(i).getValue());
                }

                lin_descript.addView(view);
            }
        }

    }

    /**
     * Writes the edited state into myMarker, returns it to the caller with result code 2 and
     * closes.
     */
    @Override
    public void intentView(Intent intent)
    {
        myMarker.setTitle(et_title.getText().toString());
        // X is longitude and Y latitude, both taken from the current map centre, where the fixed
        // marker icon sits.
        myMarker.setX(String.valueOf(baiduMap.getMapStatus().target.longitude));
        myMarker.setY(String.valueOf(baiduMap.getMapStatus().target.latitude));

        // Each id is paired with the picture at the same index, so img_id and pictures must share
        // order. For example, ids [a,b] with pictures [u0,u1,"add"] give images a→u0 and b→u1.
        // With no ids, the marker's image list is left as it is.
        ArrayList<String> ps = getMarkerImageId();
        if (ps.size() != 0)
        {
            myMarker.getImg().clear();
            for (int i = 0; i < ps.size(); i++)
            {
                MarkerImg mi = new MarkerImg();
                mi.setId(ps.get(i));
                mi.setUrl(pictures.get(i));
                myMarker.getImg().add(mi);
            }
        }

        // Attributes are rebuilt from the rows, using the trimmed key and value text and the
        // marker's id.
        if(textViews.size()>0)
        {
            myMarker.getAttributes().clear();
            for (int i = 0; i < textViews.size(); i++)
            {
                MarkerAttribute ma = new MarkerAttribute();
                ma.setKey(textViews.get(i).getText().toString().trim());
                ma.setValue(editTexts.get(i).getText().toString().trim());
                ma.setMarkerId(myMarker.getId());
                myMarker.getAttributes().add(ma);
            }
        }

        intent.putExtra("MARKER", myMarker);
        setResult(2, intent);
        finish();

    }

    @Override
    public void updataMarker()
    {
        // Position is sent as "longitude,latitude" of the map centre, for example "120.5,30.2".
        String xy = String.valueOf(baiduMap.getMapStatus().target.longitude) + "," + String.valueOf(baiduMap.getMapStatus().target.latitude);
        atyMarkerEditPresenter.updataMarker(myMarker.getId(), et_title.getText().toString(), textViews, editTexts, xy);
    }

    /**
     * 更新上传图片成功后的id数组
     *
     * @param imgId
     */
    @Override
    public void addMarkerImgId(String imgId)
    {
        // Ids are appended, so they follow the existing images' ids in the order they are
        // reported.
        img_id.add(imgId);
    }


    /**
     * 删除图片成功回调之后，界面上去掉
     *
     * @param position
     */
    @Override
    public void deleteMarkerImagId(int position)
    {
        // The marker's photos come first in the grid, in the order of img_id and the marker's
        // images; a photo picked in this session is still in pictures_add, even once uploaded.
        if (position < myMarker.getImg().size())
        {
            myMarker.getImg().remove(position);
            img_id.remove(position);
        } else
        {
            pictures_add.remove(position - myMarker.getImg().size());
        }
        // pictures is shifted in every case, which keeps it aligned with the other lists. Example:
        // two marker photos and one picked path give [u0,u1,p0,"add"]. Position 1 drops image and
        // id 1; position 2 drops pictures_add[0].
        pictures.remove(position);
    }

    @Override
    public ArrayList<String> getMarkerImageId()
    {
        return img_id;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Closing goes through the presenter.
            case R.id.img_back:
                atyMarkerEditPresenter.finishActivity();
                break;
            case R.id.img_location:
                // Location handling is delegated to the presenter; onDestroy stops it.
                atyMarkerEditPresenter.setLocation(mapView_edit, baiduMap);
                break;
            case R.id.img_big:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.img_small:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.btn_delete:
                // Deletion goes by marker id through the presenter; the button is shown when
                // PUBLIC_MAP_EDITMARKER is true.
                atyMarkerEditPresenter.deleteMarker(myMarker.getId());
                break;
            case R.id.btn_sure:
                // A title is required. Ids left from an earlier failed run are dropped. If newly
                // picked pictures are queued, they are uploaded first, starting at index 0.
                // Otherwise the marker is updated directly.
                if (!TextUtils.isEmpty(et_title.getText()))
                {
                    img_id.subList(myMarker.getImg().size(), img_id.size()).clear();
                    if (pictures_add.size() != 0)
                    {
                        atyMarkerEditPresenter.postMarkerImage(this,pictures_add, 0);
                    } else
                    {
                        updataMarker();
                    }
                } else
                {
                    showToast(getString(R.string.no_title));//说标题不可用
                }


                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only the last cell, the "add" tile, opens the multiple picker; taps on pictures do
        // nothing.
        if (position == pictures.size() - 1)
        {
            Intent intent = new Intent("com.cyriro.ui.ACTION_MULTIPLE_PICK");
            intent.putExtra("INTENT_FORRESULT", "INTENT_FORRESULT");
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepted when the result code is 100; requestCode is not checked.
        if (resultCode == 100 && data != null)
        {
            if (data.hasExtra("PICTURE_PATHS"))
            {
                // pictures_add holds every path picked in this session. The shown list keeps
                // every picture, with "add" moved back to the end.
                String[] paths = data.getStringArrayExtra("PICTURE_PATHS");
                pictures = atyMarkerEditPresenter.removeLast(pictures);
                for (int i = 0; i < paths.length; i++)
                {
                    pictures.add(paths[i]);
                    pictures_add.add(paths[i]);
                }
                pictures = atyMarkerEditPresenter.addLast(pictures, "add");
                gridAddAdapter.update(pictures);
                gridAddAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Only warns: the toast shows on each change while the text is 15 or more characters long,
        // but input is not cut.
        if (s.length() >= 15)
        {
            showToast(getString(R.string.title_lenth));
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus)
    {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus)
    {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus)
    {
        // Plays the presenter's animation on the centre icon each time panning or zooming ends,
        // marking the point that will be saved.
        im_marker.startAnimation(atyMarkerEditPresenter.initAnimation());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The Baidu MapView needs the activity's lifecycle forwarded to it, here and in onPause
        // and onDestroy.
        mapView_edit.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView_edit.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // 停止定位，释放地图
        atyMarkerEditPresenter.stopLocation();
        // Location is stopped before the map is destroyed, and both happen before super.onDestroy.
        mapView_edit.onDestroy();
        super.onDestroy();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {
        // The "add" tile can't be deleted.
        if (!pictures.get(position).equals("add"))
        {
            showDeleteDialog(position);
        }
        // Returns false, so the long press is not consumed.
        return false;
    }

    /**
     * After confirmation, the picture is removed locally from the lists that hold it and the
     * grid is refreshed.
     */
    public void showDeleteDialog(final int position)
    {
        DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.delete_picture), new CusClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteMarkerImagId(position);
                // The adapter is handed the shifted pictures list again before refreshing.
                gridAddAdapter.update(pictures);
                gridAddAdapter.notifyDataSetChanged();
                getAlertDialog().dismiss();
            }
        });
    }
}
