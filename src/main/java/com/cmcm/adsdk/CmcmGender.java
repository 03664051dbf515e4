/*
 * Genders, each carrying the short code that is sent to the server.
 */
package com.cmcm.adsdk;

public enum CmcmGender {
    MALE("m"),
    FEMALE("f");

    private String param;

    CmcmGender(String param) {
        this.param = param;
    }

    public String getServerParam() {
        return param;
    }
}
