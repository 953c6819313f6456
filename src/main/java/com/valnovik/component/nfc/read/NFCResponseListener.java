/*
 * Callback pair through which a scan reports either a parsed tag or a failure message.
 */
package com.valnovik.component.nfc.read;

import com.valnovik.component.nfc.bean.NFCMessageBean;

public interface NFCResponseListener {
    public void onResult(NFCMessageBean nfcMessageBean);
    public void onFail(String msg);
}
