/*
 * Plain int constants with no behaviour; the sender and the receiving handler must use these same
 * values, so changing one affects both ends.
 */
package com.veldafen.random.capture;

/**
 * Result codes of the identity verification request, as VerifySubmitThread sends them to the
 * screen's handler.
 */
final class VerifyResultCodes {
	static final int SUBMIT_VERIFY_SUCCESS = 0;
	static final int SUBMIT_VERIFY_FAILURE = 1;
	static final int SUBMIT_VERIFY_EXCEED_LIMIT = 2;
	// error 9991: the user is not (or no longer) logged in
	static final int NOT_LOGGED_IN = 10;
}
