/*
 * Runs on the Looper passed in and turns each queued intent into a LoadDataService notification
 * call, chosen by the intent's action string; the service reference is handed to the upload and
 * unread notification calls.
 */
package com.veldafen.random.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ActionHandler
  extends Handler
{
  final LoadDataService service;
  
  public ActionHandler(LoadDataService service, Looper looper)
  {
    super(looper);
    this.service = service;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    // A null obj, or an action matching none of the three strings, leaves the message without
    // effect.
    Intent intent = (Intent)msg.obj;
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.veldafen.random.action.upload".equals(action)) {
        LoadDataService.showUploadNotification(service, intent);
      } else if ("com.veldafen.random.action.showmessage".equals(action)) {
        LoadDataService.showUnreadNotification(service);
      } else if ("com.veldafen.random.action.hidemessage".equals(action)) {
        LoadDataService.cancelUnreadNotification();
      }
    }
  }
}
