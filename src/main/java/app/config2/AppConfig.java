/*
 * Fixed build constants: debugging off, a release build type and the application id.
 */
package app.config2;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belrovio.obs";
    public static final String BUILD_TYPE = "release";
}
