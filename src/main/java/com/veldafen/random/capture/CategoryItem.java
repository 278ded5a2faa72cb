/*
 * Pairs a category's string resource id with its drawable resource id, both picked by one index
 * into two parallel tables ordered picture, video, audio, document, all.
 */
package com.veldafen.random.capture;

/**
 * 
 * 文件分类实体
 */
final class CategoryItem {
	/**
	 * Leaves both resource ids at 0.
	 */
	public CategoryItem() {
	}

	/**
	 * type must be 0 to 4; for example 2 gives the audio name and icon, while 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public CategoryItem(int type) {
		nameRes = categoryNames[type];
		iconRes = categoryIcons[type];
	}

	public final int getNameRes() {
		return nameRes;
	}

	public final int getIconRes() {
		return iconRes;
	}

	private int nameRes;
	private int iconRes;

	public static int[] categoryNames = new int[] { R.string.category_picture,
			R.string.category_vedio, R.string.category_audio,
			R.string.category_doc, R.string.category_all };
	public static int[] categoryIcons = new int[] {
			R.drawable.file_pic_selector, R.drawable.file_video_selector,
			R.drawable.file_audio_selector, R.drawable.file_doc_selector,
			R.drawable.file_all_selector };
}
