/*
 * Runnable that fetches the unread message count from the site client, stores it in the session
 * and refreshes the unread notification.
 */
package com.veldafen.random.data;

import com.veldafen.random.util.Utility;

import java.util.Map;

final class QueryResultTask
  implements Runnable
{
  final LoadDataService service;
  
  QueryResultTask(LoadDataService service)
  {
    this.service = service;
  }
  
  @Override
  public final void run()
  {
    try
    {
      Map<String, Object> result = service.siteClient.queryUnreadCount();
      // The count is stored only when the reply's state is true. A missing state or a result that
      // is not a Long throws, and the catch below logs it.
      if ((result != null) && (((Boolean)result.get("state")).booleanValue()))
      {
        long count = ((Long)result.get("result")).longValue();
        LoadDataService.sessionManager.setUnreadMessageCount((int)count);
        LoadDataService.showUnreadNotification(service);
      }
      return;
    }
    catch (Exception e)
    {
      Utility.logException(e);
    }
  }
}
