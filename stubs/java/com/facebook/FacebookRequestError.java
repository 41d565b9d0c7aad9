// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError: not the real SDK. The error of a failed Graph request.
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}
