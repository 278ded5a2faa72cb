/*
 * Holds one status code as a string. getValue returns the code for comparison with the value kept
 * in the session.
 */
package com.veldafen.random.capture;

/**
 * Identity verification status as stored in the session ("1" = request sent, being checked).
 */
enum IdCardStatusEnum {
	IDCARD_IN_PROGRESS("1");

	private final String value;

	IdCardStatusEnum(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	}
}
