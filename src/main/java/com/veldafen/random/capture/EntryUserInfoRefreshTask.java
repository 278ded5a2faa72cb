/*
 * Runnable that fetches the current user's info and copies it into RandomCaptureActivity's shared
 * userSession. On a successful answer it overwrites six profile fields. It then blanks the three
 * reporter fields if the user name changed, and finally fills any blank reporter field from the
 * profile. The order matters: the old name must be read before it is overwritten, and the clearing
 * must come before the refill.
 */
package com.veldafen.random.capture;

import com.veldafen.random.entity.UserInfo;
import com.veldafen.random.util.Utility;

import java.util.Map;

/**
 * Copies fresh user info from the server into the session. Every exception is only logged and
 * leaves the session partly or wholly unchanged.
 */
final class EntryUserInfoRefreshTask
  implements Runnable
{
  final RandomCaptureActivity owner;

  EntryUserInfoRefreshTask(RandomCaptureActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void run()
  {
    try
    {
      // fetchUserInfo is called directly inside run, so the thread that runs this task waits for
      // the answer.
      Map result = this.owner.userData.fetchUserInfo();
      // Requires "state" to be a Boolean. A missing key throws here and ends in the catch below.
      if ((result == null) || (!((Boolean)result.get("state")).booleanValue()))
        return;
      // A successful answer without a result object leaves the session untouched.
      UserInfo info = (UserInfo)result.get("result");
      if (info != null)
      {
        // Read before setUserName, so the comparison below sees the old name.
        String previousUserName = this.owner.userSession.getUserName();
        // These setters run before the name comparison, so they have already taken effect if a
        // later step throws.
        this.owner.userSession.setImpeachCount(info.getImpeachCount());
        this.owner.userSession.setAuthStatus(info.getAuthStatus());
        this.owner.userSession.setRealName(info.getRealName());
        this.owner.userSession.setMoney(info.getMoney());
        this.owner.userSession.setUserName(info.getUserName());
        this.owner.userSession.setGzyName(info.getGzyName());
        // another account logged in: forget the previous reporter details
        if (!previousUserName.equals(info.getUserName()))
        {
          this.owner.userSession.setReportName("");
          this.owner.userSession.setReportPhone("");
          this.owner.userSession.setReportIdNumber("");
        }
        // Blank reporter fields are refilled from the profile. After an account switch they take
        // the new account's real name, phone and card. Values the user entered for the same
        // account are kept.
        if (Utility.isEmpty(this.owner.userSession.getReportName()))
          this.owner.userSession.setReportName(info.getRealName());
        if (Utility.isEmpty(this.owner.userSession.getReportPhone()))
          this.owner.userSession.setReportPhone(info.getPhone());
        if (Utility.isEmpty(this.owner.userSession.getReportIdNumber()))
          this.owner.userSession.setReportIdNumber(info.getCard());
      }
    }
    catch (Exception exception)
    {
      // Any failure ends here, including a ClassCastException from an unexpected result type.
      // Fields already written stay written.
      Utility.logException(exception);
    }
  }
}
