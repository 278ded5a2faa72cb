/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread held in a
 * static field. getInstance must be called before execute, because the constructor is what creates
 * the executor.
 */
package com.veldafen.random.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor
{
  private static TaskExecutor instance;
  static ExecutorService executor = null;
  
  public TaskExecutor()
  {
    executor = Executors.newSingleThreadExecutor();
  }
  public static TaskExecutor getInstance()
  {
    if (instance == null)
    	instance = new TaskExecutor();
    return instance;
  }
  
  public static void execute(Runnable task)
  {
    executor.execute(task);
  }
  
  /**
   * 关闭线程池并清空单例
   */
  public static void shutdown(){
	  if(executor != null)
		  executor.shutdown();
	  // The next getInstance call builds a fresh executor; until then, execute hands tasks to the
	  // shut-down one, which rejects them.
	  instance = null;
  }
}
