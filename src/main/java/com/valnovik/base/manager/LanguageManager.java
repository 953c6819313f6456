/*
 * Logs locale details when the configuration changes: the new configuration's locale, then the
 * system, app-context, application-context and applied languages from LanguageUtils. Languages are
 * compared by language code only, so zh-CN against zh-TW counts as the same language.
 */
package com.valnovik.base.manager;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.valnovik.base.BaseConfig;
import com.valnovik.component.log.LogUtil;

import java.util.Locale;

public class LanguageManager {

    public static void configLanguage(Configuration newConfig) {
        LogUtil.log("Application.onConfigurationChanged:" + newConfig.toString());
        LogUtil.log("orientation:" + newConfig.orientation);
        Locale newLocale = getLocal(newConfig);
        LogUtil.log("newLocale:" + newLocale.toString() + " " + newLocale.getLanguage() + "-" + newLocale.getCountry());
        Locale systemLanguage = LanguageUtils.getSystemLanguage();
        Locale appContextLanguage = LanguageUtils.getAppContextLanguage();
        Locale contextLanguage = LanguageUtils.getContextLanguage(BaseConfig.getApplication());
        Locale appLanguage = LanguageUtils.getAppliedLanguage();
        LogUtil.log("systemLanguage:" + systemLanguage.toString() + " appContextLanguage:" + appContextLanguage.toString() + " contextLanguage:" + contextLanguage.toString());
        // The applied language may be null, and then this block is skipped. Its message is logged
        // only when that language is Chinese or English and differs from both the system language
        // and the app-context language.
        if (appLanguage != null) {
            LogUtil.log("appLanguage:" + appLanguage.toString());
            String systemLanguageLanguage = systemLanguage.getLanguage();
            String appContextLanguageLanguage = appContextLanguage.getLanguage();
            String appLanguageLanguage = appLanguage.getLanguage();
            if ((TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), appLanguageLanguage)
                    || TextUtils.equals(Locale.ENGLISH.getLanguage(), appLanguageLanguage))
                    && !TextUtils.equals(systemLanguageLanguage, appLanguageLanguage)
                    && !TextUtils.equals(appContextLanguageLanguage, appLanguageLanguage)) {
                LogUtil.log("applyLanguage应用:" + appLanguage.toString());
            }
        }
    }

    public static Locale getLocal(Configuration newConfig) {
        Locale newLocale;
        // From API 24 a configuration holds a locale list whose first entry is the primary locale;
        // older releases expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newLocale = newConfig.getLocales().get(0);
        } else {
            newLocale = newConfig.locale;
        }
        return newLocale;
    }

}
