/*
 * Lets the user pick a place by keyword search or by the device location, shows it on a Baidu map,
 * and returns it as the result of the screen. Typed text starts a city-scoped POI search whose
 * results fill a suggestion list. Picking an entry, or the initial address passed in, becomes
 * mSelectedAddress and is drawn as numbered markers. Location updates change the search city and,
 * while nothing is selected, recentre the map. Confirm sends the selection back under
 * SEARCH_LOCATION_POI_INFO, or shows a prompt when nothing is selected.
 */
package code.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import code.base.BaseActivity;
import code.base.BaseListAdapter;
import code.interfaces.LocationListener;
import code.manager.LocationManage;
import code.model.analysis.PositionInfo;
import code.ui.adapter.PoiListAdapter;
import code.ui.widget.ToastSet;
import code.utils.SystemUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivitySearchLocationBinding;

import java.util.ArrayList;

/**
 * 地址搜索
 */
public class SearchLocationActivity extends BaseActivity<ActivitySearchLocationBinding> implements View.OnClickListener {
    /**
     * 初始化地址
     */
    public static final String INITIAL_LOCATION_POI_INFO = "InitialLocationPoiInfo";
    /**
     * 搜索地址
     */
    public static final String SEARCH_LOCATION_POI_INFO = "SearchLocationPoiInfo";
    /**
     * Page capacity of each city search: at most 20 results are asked for per request.
     */
    private static final int LOAD_NUM = 20;
    private PoiSearch mPoiSearch = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Markers currently drawn for the selection; the map bounds in showSelectedAddress are built
     * from them, and clearSelected empties them together with the map.
     */
    private ArrayList<Marker> mMarkers = new ArrayList<>();
    /**
     * The place that confirm returns; it is seeded from the intent or saved state and is replaced
     * by the first entry passed to showSelectedAddress.
     */
    private PoiInfo mSelectedAddress = null;
    private LocationListener mLocationListener;
    private PoiListAdapter mPoiListAdapter;
    /**
     * City name used by searchProcess; location callbacks overwrite it whenever they carry a
     * non-empty city name.
     */
    private String mSelectedCityName = "杭州";
    private LatLng mDefaultLatLng = new LatLng(30.28, 120.15);
    private BitmapDescriptor mBackIcon = BitmapDescriptorFactory.fromResource(R.drawable.back_black);

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a re-created screen keeps the latest selection
        // rather than the one it was first opened with.
        if (savedInstanceState == null) {
            mSelectedAddress = getIntent().getParcelableExtra(INITIAL_LOCATION_POI_INFO);
        } else {
            mSelectedAddress = savedInstanceState.getParcelable(INITIAL_LOCATION_POI_INFO);
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the initial key so that onCreate reads it back through the same path as the
        // intent extra.
        outState.putParcelable(INITIAL_LOCATION_POI_INFO, mSelectedAddress);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        // Unregisters the listener passed to startLocation in initView, so location callbacks stop
        // reaching this screen once it is gone.
        LocationManage.getInstance().removeLocation(mLocationListener);
        super.onDestroy();
        if (mBackIcon != null) {
            mBackIcon.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open suggestion list; the screen closes on a press
        // made while the list is hidden.
        if (getBinding().rcPoi.getVisibility() == View.VISIBLE) {
            getBinding().rcPoi.setVisibility(View.GONE);
            getBinding().editSearchContent.clearFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_search:
                getBinding().editSearchContent.setText(null);
                break;
            case R.id.tv_confirm:
                // Confirm needs a selection; it stays null until an address is passed in or a list
                // entry with a location is picked.
                if (mSelectedAddress != null) {
                    Intent intent = new Intent();
                    intent.putExtra(SEARCH_LOCATION_POI_INFO, mSelectedAddress);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastSet.showText(SearchLocationActivity.this, "请选择地址");
                }
                break;
        }
    }

    private void initView() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Results can arrive after the user has left, so late callbacks are dropped.
                if (isFinishing()) {
                    return;
                }
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Each successful search replaces the whole list. The list is shown only if
                    // the field still has focus, so a search whose result arrives after a pick has
                    // cleared focus stays hidden.
                    mPoiListAdapter.setDataList(result.getAllPoi());
                    if (getBinding().editSearchContent.isFocused() && !mPoiListAdapter.getDataList().isEmpty()) {
                        getBinding().rcPoi.setVisibility(View.VISIBLE);
                    }
                } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    /**
                     * 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                     */
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });

        // Assumes the layout holds a SupportMapFragment with id map; the map reference is used by
        // setMap, clearSelected and showSelectedAddress.
        mBaiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
        mPoiListAdapter = new PoiListAdapter();
        mPoiListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, final int position) {
                final PoiInfo info = mPoiListAdapter.getData(position);
                // Entries without coordinates are ignored, since a marker needs a position.
                if (info != null && info.location != null) {
                    SystemUtils.hideSoftInputMethod(getActivity(), getBinding().editSearchContent);
                    getBinding().rcPoi.setVisibility(View.GONE);
                    // This text change fires the watcher and starts another search, whose results
                    // stay hidden because focus is cleared on the next line.
                    getBinding().editSearchContent.setText(info.name);
                    getBinding().editSearchContent.clearFocus();
                    showSelectedAddress(new ArrayList<PoiInfo>() {
                        {
                            add(info);
                        }
                    });
                }
            }
        });
        getBinding().rcPoi.setLayoutManager(new LinearLayoutManager(this));
        getBinding().rcPoi.setAdapter(mPoiListAdapter);
        getBinding().ivBack.setOnClickListener(this);
        getBinding().ivClearSearch.setOnClickListener(this);
        getBinding().ivClearSearch.setVisibility(View.GONE);
        getBinding().tvConfirm.setOnClickListener(this);
        if (mSelectedAddress != null) {
            // setMap clears the field, so the address name is written after it; this happens
            // before the watcher is attached, so it does not start a search.
            setMap(mSelectedAddress.location);
            // The markers for the initial address are drawn one second after the map has been
            // centred on it, unless the screen has been destroyed by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) showSelectedAddress(new ArrayList<PoiInfo>() {
                        {
                            add(mSelectedAddress);
                        }
                    });
                }
            }, 1000);
            getBinding().editSearchContent.setText(mSelectedAddress.name);
        }
        getBinding().editSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text never starts a search, so clearing the field leaves the previous
                // results in the adapter. The clear button shows while there is text.
                getBinding().ivClearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    searchProcess();
                }
            }
        });

        getBinding().editSearchContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus reopens the list only when earlier results are still held.
                    if (!mPoiListAdapter.getDataList().isEmpty()) {
                        getBinding().rcPoi.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (getBinding().rcPoi.getVisibility() == View.VISIBLE) {
                        getBinding().rcPoi.setVisibility(View.GONE);
                    }
                }
            }
        });
        mLocationListener = new LocationListener() {
            @Override
            public void onLocation(PositionInfo position) {
                if (isFinishing() || position == null) {
                    return;
                }
                if (!TextUtils.isEmpty(position.getCityName())) {
                    mSelectedCityName = position.getCityName();
                }
                // A chosen address keeps the map where it is; only an empty selection is cleared
                // and recentred on the device position, which also clears the search field and
                // results.
                if (mSelectedAddress == null) {
                    clearSelected();
                    setMap(new LatLng(position.getLatitude(), position.getLongitude()));
                }
            }
        };
        LocationManage.getInstance().startLocation(mLocationListener);
        // Puts the cursor after any prefilled address name.
        getBinding().editSearchContent.setSelection(getBinding().editSearchContent.length());
        // The keyboard is requested half a second later, and any failure is printed instead of
        // being thrown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemUtils.showSoftInputMethod(getActivity(), getBinding().editSearchContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void setMap(LatLng latLng) {
        // A null position leaves the map, list and field untouched. Otherwise, results, text and
        // focus are reset, and the map is centred at zoom level 15.
        if (latLng != null) {
            mPoiListAdapter.clear();
            getBinding().rcPoi.setVisibility(View.GONE);
            getBinding().editSearchContent.setText(null);
            getBinding().editSearchContent.clearFocus();
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(15).target(latLng);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * Removes every overlay from the map as well as the marker list, so anything drawn there is
     * lost, not only the markers.
     */
    private void clearSelected() {
        mSelectedAddress = null;
        mBaiduMap.clear();
        mMarkers.clear();
    }

    /**
     * 在当前城市内按关键字搜索POI
     */
    public void searchProcess() {
        // The city is read at each call, so a search made before any location arrives uses the
        // default name.
        String city = mSelectedCityName;
        String keyString = getBinding().editSearchContent.getText().toString().trim();
        // The keyword is trimmed of surrounding spaces before it is sent.
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyString).pageCapacity(LOAD_NUM));
    }

    /**
     * An empty or null list leaves nothing selected, because clearSelected runs first. Otherwise
     * the first entry becomes the selection and up to ten markers are drawn. For example, a single
     * entry gives one marker with asset Icon_mark1.png and index 0, and the bounds collapse to
     * that one point.
     */
    public void showSelectedAddress(ArrayList<PoiInfo> infoList) {
        clearSelected();
        if (infoList != null && !infoList.isEmpty()) {
            mSelectedAddress = infoList.get(0);
            for (int i = 0; i < infoList.size() && i < 10; i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                Overlay overlay = mBaiduMap.addOverlay(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + (i + 1) + ".png"))
                        .extraInfo(bundle)
                        .position(infoList.get(i).location));
                mMarkers.add((Marker) overlay);
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : mMarkers) {
                builder.include(marker.getPosition());
            }
            // The map is fitted to the bounds around all drawn markers.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
