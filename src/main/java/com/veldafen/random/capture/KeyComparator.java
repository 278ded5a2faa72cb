package com.veldafen.random.capture;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by the string form of their keys, descending.
 */
final class KeyComparator implements Comparator {
	final IllegalCommitCaptureActivity activity;
	
	KeyComparator(
			IllegalCommitCaptureActivity paramIllegalCommitCaptureActivity) {
		this.activity = paramIllegalCommitCaptureActivity;
	}
	
	/**
	 * Swapping the operands sorts keys in descending order. Keys compare as strings, so "9" sorts
	 * before "10".
	 */
	@Override
	public final int compare(Object lhs, Object rhs) {
		Map.Entry localEntry1 = (Map.Entry) lhs;
		Map.Entry localEntry2 = (Map.Entry) rhs;
		return localEntry2.getKey().toString()
				.compareTo(localEntry1.getKey().toString());
	}
}
