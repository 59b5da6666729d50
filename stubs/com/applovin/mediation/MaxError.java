// Stands in for the ad SDK's load error (com.applovin.mediation.MaxError).
package com.applovin.mediation;

public class MaxError {

    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
