/*
 * Converts map coordinates between datums. The three convertFrom wrappers pass a source type to
 * convert, which uses the AMap SDK's CoordinateConverter to map GPS, Baidu or Google points onto
 * AMap's system. It returns {lng, lat}, or null if the SDK throws. bd2gd and gd2bd are closed-form
 * offline transforms between Baidu and AMap that need no Context, and they return {lat, lng}, the
 * reverse order of convert.
 */
package com.valnovik.component.location.coordconvert;

import android.content.Context;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/**
 * <p>坐标系转换工具类</p>
 */
public class CoordinateConverterUtil {

    /**
     * 依据GPS的经纬度数值转化为其它地图-高德的经纬度坐标
     */
    public static double[] convertFromGps(Context context,double lng,double lat){
        return convert(context, CoordinateConverter.CoordType.GPS,lng,lat);
    }

    /**
     * 依据百度的经纬度数值转化为其它地图-高德的经纬度坐标
     */
    public static double[] convertFromBaidu(Context context,double lng,double lat){
        return convert(context, CoordinateConverter.CoordType.BAIDU,lng,lat);
    }

    /**
     * 依据谷歌的经纬度数值转化为其它地图-高德的经纬度坐标
     */
    public static double[] convertFromGoogle(Context context,double lng,double lat){
        return convert(context, CoordinateConverter.CoordType.GOOGLE,lng,lat);
    }

    /**
     * 默认根据类型转为高德地图的经纬度
     */
    public static double[] convert(Context context,CoordinateConverter.CoordType type,double lng,double lat){
        DPoint dPoint = new DPoint();
        dPoint.setLongitude(lng);
        dPoint.setLatitude(lat);
        // A new converter is built on every call; nothing is cached between conversions.
        CoordinateConverter converter = new CoordinateConverter(context);
// 待转换坐标类型
        converter.from(type);
// 待转换坐标点 DPoint类型
        try {
            // Any exception from coord or convert is printed and swallowed, and the method then
            // returns null, so callers must null-check the result.
            converter.coord(dPoint);
            // 执行转换操作
            DPoint desLatLng = converter.convert();
            // Longitude first, matching the parameter order.
            return new double[]{desLatLng.getLongitude(),desLatLng.getLatitude()};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 百度转高德
     */
    public static double[] bd2gd(double lng,double lat) {
        // Removes the fixed shift that gd2bd adds, then takes off the small sine and cosine terms
        // from radius and angle. Example: (0.0065, 0.006) gives x = y = 0, so z = 0 and the result
        // is {0, 0}.
        double x = lng - 0.0065, y = lat - 0.006;
        // 52.35987755982988 = π * 3000 / 180
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        // Latitude first, opposite to the parameter order.
        return new double[] { gg_lat, gg_lng };
    }

    /**
     * 高德转百度
     */
    public static double[] gd2bd(double lng,double lat) {
        // Polar radius and angle of the AMap point, each nudged by a tiny periodic term. Example:
        // (0, 0) gives z = 0 and theta = 0.000003, so bd_lng = 0.0065 and bd_lat = 0.006, and the
        // result is {0.006, 0.0065}.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * 52.35987755982988);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * 52.35987755982988);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[] { bd_lat, bd_lng };
    }

}
