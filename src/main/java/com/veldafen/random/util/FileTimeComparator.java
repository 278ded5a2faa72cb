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
		String s1 = (String) lhs;
		String s2 = (String) rhs;

        File f1 = new File(s2);
        File f2 = new File(s1);
		long first = f1.lastModified();
		long second = f2.lastModified();

		String s3 = String.valueOf(first);

		String s4 = String.valueOf(second);

		return collator.compare(s3, s4);
	}
}
