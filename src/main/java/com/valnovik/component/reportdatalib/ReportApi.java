/*
 * Holds the gateway base address and the report endpoint path as mutable static strings.
 */
package com.valnovik.component.reportdatalib;

public class ReportApi {
    public static  String BASE_URL = "http://dev.mobile.example/cangqiong-gateway/openapi/";

     public static  String REPORT = "api/data/report";


}
