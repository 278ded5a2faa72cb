/*
 * Broadcast receiver that acts on the refresh-token action only while the session reports success.
 * It then refreshes the token if it is close to expiry and afterwards runs the service's
 * queryTask.
 */
package com.veldafen.random.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class TokenRefreshReceiver
  extends BroadcastReceiver
{
  final LoadDataService service;
  
  TokenRefreshReceiver(LoadDataService service)
  {
    this.service = service;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // TextUtils.equals accepts a null action, which simply fails this check.
    if ((TextUtils.equals("random.action.receiver.refresh.token", intent.getAction())) && (LoadDataService.sessionManager.isSuccess()))
    {
      // The refresh and then queryTask run on their own thread, since both go online.
      new Thread(new Runnable() {
        public void run() {
          LoadDataService.refreshTokenIfExpiring(service);
          service.queryTask.run();
        }
      }).start();
    }
  }
}
