/*
 * MultiValueMap on a LinkedHashMap: keys keep the order in which they were first added, and each
 * key holds its values in a list.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Setting an existing key again replaces its list but keeps the key in its first place, as
 * LinkedHashMap does for keys that are put again.
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V> {
    private final Map<K, List<V>> mSource = new LinkedHashMap<>();

    @Override
    public V getValue(K key, int position) {
        List<V> values = mSource.get(key);
        if (values == null || position < 0 || position >= values.size()) {
            // An unknown key or an index out of range gives null instead of an exception, the same
            // as a stored null value.
            return null;
        }
        return values.get(position);
    }

    @Override
    public List<V> getValues(K key) {
        // The map's own list comes back, so changes made through it change the map; the result is
        // null for an unknown key.
        return mSource.get(key);
    }

    @Override
    public void set(Map<K, List<V>> map) {
        mSource.clear();
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void set(K key, List<V> value) {
        // The list is copied, so later changes to the caller's list do not reach the map; a null
        // list throws NullPointerException here.
        mSource.put(key, new ArrayList<>(value));
    }

    @Override
    public void set(K key, V value) {
        List<V> values = new ArrayList<>();
        values.add(value);
        mSource.put(key, values);
    }

    @Override
    public void add(K key, V value) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mSource.put(key, values);
        }
        values.add(value);
    }

    @Override
    public void add(K key, List<V> value) {
        for (V v : value) {
            add(key, v);
        }
    }

    @Override
    public boolean containsKey(K key) {
        return mSource.containsKey(key);
    }

    @Override
    public Set<K> keySet() {
        return mSource.keySet();
    }

    @Override
    public List<V> values() {
        // A new list holding every value, key by key in key order: a → [1, 2] and b → [3] give [1,
        // 2, 3].
        List<V> all = new ArrayList<>();
        for (List<V> values : mSource.values()) {
            all.addAll(values);
        }
        return all;
    }

    @Override
    public List<V> remove(K key) {
        return mSource.remove(key);
    }

    @Override
    public int size() {
        // Counts keys, not values: the example above has size 2.
        return mSource.size();
    }

    @Override
    public boolean isEmpty() {
        return mSource.isEmpty();
    }

    @Override
    public void clear() {
        mSource.clear();
    }
}
