/*
 * Process-wide singleton that drives NFC reading for whichever activity last called startScanNFC.
 * startScanNFCActitity stores a listener and a layout flag, then starts the scan activity. That
 * activity calls startScanNFC with each intent it gets, which checks the adapter and builds the
 * pending intent used for foreground dispatch. When the intent carries a tag-discovered action,
 * startScanNFC turns the tag into an NFCMessageBean and hands it to the listener passed in.
 * BaseNfcActivity's lifecycle calls then enable and disable dispatch against the stored activity,
 * and stopScanNFC and onDestroy release it along with the adapter.
 */
package com.valnovik.component.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.util.Log;

import com.valnovik.component.nfc.bean.NFCMessageBean;
import com.valnovik.component.nfc.read.NFCResponseListener;
import com.valnovik.component.nfc.read.NFCScanActivity;
import com.valnovik.component.nfc.util.NFCDataUtil;

import java.util.ArrayList;
import java.util.List;

public class NFCManager {

    private static NFCManager instance;
    public final static String TAG = "NFC";

    /**
     * Activity currently registered for foreground dispatch; startScanNFC sets it, and
     * finishActivity and onDestroy clear it.
     */
    private Activity mContext;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private List<Tag> mTags = new ArrayList<>();
    private NFCResponseListener nfcResponseListener;
    /**
     * Replaced by a fresh bean from NFCDataUtil on each discovered tag.
     */
    private NFCMessageBean nfcMessageBean = new NFCMessageBean();

    /**
     * Read by NFCScanActivity.onCreate to choose the transparent layout; it keeps its last value
     * until the next startScanNFCActitity call.
     */
    public boolean tranNfcScan = false;

    private NFCManager() {
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static NFCManager getInstance() {
        if (instance == null) {
            synchronized (NFCManager.class) {
                if (instance == null) {
                    instance = new NFCManager();
                }
            }
        }
        return instance;
    }

    public NFCResponseListener getNfcResponseListener() {
        return nfcResponseListener;
    }

    public void onPause() {
        // Dispatch is tied to one activity, so before startScanNFC, or after stopScanNFC or
        // onDestroy, this does nothing.
        if (mNfcAdapter != null & mContext != null) {
            mNfcAdapter.disableForegroundDispatch(mContext);
        }
    }


    public void onResume() {
        if (mNfcAdapter != null & mContext != null) {
            // Null filters and tech lists route every discovered tag to mPendingIntent, and so to
            // the registered activity, while it is in the foreground.
            mNfcAdapter.enableForegroundDispatch(mContext, mPendingIntent, null, null);
        }
    }

    /**
     * 调起NFC扫描Activity
     * @param context
     * @param nfcResponseListener
     */
    public void startScanNFCActitity(Context context, NFCResponseListener nfcResponseListener) {
        // Defaults to the opaque scan screen, which has a finish button.
        this.startScanNFCActitity(context,false,nfcResponseListener);
    }

    /**
     * 调起NFC扫描Activity,传递透明Activity
     * @param context
     * @param nfcResponseListener
     */
    public void startScanNFCActitity(Context context,boolean tranNfcScan, NFCResponseListener nfcResponseListener) {
        this.tranNfcScan = tranNfcScan;
        this.nfcResponseListener = nfcResponseListener;
        Intent intent = new Intent(context, NFCScanActivity.class);
        // NEW_TASK lets this start from a non-activity context, such as the base context the demo
        // buttons pass in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Precondition: intent is the one the activity was launched with or received in onNewIntent.
     * Failures are reported as "support:false" when there is no adapter and "open:false" when NFC
     * is off; an intent with any other action returns with no callback.
     */
    public void startScanNFC(Intent intent, Activity mContext, NFCResponseListener nfcResponseListener) {
        this.mContext = mContext;
        Log.d(TAG, "初始化:mNfcAdapter");
        //获取默认的NFC控制器
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        // From API 31 a PendingIntent needs an explicit mutability flag, and it must be mutable so
        // the system can add the tag extras. On older versions the pending intent targets a new
        // intent for the same activity class instead of the received one.
        if (Build.VERSION.SDK_INT >= 31) {
            mPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
        }else {
            mPendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, mContext.getClass()), 0);
        }

        // mContext and the pending intent are already set at this point, so even a failed check
        // leaves this activity stored until stopScanNFC or onDestroy.
        if (mNfcAdapter == null) {
            if (nfcResponseListener != null) {
                nfcResponseListener.onFail("support:false");
            }
            return;
        }
        if (!mNfcAdapter.isEnabled()) {
            if (nfcResponseListener != null) {
                nfcResponseListener.onFail("open:false");
            }
            return;
        }

        String action = intent.getAction();

        Log.d(TAG, "action: " + action);

        // Any of the three discovery actions counts; a launch intent without one only sets up
        // dispatch and returns with no callback.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            // The Tag extra supplies the tag's own data, while the NDEF payload is read separately
            // from the intent below.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            nfcMessageBean = NFCDataUtil.getTagData(tag);

            nfcMessageBean.action = action;

            String data = NFCDataUtil.getNdefMessage(intent);

            nfcMessageBean.data = data;

            if (nfcResponseListener != null) {
                nfcResponseListener.onResult(nfcMessageBean);
            }
        }
    }


    /**
     * 判断设备是否支持NFC
     * 返回 true 则支持
     *
     * @param context
     * @return
     */
    public static boolean isNFCSupport(Context context) {
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return mNfcAdapter != null;
    }


    /**
     * 判断NFC是否打开
     * 返回 true 则打开
     *
     * @param context
     */
    public static boolean isNFCOpen(Context context) {
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (mNfcAdapter == null) {
            return false;
        }
        if (!mNfcAdapter.isEnabled()) {
            return false;
        }
        return true;
    }


    /**
     * Returns false when no activity is registered. Otherwise it drops the adapter, so a following
     * onResume won't re-enable dispatch, and finishes the registered activity.
     */
    public boolean stopScanNFC() {
        if (mContext == null) {
            return false;
        }
        mNfcAdapter = null;
        finishActivity();
        return true;
    }

    public void finishActivity() {
        if (mContext != null) {
            // Zero animations on both sides of finish make the screen close without a transition.
            mContext.overridePendingTransition(0, 0);
            mContext.finish();
            mContext.overridePendingTransition(0, 0);
            mContext = null;
        }
    }

    /**
     * Drops each held reference so the singleton no longer keeps the destroyed activity or the
     * caller's listener; the bean and tranNfcScan are kept.
     */
    public void onDestroy() {
        if (mContext != null) {
            mContext = null;
        }
        if (mNfcAdapter != null) {
            mNfcAdapter = null;
        }
        if (mPendingIntent != null) {
            mPendingIntent = null;
        }
        if (nfcResponseListener != null ){
            nfcResponseListener = null;
        }

    }
}
