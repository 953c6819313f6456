/*
 * Asks the launcher to pin a home-screen shortcut that opens a given activity with ACTION_VIEW.
 * The five-argument overload builds the shortcut info first, then the pin request is made through
 * ShortcutManagerCompat with ShortcutReceiver as the callback target.
 */
package com.valnovik.base.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.valnovik.base.R;
import com.valnovik.base.receiver.ShortcutReceiver;

public class ShortcutUtil {


    public static boolean addShortCutCompat(Context context, String shortId, String shortName, int iconRes, Class target) {
        return addShortCutCompat(context, getShortcutInfoCompat(context, shortId, shortName, iconRes, target));
    }

    public static boolean addShortCutCompat(Context context, ShortcutInfoCompat info) {
        // Returns false without asking when the launcher cannot pin shortcuts. Otherwise it
        // returns whether the request was sent, which does not mean the user accepted it. Request
        // code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every request.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent broadIntent = new Intent(context, ShortcutReceiver.class);
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            return ShortcutManagerCompat.requestPinShortcut(context, info, pending.getIntentSender());
        }
        return false;
    }

    /**
     * 得到了ShortcutInfo信息
     *
     * @param context    上下文
     * @param shortLabel 快捷方式的名称
     */
    public static ShortcutInfoCompat getShortcutInfoCompat(Context context,String shortId, String shortLabel, int iconRes, Class target) {
        // The launcher identifies the shortcut by this id, so pinning again with the same id
        // refers to the same shortcut. The label is the text shown under the icon.
        Intent shortcutIntent = new Intent(context, target);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        return  new ShortcutInfoCompat.Builder(context, shortId)
                .setIcon(IconCompat.createWithResource(context,iconRes))
                .setShortLabel(shortLabel)
                .setIntent(shortcutIntent)
                .build();
    }

    private static ShortcutInfoCompat getDefaultShortcutInfoCompat(Context context,String shortId, Class target) {
         Intent shortcutIntent = new Intent(context, target);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        return new ShortcutInfoCompat.Builder(context, shortId)
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setShortLabel("h5")
                .setIntent(shortcutIntent)
                .build();
    }


}
