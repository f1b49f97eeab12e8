package app.config;

public final class AppConfig {
    /**
     * This is a compile-time constant, so javac drops code guarded by if (DEBUG).
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.melnolia.mate.client";
}
