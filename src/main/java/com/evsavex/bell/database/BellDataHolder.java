/*
 * Keeps one process-wide map from string keys to weakly referenced objects. getInstance creates
 * the holder on first use, using double-checked locking on the volatile field. getData returns
 * null both for a key that was never set and for a value that has since been garbage-collected.
 */
package com.evsavex.bell.database;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BellDataHolder {

    /**
     * 用于存储当前列表数据
     */
    private static volatile BellDataHolder instance;

    public static BellDataHolder getInstance() {
        if (instance == null) {
            synchronized (BellDataHolder.class) {
                if (instance == null) {
                    instance = new BellDataHolder();
                }
            }
        }
        return instance;
    }

    private Map dataList = new HashMap();

    public void setData(String key, Object o) {
        WeakReference<Object> reference = new WeakReference<>(o);
        // A later call with the same key replaces the earlier reference. The HashMap itself has no
        // locking.
        dataList.put(key, reference);
    }

    public Object getData(String key) {
        WeakReference<Object> reference = (WeakReference<Object>) dataList.get(key);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }
}
