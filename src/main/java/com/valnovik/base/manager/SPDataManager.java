/*
 * Reads and writes three user settings in shared preferences through SPUtil: font scale, gray mode
 * and night mode. Each getter casts SPUtil's result to its default's type, so a value stored under
 * the same key with another type fails the cast. Defaults are a scale of 1 and both modes off.
 */
package com.valnovik.base.manager;

import android.content.Context;

import com.valnovik.common.util.SPUtil;

public class SPDataManager{

    private SPDataManager(){}

    private static SPDataManager instance;

    public static SPDataManager getInstance(){
        if (instance == null){
            synchronized (SPDataManager.class){
                if (instance == null){
                    instance = new SPDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * These are the key names in preferences, so renaming one loses any value saved under the old
     * key.
     */
    private String FONT_SCALE = "FONT_SCALE";
    private String GRAY_MODE = "GRAY_MODE";
    private String NIGHT_MODE = "NIGHT_MODE";


    public void saveFontScale(Context context, float scale) {
        SPUtil.setParam(context, FONT_SCALE, scale);
    }
    public float getFontScale(Context context) {
        return (float) SPUtil.getParam(context, FONT_SCALE, 1f);
    }

    public void saveGrayMode(Context context,boolean status) {
        SPUtil.setParam(context, GRAY_MODE, status);
    }
    public boolean getGrayMode(Context context) {
        return (boolean) SPUtil.getParam(context, GRAY_MODE, false);
    }

    public void saveNightMode(Context context,boolean status) {
        SPUtil.setParam(context, NIGHT_MODE, status);
    }
    public boolean getNightMode(Context context) {
        return (boolean) SPUtil.getParam(context, NIGHT_MODE, false);
    }

}
