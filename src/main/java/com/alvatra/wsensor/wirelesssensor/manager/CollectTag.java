/*
 * Short string tags naming each kind of reading to collect, which Util maps to collection-type
 * names.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

public interface CollectTag {

    /*
     * 采集数据
     * */
    String TMP = "TMP";
    String REV = "REV";
    String ACC = "ACC";
    String SPEED = "SPEED";
    String DIS = "DIS";
    String ACC_WAVE = "ACC_WAVE";
    String SPEED_WAVE = "SPEED_WAVE";
    String DIS_WAVE = "DIS_WAVE";
}
