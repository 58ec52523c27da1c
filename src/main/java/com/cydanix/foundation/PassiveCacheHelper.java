/*
 * Keeps a process-wide map from string keys to weakly held objects, so a cached value stays
 * reachable only while something else still holds it. Each put also registers a phantom reference
 * on the value that carries its key and shares one reference queue. Once the collector enqueues
 * that reference, the next put drains the queue and drops the key if its weak reference no longer
 * yields an object. Lookups by key or by prefix read the same map through the single static
 * instance, and none of the methods synchronize, so callers on several threads must coordinate
 * access themselves.
 */
package com.cydanix.foundation;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 以弱引用缓存对象，对象被回收后借助虚引用清理对应的缓存项。
 */
public class PassiveCacheHelper {

    /**
     * Created eagerly when the class loads; every static method routes through this one object.
     */
    private static PassiveCacheHelper instance = new PassiveCacheHelper();

    public static void put(String key, Object item) {
        instance._put(key, item);
    }

    public static Object get(String key) {
        return instance._get(key);
    }


    /**
     * 根据前缀搜索
     */
    public static List<String> find(String prefix) {
        List<String> ret = new ArrayList<>();

        // Keys are read from the map, not from live objects, so a match may name a value that is
        // already collected, and get then returns null for it; a null prefix throws
        // NullPointerException once any non-null key exists.
        for (String key : instance.mCacheReference.keySet()) {
            if (key != null && key.startsWith(prefix)) {
                ret.add(key);
            }
        }

        return ret;
    }

    private PassiveCacheHelper() {

    }

    private final HashMap<String, WeakReference<Object>> mCacheReference = new HashMap<>();
    private final ReferenceQueue<Object> mRetained = new ReferenceQueue<>();
    /**
     * Holds the phantom references strongly, because a reference object that is itself collected
     * is never enqueued and its key would never be cleaned up.
     */
    private final HashSet<PhantomReferenceWithKey> mMonitors = new HashSet<>();

    private void _put(String key, Object item) {
        // 在进行缓存对象前需要先放置监控节点
        mMonitors.add(monitor(key, item));

        // Putting a key again replaces its weak reference, but the earlier phantom reference stays
        // registered; when that older value is collected, cleanup sees the newer live value
        // through _get and keeps the key.
        mCacheReference.put(key, new WeakReference<>(item));

        // 清理已被回收对象的缓存项
        cleanup();
    }

    private Object _get(String key) {

        Object ret = null;
        // Gives null both for an unknown key and for a key whose value was collected but not yet
        // cleaned up.
        if (mCacheReference.containsKey(key)) {
            WeakReference<Object> value = mCacheReference.get(key);
            ret = (value != null) ? value.get() : null;
        }

        return ret;
    }

    /**
     * 构造虚引用。被监控对象被回收后，虚引用会被放置到 mRetained 队列中。
     */
    private PhantomReferenceWithKey monitor(String key, Object item) {
        return new PhantomReferenceWithKey(item, mRetained, key);
    }

    private void cleanup() {
        // 非阻塞地取出队列中的虚引用，并移除对应 key 中已被回收的缓存项
        for (; ; ) {
            Reference<?> retainedItem = mRetained.poll();
            if (retainedItem == null)
                break;
            else if (retainedItem instanceof PhantomReferenceWithKey) {
                // Dropping the monitor lets the phantom reference object itself be collected.
                mMonitors.remove(retainedItem);
                String key = ((PhantomReferenceWithKey) retainedItem).key();
                if (_get(key) == null)
                    mCacheReference.remove(key);
            }
        }
    }

    /**
     * Carries the cache key because a phantom reference's get always returns null and cannot
     * identify the collected object.
     */
    static class PhantomReferenceWithKey extends PhantomReference<Object> {
        private final String mKey;

        public PhantomReferenceWithKey(Object item, ReferenceQueue<? super Object> rs, String key) {
            super(item, rs);
            mKey = key;
        }

        public String key() {
            return mKey;
        }
    }
}
