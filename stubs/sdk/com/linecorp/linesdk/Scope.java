// Stand-in for the LINE SDK's Scope (com.linecorp.linesdk:linesdk, not served here; needs the LINE app).
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
