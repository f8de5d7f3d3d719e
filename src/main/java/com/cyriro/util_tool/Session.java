/*
 * Holds one process-wide key/value store, created lazily on the first getSession() call; put, get,
 * remove and cleanUpSession all act on that single shared HashMap.
 */
package com.cyriro.util_tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话
 *
 */
public class Session {
    private static Session session;
    private Map ObjectContainer = new HashMap();

    private Session() {}

    public static Session getSession() {
        if (session == null) {
            session = new Session();
            return session;
        } else {
            return session;
        }
    }

    public void put(Object key, Object value) {
        ObjectContainer.put(key, value);
    }

    public Object get(Object key) {
        // Returns null when the key is absent.
        return ObjectContainer.get(key);
    }

    public void cleanUpSession() // 清除session
    {
        ObjectContainer.clear();
    }

    public void remove(Object key) {
        ObjectContainer.remove(key);
    }

}
