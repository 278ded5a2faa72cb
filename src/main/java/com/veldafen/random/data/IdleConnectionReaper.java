package com.veldafen.random.data;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

/**
 * Background thread that prunes the connections of an Apache HTTP ClientConnectionManager until
 * shutdown is called or the thread is interrupted.
 */
public final class IdleConnectionReaper
  extends Thread
{
  private final ClientConnectionManager connectionManager;
  private volatile boolean stopped;
  
  public IdleConnectionReaper(ClientConnectionManager connectionManager)
  {
    this.connectionManager = connectionManager;
  }
  
  public final void shutdown()
  {
    // stopped is volatile and is set before notifyAll, so the thread woken from wait sees it. The
    // loop still finishes the current round of closes before it checks the flag again.
    stopped = true;
    synchronized (this)
    {
      notifyAll();
      return;
    }
  }
  
  @Override
  public final void run()
  {
    try
    {
      // every 5 seconds close expired connections and those idle for over 30 seconds
      while (!this.stopped) 
        synchronized (this) {
          wait(5000L);
          this.connectionManager.closeExpiredConnections();
          this.connectionManager.closeIdleConnections(30L, TimeUnit.SECONDS);
        }
    } catch (InterruptedException e) {
      // Interruption ends the thread without closing any more connections.
      return;
    }
  }
}
