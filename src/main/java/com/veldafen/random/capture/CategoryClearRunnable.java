/*
 * Runnable that empties the category activity's collected file paths and then asks the activity to
 * reload its files; the paths are cleared before the reload is requested.
 */
package com.veldafen.random.capture;

/**
 * 清理文件路径并重新加载。
 */
final class CategoryClearRunnable implements Runnable {

    final CategoryFileActivity activity;

    /**
     * 构造函数
     */
    CategoryClearRunnable(CategoryFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.filePaths.clear();
        CategoryFileActivity.reloadFiles(activity);
    }

}
