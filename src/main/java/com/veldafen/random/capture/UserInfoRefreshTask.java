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
			Map<String, Object> result = activity.dataManager.getUserInfo2();
			if (result != null) {
				boolean state = (Boolean) result.get("state");
				if (state == true) {
					UserInfo userInfo = (UserInfo) result.get("result");
					if (userInfo != null) {
						String savedUserName = activity.session.getLastUserName();
						activity.session.setImpeachCount(userInfo.getImpeachCount());
						activity.session.setAuthStatus(userInfo.getAuthStatus());
						activity.session.setRealName(userInfo.getRealName());
						activity.session.setMoney(userInfo.getMoney());
						activity.session.setUserName(userInfo.getUserName());
						activity.session.setGzyName(userInfo.getGzyName());
						if (!savedUserName.equals(userInfo.getUserName())) {
							activity.session.setSavedRealName("");
							activity.session.setSavedPhone("");
							activity.session.setSavedCard("");
						}
						if (Utility.isEmpty(activity.session.getSavedRealName())) {
							activity.session.setSavedRealName(userInfo.getRealName());
						}
						if (Utility.isEmpty(activity.session.getSavedPhone())) {
							activity.session.setSavedPhone(userInfo.getPhone());
						}
						if (Utility.isEmpty(activity.session.getSavedCard())) {
							activity.session.setSavedCard(userInfo.getCard());
						}
						activity.sendUpdateMessage(0, null);
					}
				} else {
					ErrorResult errorResult = (ErrorResult) result.get("error");
					if (errorResult != null) {
						String code = errorResult.getError_code();
						if ("9991".equals(code)) {
							String errorText = errorResult.getError();
							activity.sendUpdateMessage(10, errorText);
						}
					}
				}
			}
		} catch (Exception ex) {
			Utility.logException(ex);
		}
	}
}
