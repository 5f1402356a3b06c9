/*
 * Lets the user pick a place on a Baidu map and save it as home, company or a favourite. Each
 * onResume centres the map on the stored location, or on a freshly located one, and
 * reverse-geocodes that point. Each finished pan reverse-geocodes the map centre. The first POI of
 * each reverse-geocode result fills the name and address panel and is kept in mInfo. Tapping
 * collect saves mInfo under the kind named by the "value" extra, then opens the address screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.NavigationDataUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 地图上面选址
 */
public class ActivityMapSelect extends Container implements BaiduMap.OnMapStatusChangeListener, View.OnClickListener {
    private TextView tv_name, tv_address, tv_distance;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Holds the zoom level taken at the start of each map gesture. When the gesture ends, a
     * different zoom shows it was a zoom rather than a pan.
     */
    private float mZoom = 0;
    /**
     * mValue selects where the picked place is saved: "home", "company", or anything else for the
     * favourites list.
     */
    private String sLat, sLon, sCity, sAddress, mValue = "";
    private LatLng mLatlng;
    /**
     * Holds the most recent reverse-geocode POI; it stays null until a lookup succeeds, and
     * collect does nothing while it is null.
     */
    private PoiInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select);
        initView();
    }

    //实例化UI
    private void initView() {
        initTitle("地图选点");
        mValue = getIntent().getStringExtra("value");

        tv_name = textView(R.id.tv_name);
        tv_address = textView(R.id.tv_address);
        tv_distance = textView(R.id.tv_distance);

        TextView tv_collect = textView(R.id.tv_collect);
        tv_collect.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.map);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Location runs on every resume, not only the first, so coming back to this screen
        // re-centres the map and discards any panning done before.
        doLocation();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    //百度地图监听器
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // After a zoom the previous point is geocoded again, so zooming alone does not change the
        // selected place. Only a pan selects the new centre.
        if (mZoom != mapStatus.zoom) {
            parsingTheAddress(mLatlng);
        } else {
            //Projection 当经纬度和屏幕坐标进行转换
            int location[] = new int[2];
            mMapView.getLocationOnScreen(location);
            // Example: a view at screen (0, 200) sized 1080x1600 gives the point (540, 800).
            Point p = new Point(mMapView.getWidth()
                    / 2, mMapView.getHeight() / 2);
            // The projection turns the centre pixel of the map view into map coordinates, giving
            // the point under the screen centre.
            LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(p);
            Log.i("setOnMapStatusChangeListener", "onMapStatusChangeFinish()_latLng:" + latLng.toString());
            parsingTheAddress(latLng);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        mZoom = mapStatus.zoom;
    }

    //逆向地理编码，通过地理坐标获得对应的地址
    public void parsingTheAddress(LatLng latlng) {
        // Each lookup records its point, so a later zoom re-geocodes that same point.
        mLatlng = latlng;

        // A new GeoCoder is made for each lookup and destroyed in the finally block once its
        // reverse result arrives, so overlapping lookups each clean up their own instance.
        final GeoCoder mSearch = GeoCoder.newInstance();
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(latlng);
        mSearch.reverseGeoCode(option);
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                try {
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        linearLayout(R.id.ll_navigation).setVisibility(View.VISIBLE);
                        // Only the first POI is used. An empty POI list throws, the catch block
                        // logs it, and the panel keeps its previous text while mInfo keeps its
                        // previous value.
                        mInfo = result.getPoiList().get(0);
                        tv_name.setText(mInfo.name);
                        tv_address.setText(mInfo.address);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSearch.destroy();
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
    }

    // 进行定位
    private void doLocation() {
        sLat = UtilPreference.getStringValue(mContext, "locationLat");
        sLon = UtilPreference.getStringValue(mContext, "locationLon");
        // Stored coordinates are preferred; the live locator runs only when either stored value is
        // blank.
        if (!StringUtil.isBlank(sLat) && !StringUtil.isBlank(sLon)) {
            LatLng location = new LatLng(StringUtil.getDouble(sLat), StringUtil.getDouble(sLon));
            moveLatLng(location, 16f);
            parsingTheAddress(location);
        } else {
            LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
                @Override
                public void onLocationResult(LocationVO result) {
                    // A blank address on the location result is treated as a failed fix: the
                    // screen shows a message and closes.
                    if (!StringUtil.isBlank(result.getAddress())) {
                        LatLng location = new LatLng(result.getLatitude(), result.getLontitude());
                        moveLatLng(location, 16f);
                        parsingTheAddress(location);
                    } else {
                        showErrorMsg("定位失败，请检查是否打开GPS。");
                        finish();
                    }
                }
            });
            LocationUtil.getInstance(mContext).startLocation(false);
        }
    }

    private void moveLatLng(LatLng latLng, float z) {
        float zoom = mBaiduMap.getMapStatus().zoom;
        // A zoom argument of 0 means "keep the current zoom". Both calls in this class pass 16, so
        // the map always moves to zoom 16.
        if (z != 0) {
            zoom = z;
        }
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
        mBaiduMap.setMapStatus(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect:
                Log.i("ActivityMapSelect", "mValue:" + mValue);
                if (mInfo == null) {
                    break;
                }
                // Any mValue other than "home" or "company", including the default "", saves into
                // the favourites list under the POI name.
                if ("home".equals(mValue)) {
                    NavigationDataUtil.instance().saveHomeAddress(mContext, mInfo.name, mInfo);
                } else if ("company".equals(mValue)) {
                    NavigationDataUtil.instance().saveCompanyAddress(mContext, mInfo.name, mInfo);
                } else {
                    NavigationDataUtil.instance().saveCollectList(mContext, mInfo.name, mInfo);
                }
                // The address screen is started before this one closes, so the user lands there
                // rather than on the screen that opened the map.
                startActivity(new Intent(mContext, ActivityNavAddressHome.class));
                onBackPressed();
                break;
        }
    }
}
