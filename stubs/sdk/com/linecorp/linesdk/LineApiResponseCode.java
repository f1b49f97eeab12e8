// Stand-in for the LINE SDK's LineApiResponseCode (com.linecorp.linesdk:linesdk, not served here; needs the LINE app).
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
