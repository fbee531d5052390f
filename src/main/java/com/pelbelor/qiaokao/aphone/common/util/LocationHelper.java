/*
 * Wraps one static AMap location client: configureClient builds and configures it, startLocating
 * or startLocatingDefault attaches a listener and starts it, and stopLocating halts it.
 * initAndLocate runs the first two steps in order. Both start methods need the client, so calling
 * either before configureClient throws a RuntimeException. The default listener passes each fix to
 * saveLocationInfo, which copies its coordinates, address parts and error fields into a
 * LocationInfo and stores it in AppPrefs under LOCATION_INFO_KEY. Reconfiguring stops and destroys
 * the old client, so its listener receives no further results.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.LocationInfo;

/**
 * 高德地图定位辅助类
 */
public class LocationHelper {
    /**
     * 定位客户端
     */
    private static AMapLocationClient locationClient;
    /**
     * Preferences key under which saveLocationInfo stores the latest LocationInfo through
     * AppPrefs; anything reading the saved fix must use the same key.
     */
    public static final String LOCATION_INFO_KEY = "KEY_LOCATION_INFO";

    /**
     * 设置定位参数
     */
    public static void configureClient(AMapLocationClientOption.AMapLocationMode mode, boolean once) {
        // Each call stops and destroys any previous client, then builds a fresh one to replace
        // the static instance.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(App.getContext());
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        locationClientOption.setLocationMode(mode);
        locationClientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // With once set, the client reports a single fix, taking the most recent one available;
        // otherwise it keeps reporting every 2000 ms until stopLocation is called.
        if (once) {
            locationClientOption.setOnceLocationLatest(true);
        } else {
            locationClientOption.setOnceLocation(false);
            //设置定位间隔
            locationClientOption.setInterval(2000);
        }
        //设置是否允许模拟位置
        locationClientOption.setMockEnable(true);

        //超时时间，单位是毫秒
        locationClientOption.setHttpTimeOut(8000);
        //设置是否开启缓存
        locationClientOption.setLocationCacheEnable(true);
        // Applies the options to the new client and leaves it stopped, so nothing is located until
        // startLocating or startLocatingDefault calls startLocation.
        if(locationClient!=null){
            locationClient.setLocationOption(locationClientOption);
            locationClient.stopLocation();
        }

    }

    /**
     * 设置定位结果监听并开始定位
     */
    public static void startLocating(AMapLocationListener locationListener) {
        // The client exists only after configureClient; a call made before that fails with this
        // RuntimeException instead of locating.
        if (locationClient == null) {
            throw new RuntimeException("需要先调用 initAMapLocation(context,mode,once)初始化，或者直接调用location" +
                    "(Context context,AMapLocationClientOption.AMapLocationMode mode,boolean once,AMapLocationListener locationListener)");
        }
        locationClient.setLocationListener(locationListener);
        // 开始定位
        locationClient.startLocation();
    }

    /**
     * 默认的定位结果监听
     */
    public static void startLocatingDefault() {
        if (locationClient == null) {
            throw new RuntimeException("需要先调用 initAMapLocation(context,mode,once)初始化，或者直接调用location" +
                    "(Context context,AMapLocationClientOption.AMapLocationMode mode,boolean once,AMapLocationListener locationListener)");
        }
        // Results go only to onLocationReceived, which persists them; no caller is notified, so
        // readers must fetch the fix from AppPrefs.
        locationClient.setLocationListener(aMapLocation -> onLocationReceived(aMapLocation));
        // 开始定位
        locationClient.startLocation();
    }

    private static void onLocationReceived(AMapLocation aMapLocation) {
        saveLocationInfo(aMapLocation);
    }


    /**
     * 保存lbs的一些信息
     */
    public static void saveLocationInfo(AMapLocation aMapLocation) {
        // aMapLocation is read without a null check. errorCode is never checked, so a failed fix
        // is stored the same way as a good one, with errorCode and errorInfo copied alongside
        // whatever coordinates it carries.
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.latitude = aMapLocation.getLatitude();
        locationInfo.longitude = aMapLocation.getLongitude();
        locationInfo.province = aMapLocation.getProvince();
        locationInfo.coordType = aMapLocation.getCoordType();
        locationInfo.city = aMapLocation.getCity();
        locationInfo.district = aMapLocation.getDistrict();
        locationInfo.cityCode = aMapLocation.getCityCode();
        locationInfo.adCode = aMapLocation.getAdCode();
        locationInfo.address = aMapLocation.getAddress();
        locationInfo.country = aMapLocation.getCountry();
        locationInfo.road = aMapLocation.getRoad();
        locationInfo.poiName = aMapLocation.getPoiName();
        locationInfo.street = aMapLocation.getStreet();
        locationInfo.streetNum = aMapLocation.getStreetNum();
        locationInfo.aoiName = aMapLocation.getAoiName();
        locationInfo.floor = aMapLocation.getFloor();
        locationInfo.errorCode = aMapLocation.getErrorCode();
        locationInfo.errorInfo = aMapLocation.getErrorInfo();
        locationInfo.locationDetail = aMapLocation.getLocationDetail();
        locationInfo.description = aMapLocation.getDescription();
        locationInfo.locationType = aMapLocation.getLocationType();
        AppPrefs.putObject(App.getContext(), LOCATION_INFO_KEY, locationInfo);
    }

    /**
     * 设置定位参数并开始定位
     *
     * @param mode             定位模式
     * @param once             单次定位
     * @param locationListener 定位结果监听
     */
    public static void initAndLocate(AMapLocationClientOption.AMapLocationMode mode, boolean once, AMapLocationListener locationListener) {
        // The order matters: configureClient creates the client that startLocating needs.
        configureClient(mode, once);
        startLocating(locationListener);
    }

    /**
     * 停止定位
     */
    public static void stopLocating() {
        // Does nothing before the first configureClient; afterwards the client is kept, so
        // startLocating can resume it with the same options.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

}
