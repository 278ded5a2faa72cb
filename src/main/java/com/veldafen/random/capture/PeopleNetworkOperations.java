package com.veldafen.random.capture;

/**
 * Result codes of the identity verification request, as VerifySubmitThread sends them to the
 * screen's handler.
 */
final class PeopleNetworkOperations {
	static final int SUBMIT_VERITFY_SUCCESS = 0;
	static final int SUBMIT_VERITFY_FAILURE = 1;
	static final int SUBMIT_VERITFY_EXCEED_LIMIT = 2;
	// error 9991: the user is not (or no longer) logged in
	static final int SETTING_REGIST = 10;
}
