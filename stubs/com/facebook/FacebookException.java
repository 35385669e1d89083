/* Stand-in for Facebook's SDK, whose aar needs support artifacts that no registry here serves. */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
