/*
 * Fetches the user's profile through MoreActivity's dataManager, copies it into the session and
 * posts message 0 so the activity refreshes. The report name, phone and ID number are cleared when
 * the user name changes and refilled from the profile only while empty. A failure with error code
 * "9991" posts message 10 with the error text; other failures are dropped.
 */
package com.veldafen.random.capture;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.UserInfo;
import com.veldafen.random.util.Utility;

import java.util.Map;

final class UserInfoRefreshTask implements Runnable {
	final MoreActivity activity;
	
	UserInfoRefreshTask(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, Object> result = activity.dataManager.fetchUserInfo();
			if (result != null) {
				boolean state = (Boolean) result.get("state");
				if (state == true) {
					UserInfo userInfo = (UserInfo) result.get("result");
					if (userInfo != null) {
						// This is read before setUserName overwrites it, so the comparison below
						// sees the previous account's name.
						String savedUserName = activity.session.getUserName();
						activity.session.setImpeachCount(userInfo.getImpeachCount());
						activity.session.setAuthStatus(userInfo.getAuthStatus());
						activity.session.setRealName(userInfo.getRealName());
						activity.session.setMoney(userInfo.getMoney());
						activity.session.setUserName(userInfo.getUserName());
						activity.session.setGzyName(userInfo.getGzyName());
						// Example: with saved name A and fetched name B, the three report fields
						// are cleared, and the checks below refill them with B's real name, phone
						// and card.
						if (!savedUserName.equals(userInfo.getUserName())) {
							activity.session.setReportName("");
							activity.session.setReportPhone("");
							activity.session.setReportIdNumber("");
						}
						if (Utility.isEmpty(activity.session.getReportName())) {
							activity.session.setReportName(userInfo.getRealName());
						}
						if (Utility.isEmpty(activity.session.getReportPhone())) {
							activity.session.setReportPhone(userInfo.getPhone());
						}
						if (Utility.isEmpty(activity.session.getReportIdNumber())) {
							activity.session.setReportIdNumber(userInfo.getCard());
						}
						MoreActivity.sendHandlerMessage(activity, 0, null);
					}
				} else {
					ErrorResult errorResult = (ErrorResult) result.get("error");
					if (errorResult != null) {
						String code = errorResult.getError_code();
						if ("9991".equals(code)) {
							String errorText = errorResult.getError();
							MoreActivity.sendHandlerMessage(activity, 10, errorText);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a missing "state" entry, is only logged, and no message is
			// posted.
			Utility.logException(ex);
		}
	}
}
