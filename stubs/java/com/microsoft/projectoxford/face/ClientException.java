// Replacement for the Face API client exception of this name (the SDK is not served):
// an error answer from the service, with its HTTP status.
package com.microsoft.projectoxford.face;

public class ClientException extends Exception {

    private final int httpStatus;

    public ClientException(String message, int httpStatus) {
        super(message);
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus() {
        return httpStatus;
    }
}
