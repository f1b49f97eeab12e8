/*
 * Compile-time build constants: application id, release build type, debugging disabled.
 */
package app.db;

public final class DbBuildConfig {
  public static final String APPLICATION_ID = "com.melnolia.mate.db";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
