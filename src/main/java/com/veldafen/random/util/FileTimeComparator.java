/*
 * Sorts file path strings by comparing the right-hand file's modification time with the left-hand
 * one's, so later files come first.
 */
package com.veldafen.random.util;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

// 按文件最后修改时间倒序排列
final class FileTimeComparator implements Comparator<Object> {
	private final Collator collator = Collator.getInstance();

	FileTimeComparator() {
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		String lhsPath = (String) lhs;
		String rhsPath = (String) rhs;

        File rhsFile = new File(rhsPath);
        File lhsFile = new File(lhsPath);
		// Files that do not exist report 0; the two times are compared as strings by the
		// default-locale collator.
		long first = rhsFile.lastModified();
		long second = lhsFile.lastModified();

		String firstTime = String.valueOf(first);

		String secondTime = String.valueOf(second);

		return collator.compare(firstTime, secondTime);
	}
}
