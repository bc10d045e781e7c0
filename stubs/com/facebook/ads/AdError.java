// Stand-in for the Facebook Audience Network SDK (its served build runs its code from a DEX that the
// JVM cannot load): a plain local ad that lets the project's code run. Written from its callers.
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
