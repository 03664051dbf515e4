/*
 * Checked exception for failed requests; its four constructors pass the message and cause straight
 * to Exception and add nothing.
 */
package com.cm.ads;

public class RequestException extends Exception {

    private static final long serialVersionUID = 1L;

    public RequestException() {
    }

    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequestException(Throwable throwable) {
        super(throwable);
    }

}
