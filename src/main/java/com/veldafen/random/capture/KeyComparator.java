package com.veldafen.random.capture;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by the string form of their keys, descending.
 */
final class KeyComparator implements Comparator {
	final IllegalCommitCaptureActivity activity;
	
	KeyComparator(
			IllegalCommitCaptureActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Swapping the operands sorts keys in descending order. Keys compare as strings, so "9" sorts
	 * before "10".
	 */
	@Override
	public final int compare(Object lhs, Object rhs) {
		Map.Entry entry1 = (Map.Entry) lhs;
		Map.Entry entry2 = (Map.Entry) rhs;
		return entry2.getKey().toString()
				.compareTo(entry1.getKey().toString());
	}
}
