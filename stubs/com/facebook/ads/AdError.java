// Stand-in for Facebook Audience Network's AdError (the served SDK can't run here; see README).
package com.facebook.ads;

public class AdError {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
