/*
 * Callback pair that reports progress as an int and completion with an angle type.
 */
package com.veldafen.random.data;

public abstract interface StateListener
{
  public abstract void onComplete(int angleType);
  
  public abstract void onProgress(int progress);
}
