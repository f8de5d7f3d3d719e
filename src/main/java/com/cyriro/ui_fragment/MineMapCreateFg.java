/*
 * Fills a two-column grid with the maps the presenter returns from URLS.URL_USR_CREATEMAP for the
 * User held in the argument bundle. Page 1 is requested when the view is built and on each swipe
 * refresh. When the grid is scrolled to its end, the page last passed to setPage is requested. The
 * presenter replies through the Fg_homeMapView callbacks: setMapStatus or setMapStatusLast swaps
 * in the full row list, and the rest toggle the refresh spinner, show a toast or hide the progress
 * wheel. allMyMapStatuss is shared by the adapter and the span lookup, so it changes only in those
 * two setters.
 */
package com.cyriro.ui_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriro.R;
import com.cyriro.adapter.MapListAdapter;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.Fg_myCrnterMap_Presenter;
import com.cyriro.ui_view.Fg_homeMapView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MineMapCreateFg extends Fragment implements Fg_homeMapView,SwipeRefreshLayout.OnRefreshListener{

    private User user = null;
    private View view;
    private RecyclerView rv_fg_map;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressWheel progress_wheel;
    private Fg_myCrnterMap_Presenter fg_myCrnterMap_presenter;
    private MapListAdapter fgMayMapAdapter;
    private GridLayoutManager gridLayoutManager;
    private String lasId = null;
    private ArrayList<MyMapStatus> myMapStatuses = new ArrayList<>();
    /**
     * Key for the User argument. It has the same value as the literal used in newInstance, which
     * onCreate relies on.
     */
    private String USER = "USER";
    /**
     * Page asked for when the grid reaches its end. It starts at 1 and is overwritten only by
     * setPage.
     */
    private int page = 1;
    /**
     * Rows given to the adapter. When the last entry is null, that cell spans both columns.
     */
    private ArrayList<MyMapStatus> allMyMapStatuss = new ArrayList<>();

    /**
     * The User goes into the argument bundle, so it survives the fragment being rebuilt from its
     * arguments.
     */
    public static MineMapCreateFg newInstance(User user) {
        MineMapCreateFg mineCreateFg = new MineMapCreateFg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        mineCreateFg.setArguments(bundle);
        return mineCreateFg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // If no arguments were set, user stays null, and every URL built below calls
            // user.getUser_id().
            user = (User) bundle.getSerializable(USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built with this fragment as its view; it calls back into the setters and refresh methods
        // below.
        fg_myCrnterMap_presenter = new Fg_myCrnterMap_Presenter(getActivity(),this);
        // A new view, first or rebuilt, starts again from page 1, as its new presenter's list is
        // empty.
        fg_myCrnterMap_presenter.getMap(URLS.URL_USR_CREATEMAP(user.getUser_id()),1);
        initView(inflater);
        return view;
    }

    private void initView(LayoutInflater inflater) {

        // No parent is passed to inflate; the returned view is attached by the fragment manager.
        view = inflater.inflate(R.layout.fragment_mymap,null);
        rv_fg_map = (RecyclerView) view.findViewById(R.id.rv_fg_map);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel)view.findViewById(R.id.progress_wheel);

        fgMayMapAdapter = new MapListAdapter(getActivity());

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        // The lookup reads allMyMapStatuss, not the adapter, so the list and the adapter must be
        // updated together, as both setters do.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 maps plus a trailing null, size is 4: position 3 gets 2 columns,
                // positions 0 to 2 get 1. Without the null, every cell gets 1. The &&
                // short-circuits, so an empty list never calls get(-1).
                return (position == allMyMapStatuss.size() - 1) && (null == allMyMapStatuss.get(allMyMapStatuss.size() - 1)) ? 2 : 1;
            }
        });

        rv_fg_map.setLayoutManager(gridLayoutManager);
        rv_fg_map.setAdapter(fgMayMapAdapter);
        rv_fg_map.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // current_page from the listener is not used. The page comes from setPage, so the
                // presenter decides what is loaded next.
                fg_myCrnterMap_presenter.getMap(URLS.URL_USR_CREATEMAP(user.getUser_id()),page);

            }
        });
    }

    @Override
    public void setMapStatus(ArrayList<MyMapStatus> myMapStatuses) {
        // The list is cleared first, so the argument must already hold all rows to show.
        allMyMapStatuss.clear();
        allMyMapStatuss.addAll(myMapStatuses);
        // This trailing null is the entry the span lookup widens to two columns.
        allMyMapStatuss.add(null);
        fgMayMapAdapter.setMyMapStatus(allMyMapStatuss);
        fgMayMapAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMapStatusLast(ArrayList<MyMapStatus> myMapStatuses) {
        // Same as setMapStatus but with no null appended, so the final map stays one column wide.
        allMyMapStatuss.clear();
        allMyMapStatuss.addAll(myMapStatuses);
        fgMayMapAdapter.setMyMapStatus(allMyMapStatuss);
        fgMayMapAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(getActivity(),message);
    }

    @Override
    public void refreshingTrue() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress() {
        progress_wheel.setVisibility(View.GONE);
    }


    @Override
    public void onRefresh() {
        // A refresh starts again from page 1. refreshingFalse is the only method here that stops
        // the spinner.
        fg_myCrnterMap_presenter.getMap(URLS.URL_USR_CREATEMAP(user.getUser_id()),1);
    }
}
