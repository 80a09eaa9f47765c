/*
 * Wraps a public Hashtable whose put and get pass straight through, so null keys or values throw.
 */
package com.taltavik.game;

import java.util.Hashtable;

/**
 * A key to object table.
 */
public final class EntityMap {

    public Hashtable map = new Hashtable();

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public Object get(Object key) {
        return map.get(key);
    }
}
