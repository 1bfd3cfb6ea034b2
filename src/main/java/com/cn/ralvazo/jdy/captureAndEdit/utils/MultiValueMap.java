/*
 * Declares a map from each key to a list of values. It can read one value by position or a whole
 * list, and set or add single values, lists or whole maps, alongside the usual key, size and clear
 * operations.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiValueMap<K, V> {
    /**
     * 返回给定键对应的值列表中指定位置的值。
     */
    V getValue(K key, int position);

    List<V> getValues(K key);

    void set(Map<K, List<V>> map);

    void set(K key, List<V> value);

    void set(K key, V value);

    void add(K key, V value);

    void add(K key, List<V> value);

    boolean containsKey(K key);

    Set<K> keySet();

    List<V> values();

    List<V> remove(K key);

    int size();

    boolean isEmpty();

    void clear();
}
