package com.valnovik.mmkv;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import com.tencent.mmkv.MMKV;

/**
 * Static wrapper over MMKV. init must run before any other call. Every overload without mmapId
 * uses the default instance, so those calls share one store.
 */
public class MMKVUtils {

    private static final String TAG = "MMKVUtils";

    /**
     * Passes a null rootDir, so MMKV creates its default directory.
     */
    public static String init(Context context) {
        return init(context, null);
    }

    /**
     * MMKV初始化
     *
     * @param rootDir MMKV根目录
     */
    public static String init(Context context, String rootDir) {
        String rootDirStr;
        // 如果rootDir不为空，创建对应的MMKV目录
        if (rootDir != null && !rootDir.isEmpty()) {
            rootDirStr = MMKV.initialize(rootDir);
        } else { // 如果为空，创建默认MMKV目录
            // The default directory is derived from the application context, not from whatever
            // context the caller passed.
            rootDirStr = MMKV.initialize(context.getApplicationContext());
        }
        // Logged at error level so it shows on every init. The returned path lets callers record
        // where data lives.
        Log.e(TAG, "rootDir = " + rootDirStr);

        return rootDirStr;
    }

    /**
     * 保存数据
     *
     * @param key   保存数据的键值
     * @param value 保存的数据内容
     */
    public static <T> void encode(String key, T value) {
        encode(null, key, value);
    }


    /**
     * 保存数据
     *
     * @param mmapId mmap文件id
     * @param key    保存数据的键值
     * @param value  保存的数据内容
     */
    public static <T> void encode(String mmapId, String key, T value) {
        // The instance is resolved on every call. A null id selects the default store.
        MMKV mmkv = getMMKV(mmapId);
        // A null value, or a type not listed (Short, Character, a Set), matches no branch. It is
        // only logged, nothing is written and no exception is thrown.
        if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (int) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (long) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (float) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (double) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (boolean) value);
        } else if (value instanceof Parcelable) {
            mmkv.encode(key, (Parcelable) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        } else {
            Log.e(TAG, "保存数据类型不匹配");
        }
    }

    /**
     * 读取存储的String数据
     *
     * @param key 读取数据的键值
     */
    public static String decodeString(String key) {
        return decodeString(null, key);
    }

    /**
     * 读取存储的String数据
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     */
    public static String decodeString(String mmapId, String key) {
        // A missing key yields MMKV's default value rather than an error. Use contain to tell
        // "absent" from a stored default such as 0 or false.
        return getMMKV(mmapId).decodeString(key);
    }

    /**
     * 读取存储的int数据
     *
     * @param key 读取数据的键值
     */
    public static int decodeInt(String key) {
        return decodeInt(null, key);
    }

    /**
     * 读取存储的int数据
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     */
    public static int decodeInt(String mmapId, String key) {
        return getMMKV(mmapId).decodeInt(key);
    }

    /**
     * 读取存储的long数据
     *
     * @param key 读取数据的键值
     */
    public static long decodeLong(String key) {
        return decodeLong(null, key);
    }

    /**
     * 读取存储的long数据
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     */
    public static long decodeLong(String mmapId, String key) {
        return getMMKV(mmapId).decodeLong(key);
    }

    /**
     * 读取存储的float数据
     *
     * @param key 读取数据的键值
     */
    public static float decodeFloat(String key) {
        return decodeFloat(null, key);
    }

    /**
     * 读取存储的float数据
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     */
    public static float decodeFloat(String mmapId, String key) {
        return getMMKV(mmapId).decodeFloat(key);
    }

    /**
     * 读取存储的double数据
     *
     * @param key 读取数据的键值
     */
    public static double decodeDouble(String key) {
        return decodeDouble(null, key);
    }

    /**
     * 读取存储的double数据
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     */
    public static double decodeDouble(String mmapId, String key) {
        return getMMKV(mmapId).decodeDouble(key);
    }

    /**
     * 读取存储的boolean数据
     *
     * @param key 读取数据的键值
     */
    public static boolean decodeBool(String key) {
        return decodeBool(null, key);
    }

    /**
     * 读取存储的boolean数据
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     */
    public static boolean decodeBool(String mmapId, String key) {
        return getMMKV(mmapId).decodeBool(key);
    }

    /**
     * 读取存储的byte[]数据
     *
     * @param key 读取数据的键值
     */
    public static byte[] decodeBytes(String key) {
        return decodeBytes(null, key);
    }

    /**
     * 读取存储的byte[]数据
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     */
    public static byte[] decodeBytes(String mmapId, String key) {
        return getMMKV(mmapId).decodeBytes(key);
    }

    /**
     * 读取存储的Parcelable类型
     *
     * @param key    读取数据的键值
     * @param tClass 读取数据对象的Class类实例
     */
    public static <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(null, key, tClass);
    }

    /**
     * 读取存储的Parcelable类型
     *
     * @param mmapId mmap文件id
     * @param key    读取数据的键值
     * @param tClass 读取数据对象的Class类实例
     */
    public static <T extends Parcelable> T decodeParcelable(String mmapId, String key, Class<T> tClass) {
        return getMMKV(mmapId).decodeParcelable(key, tClass);
    }

    /**
     * 判断指定key是否存在
     *
     * @param key 要判断的key值
     */
    public static boolean contain(String key) {
        return contain(null, key);
    }

    /**
     * 判断指定key是否存在
     *
     * @param mmapId mmap文件id
     * @param key    要判断的key值
     */
    public static boolean contain(String mmapId, String key) {
        return getMMKV(mmapId).contains(key);
    }

    /**
     * 移除指定key
     *
     * @param key 要移除的key值
     */
    public static void remove(String key) {
        remove(null, key);
    }

    /**
     * 移除指定key
     *
     * @param mmapId mmap文件id
     * @param key    要移除的key值
     */
    public static void remove(String mmapId, String key) {
        getMMKV(mmapId).removeValueForKey(key);
    }

    /**
     * 移除指定keys
     *
     * @param keys 要移除的keys
     */
    public static void remove(String[] keys) {
        remove(null, keys);
    }

    /**
     * 移除指定keys
     *
     * @param mmapId mmap文件id
     * @param keys   要移除的keys
     */
    public static void remove(String mmapId, String[] keys) {
        getMMKV(mmapId).removeValuesForKeys(keys);
    }

    /**
     * 移除所有key/value
     */
    public static void clear() {
        clear(null);
    }

    /**
     * 移除所有key/value
     *
     * @param mmapId mmap文件id
     */
    public static void clear(String mmapId) {
        // Removes every key in that file, including keys written by other processes sharing it.
        getMMKV(mmapId).clearAll();
    }

    /**
     * Both paths open in multi-process mode. Every process using the same file has to open it in
     * the same mode. The default instance is opened with no crypt key.
     */
    private static MMKV getMMKV(String mmapId) {
        // 如果mmapID为null，获取默认的多进程MMKV实例
        return mmapId == null ? MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null) :
                MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE); // 获取指定mmapId的多进程MMKV实例
    }
}
