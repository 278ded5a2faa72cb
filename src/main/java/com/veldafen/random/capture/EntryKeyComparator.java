/*
 * Orders Map entries by the string form of their keys, in descending order: "b" comes before "a".
 * Numeric keys compare as text, so "9" sorts before "10". Keys must be non-null for toString.
 */
package com.veldafen.random.capture;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator {
	EntryKeyComparator(SelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		Map.Entry entry1 = (Map.Entry) lhs;
		Map.Entry entry2 = (Map.Entry) rhs;
		String key1 = entry1.getKey().toString();
		String key2 = entry2.getKey().toString();
		return key2.compareTo(key1);
	}
	
	final SelectFileActivity activity;
}
