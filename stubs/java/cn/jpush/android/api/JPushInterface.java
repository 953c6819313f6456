package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the JPush push service: it registers this install (a registration id kept in the
 * app's preferences), keeps the alias, and answers each call by a broadcast to the app's
 * JPushMessageReceiver, as the service does.
 */
public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Error code for an empty alias. */
    private static final int ERROR_INVALID_ALIAS = 6001;

    private static final String PREFS = "jpush_service";

    private JPushInterface() {
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            // The registration id is a random one made here and kept in this app's preferences;
            // the real service gets it from the JPush servers.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registrationId", id).apply();
        }
        deliver(context, new Intent().putExtra("type", "register").putExtra("registrationId", id));
        // Connection is reported at once and always as true; the real service reports its link to
        // its servers as it comes and goes.
        deliver(context, new Intent().putExtra("type", "connected").putExtra("connected", "true"));
    }

    /** "" until init has registered this install. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (TextUtils.isEmpty(alias)) {
            aliasResult(context, sequence, getStoredAlias(context), ERROR_INVALID_ALIAS);
            return;
        }
        prefs(context).edit().putString("alias", alias).apply();
        aliasResult(context, sequence, alias, 0);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        aliasResult(context, sequence, "", 0);
    }

    public static void getAlias(Context context, int sequence) {
        aliasResult(context, sequence, getStoredAlias(context), 0);
    }

    private static String getStoredAlias(Context context) {
        return prefs(context).getString("alias", "");
    }

    private static void aliasResult(Context context, int sequence, String alias, int errorCode) {
        deliver(context, new Intent().putExtra("type", "alias").putExtra("alias", alias)
                .putExtra("errorCode", String.valueOf(errorCode))
                .putExtra("sequence", String.valueOf(sequence)));
    }

    private static void deliver(Context context, Intent intent) {
        intent.setAction(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
