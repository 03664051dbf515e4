/*
 * Gives each gender the short code sent as a server parameter.
 */
package com.cm.ads;

public enum Gender {

	MALE("m"), FEMALE("f");

	private String serverParam;

	Gender(String string) {
		serverParam = string;
	}

	public String getServerParam() {
		return serverParam;
	}

}
