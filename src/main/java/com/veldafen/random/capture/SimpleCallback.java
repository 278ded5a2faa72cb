/*
 * One-method callback that signals some work has finished, without passing any result.
 */
package com.veldafen.random.capture;

/**
 * 简单回调接口
 * 
 */
public interface SimpleCallback {
	public void onFinished();
}
