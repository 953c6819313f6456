package com.valnovik.component.nfc.util;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;

import com.valnovik.component.nfc.bean.NFCMessageBean;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a tag's id and the NDEF records delivered with it.
 */
public class NFCDataUtil {

    /**
     * A bean holding the tag id as upper-case hex, e.g. "04A224B2C35E80"; no id without a tag.
     */
    public static NFCMessageBean getTagData(Tag tag) {
        NFCMessageBean bean = new NFCMessageBean();
        if (tag != null && tag.getId() != null) {
            bean.setId_hex(toHex(tag.getId()));
        }
        return bean;
    }

    /**
     * The records of the intent's NDEF messages, one a line: text records as their text, URI
     * records as the URI, others as their payload read as UTF-8. "" when there are none.
     */
    public static String getNdefMessage(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        StringBuilder out = new StringBuilder();
        if (messages == null) {
            return "";
        }
        for (Parcelable message : messages) {
            if (!(message instanceof NdefMessage)) {
                continue;
            }
            for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(recordText(record));
            }
        }
        return out.toString();
    }

    private static String recordText(NdefRecord record) {
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            // status byte: bit 7 set = UTF-16, bits 0-5 = length of the language code
            Charset charset = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
            int languageLength = payload[0] & 0x3f;
            int start = Math.min(1 + languageLength, payload.length);
            return new String(payload, start, payload.length - start, charset);
        }
        if (record.toUri() != null) {
            return record.toUri().toString();
        }
        return new String(payload, StandardCharsets.UTF_8);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
