package app.config;

public final class AppConfig {
    /**
     * This is a compile-time constant, so javac drops code guarded by if (DEBUG).
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.melnolia.mate.client";

    /**
     * The Agora app id RtmManager creates its client with. The project's id is not in the tree, so
     * the package name stands for it, as LiveCore does for the RTC engine.
     */
    public static String appId() {
        return PACKAGE_NAME;
    }
}
