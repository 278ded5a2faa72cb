/*
 * Sorts Map entries by the string form of their keys in descending order. For example, "9" comes
 * before "10" because the comparison is String.compareTo.
 */
package com.veldafen.random.capture;

import java.util.Comparator;
import java.util.Map;

final class ReverseKeyComparator implements Comparator {
    final IllegalCaptureMainActivity activity ;

    ReverseKeyComparator(IllegalCaptureMainActivity activity) {
        this.activity = activity ;
    }
	
	@Override
	public int compare(Object lhs, Object rhs) {
		Map.Entry e1 = (Map.Entry)lhs;
		Map.Entry e2 = (Map.Entry)rhs;
		return e2.getKey().toString().compareTo(e1.getKey().toString());
	}
}
