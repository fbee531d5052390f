package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 定位信息
 *
 */
public class LocationInfo implements Serializable {
    /**
     * Fixed at 1 so stored instances stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public int locationType; //定位类型
    /**
     * Degrees stored as double; 0.0 is also the value when nothing was set.
     */
    public double latitude; //纬度
    public double longitude; //经度
    public String address; //地址信息
    public String country; //国家信息
    public String province; //省信息
    public String city; //城市信息
    public String district; //城区信息
    public String cityCode; //cityCode
    public String adCode; //adCode
    public String road; //道路信息
    public String streetNum; //街号
    public String poiName; //poiName
    public String aoiName; //aoiName
    public String description; // 位置的描述
    public String coordType;  // 描述坐标的类型
    public String floor;//楼层
    /**
     * 0 is the default and cannot by itself be told apart from an unset field.
     */
    public int errorCode; //错误码
    public String errorInfo; //错误信息
    public String locationDetail; //位置信息描述
    public String street;   //街道信息

}
