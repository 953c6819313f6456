package com.valnovik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * The phone's NFC reader (Robolectric's device has none), and the tags the user holds to it.
 * Android hands a tag to the activity in front that asked for every tag (foreground dispatch) by
 * sending its pending intent with ACTION_TAG_DISCOVERED, the tag, its id and its NDEF messages.
 */
class PhoneNfc {
    private PhoneNfc() {
    }

    /** The phone's NFC reader, switched on. Before the app's first use: Android reads it once. */
    static void install(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** The user switches NFC on or off; "none": a phone without an NFC reader. */
    static void set(Application app, String state) {
        ShadowNfcAdapter.setNfcHardwareExists(!state.equals("none"));
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        if (adapter != null) {
            shadowOf(adapter).setEnabled(state.equals("on"));
        }
    }

    /**
     * The intent Android sends for a tag ("idHex[?text=t]"), or null when no activity in front
     * reads tags.
     */
    static Intent tag(Application app, Activity front, String arg) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        if (adapter == null || !adapter.isEnabled() || shadowOf(adapter).getEnabledActivity() != front
                || shadowOf(adapter).getIntent() == null) {
            return null;
        }
        int q = arg.indexOf('?');
        String hex = q < 0 ? arg : arg.substring(0, q);
        byte[] id = new byte[hex.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[] {TagTechnology.NFC_A},
                        new Bundle[] {new Bundle()}, 0))
                .putExtra(NfcAdapter.EXTRA_ID, id);
        if (q >= 0 && arg.startsWith("text=", q + 1)) {
            NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en",
                    android.net.Uri.decode(arg.substring(q + 6))));
            tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
        }
        Intent sent = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent());
        sent.fillIn(tag, 0);
        return sent;
    }
}
