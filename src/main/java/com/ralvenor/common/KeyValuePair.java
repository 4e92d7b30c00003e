/*
 * Pairs one key with an ordered list of values; getValue reads by position, and the one-value
 * constructor wraps its value in a fresh list.
 */
package com.ralvenor.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个键及其一个或多个值
 */
public class KeyValuePair<K, V> {
	private K key;
	private List<V> values;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.values = new ArrayList<V>(1);
		this.values.add(value);
	}

	public KeyValuePair(K key, List<V> values) {
		this.key = key;
		this.values = values;
	}

	public K getKey() {
		return key;
	}

	public V getValue(int index) {
		return values.get(index);
	}
}
