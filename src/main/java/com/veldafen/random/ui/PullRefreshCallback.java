/*
 * PullListView calls onRefresh when a far-enough pull is released.
 */
package com.veldafen.random.ui;

public interface PullRefreshCallback {
	void onRefresh();
}
