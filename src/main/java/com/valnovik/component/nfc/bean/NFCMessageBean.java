package com.valnovik.component.nfc.bean;

/**
 * One tag read: the intent action that brought it, its id in hex and the NDEF text it holds.
 */
public class NFCMessageBean {
    public String action;
    public String data;
    private String id_hex;

    public String getId_hex() {
        return id_hex;
    }

    public void setId_hex(String id_hex) {
        this.id_hex = id_hex;
    }

    @Override
    public String toString() {
        return "NFCMessageBean{" +
                "action='" + action + '\'' +
                ", id_hex='" + id_hex + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
