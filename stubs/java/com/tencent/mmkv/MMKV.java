/*
 * Unlike the real library, which appends to a memory-mapped file, this version rewrites the whole
 * file after every change. A file is read only when its store is first created in this process, so
 * writes made by another process are not seen afterwards.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Tencent MMKV (a native library that can't load on the JVM): each store is a
 * key-to-bytes map kept in memory and written to a file named by its id under the root directory.
 */
public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static String rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final Map<String, byte[]> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv");
    }

    public static synchronized String initialize(String dir) {
        new File(dir).mkdirs();
        rootDir = dir;
        return rootDir;
    }

    /**
     * cryptKey and mode are ignored, so the default store is never encrypted, unlike the real
     * defaultMMKV when given a key.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode);
    }

    /**
     * mode is ignored, so MULTI_PROCESS_MODE gives the same per-process cached store as
     * SINGLE_PROCESS_MODE, with no locking or syncing between processes.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(rootDir, mmapID);
        MMKV kv = stores.get(file.getPath());
        if (kv == null) {
            kv = new MMKV(file);
            stores.put(file.getPath(), kv);
        }
        return kv;
    }

    public boolean encode(String key, String value) {
        return value == null ? remove(key) : put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public boolean encode(String key, int value) {
        return put(key, ByteBuffer.allocate(4).putInt(value).array());
    }

    public boolean encode(String key, long value) {
        return put(key, ByteBuffer.allocate(8).putLong(value).array());
    }

    public boolean encode(String key, float value) {
        return put(key, ByteBuffer.allocate(4).putFloat(value).array());
    }

    public boolean encode(String key, double value) {
        return put(key, ByteBuffer.allocate(8).putDouble(value).array());
    }

    public boolean encode(String key, boolean value) {
        return put(key, new byte[]{(byte) (value ? 1 : 0)});
    }

    public boolean encode(String key, byte[] value) {
        return value == null ? remove(key) : put(key, value.clone());
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return remove(key);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, value.describeContents());
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public String decodeString(String key) {
        byte[] v = get(key);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    public int decodeInt(String key) {
        byte[] v = get(key);
        return v == null || v.length < 4 ? 0 : ByteBuffer.wrap(v).getInt();
    }

    public long decodeLong(String key) {
        byte[] v = get(key);
        return v == null || v.length < 8 ? 0L : ByteBuffer.wrap(v).getLong();
    }

    public float decodeFloat(String key) {
        byte[] v = get(key);
        return v == null || v.length < 4 ? 0f : ByteBuffer.wrap(v).getFloat();
    }

    public double decodeDouble(String key) {
        byte[] v = get(key);
        return v == null || v.length < 8 ? 0d : ByteBuffer.wrap(v).getDouble();
    }

    public boolean decodeBool(String key) {
        byte[] v = get(key);
        return v != null && v.length > 0 && v[0] != 0;
    }

    public byte[] decodeBytes(String key) {
        byte[] v = get(key);
        return v == null ? null : v.clone();
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] v = get(key);
        if (v == null || tClass == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(v, 0, v.length);
            parcel.setDataPosition(0);
            @SuppressWarnings("unchecked")
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no CREATOR in " + tClass.getName(), e);
        } finally {
            parcel.recycle();
        }
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        remove(key);
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private synchronized byte[] get(String key) {
        return values.get(key);
    }

    private synchronized boolean put(String key, byte[] value) {
        values.put(key, value);
        return save();
    }

    private synchronized boolean remove(String key) {
        values.remove(key);
        return save();
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                values.put(key, value);
            }
        } catch (IOException e) {
            values.clear();
        }
    }

    private boolean save() {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(values.size());
            for (Map.Entry<String, byte[]> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeInt(e.getValue().length);
                out.write(e.getValue());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
