// Stand-in for the LINE SDK's LineLoginResult (com.linecorp.linesdk:linesdk, not served here; needs the LINE app).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

/**
 * The outcome of a login: a response code, plus the profile on success. Both factories attach the
 * empty default error, so a cancel carries no message.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineProfile lineProfile;
    private final LineApiError errorData;

    private LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile, LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineProfile = lineProfile;
        this.errorData = errorData;
    }

    public static LineLoginResult success(LineProfile profile) {
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, LineApiError.DEFAULT);
    }

    public static LineLoginResult canceledError() {
        return new LineLoginResult(LineApiResponseCode.CANCEL, null, LineApiError.DEFAULT);
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public LineApiError getErrorData() {
        return errorData;
    }

    @Override
    public String toString() {
        return "LineLoginResult{responseCode=" + responseCode + ", lineProfile=" + lineProfile + ", errorData=" + errorData + "}";
    }
}
