/*
 * Background thread that submits an identity verification. It reads three cached files (recent,
 * front and back) as encoded text and calls submitVerify with the name, ID number and phone. It
 * then passes a result code and a payload to the activity's sendMessage.
 */
package com.veldafen.random.capture;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

final class VerifySubmitThread extends Thread {
	private String idNumber;
	private String realName;
	private String mobile;
	final IdentityVerifyActivity activity;

	public VerifySubmitThread(IdentityVerifyActivity activity, String strName, String strId, String strPhone) {
		this.activity = activity;
		realName = strName;
		idNumber = strId;
		mobile = strPhone;
	}

	@Override
	public final void run() {
		String strRecentPic = null;
		// When a read returns null, that field stays null and is passed to submitVerify as null.
		byte[] bytes = Utility.readFileEncoded(Utility.cacheDir + "recent.jpg");

		if (bytes != null) {
			strRecentPic = new String(bytes);
		}

		String strIDCardFront = null;
		bytes = Utility.readFileEncoded(Utility.cacheDir + "front.jpg");

		if (bytes != null) {
			strIDCardFront = new String(bytes);
		}

		String strIDCardReverse = null;
		bytes = Utility.readFileEncoded(Utility.cacheDir + "back.jpg");

		if (bytes != null) {
			strIDCardReverse = new String(bytes);
		}

		try {
			Map<String, Object> map = this.activity.userDataStore.submitVerify(realName, idNumber,
			mobile, strRecentPic, strIDCardFront, strIDCardReverse);

			if (map == null) {
				activity.sendMessage(VerifyResultCodes.SUBMIT_VERIFY_FAILURE, null);
			} else if (((Boolean) map.get("state")).booleanValue()) {
				String strVerifyId = (String) map.get("id");

				activity.sendMessage(VerifyResultCodes.SUBMIT_VERIFY_SUCCESS, strVerifyId);
			} else {
				ErrorResult error = (ErrorResult) map.get("error");

				if (error != null) {
					// Error code 9991 is reported as NOT_LOGGED_IN, and any other error is
					// reported as a failure carrying its message.
					if ("9991".equals(error.getError_code())) {
						activity.sendMessage(VerifyResultCodes.NOT_LOGGED_IN, error.getError());
					} else {
						activity.sendMessage(VerifyResultCodes.SUBMIT_VERIFY_FAILURE, error.getError());
					}
				} else {
					activity.sendMessage(VerifyResultCodes.SUBMIT_VERIFY_FAILURE, null);
				}
			}
		} catch (Exception e) {
			activity.sendMessage(VerifyResultCodes.SUBMIT_VERIFY_FAILURE, null);
		}
	}
}
