/*
 * Handles messages whose what is 1 by storing the token string they carry in the session; other
 * what values are ignored.
 */
package com.veldafen.random.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

final class TokenHandler
  extends Handler
{
  final LoadDataService service;
  
  TokenHandler(LoadDataService service)
  {
    this.service = service;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      String token = (String)msg.obj;
      // The token is replaced only when one is already stored and the new one is non-empty, so an
      // empty stored token is never filled from here.
      if ((!LoadDataService.sessionManager.getAccessToken().equals("")) && (!TextUtils.isEmpty(token)))
      {
        Log.d("LoadDataService", "the token updated");
        LoadDataService.sessionManager.setAccessToken(token);
      }
      return;
    }
  }
}
