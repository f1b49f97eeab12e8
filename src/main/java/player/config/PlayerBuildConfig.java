/*
 * Compile-time build constants for the player module: application id, release type, debug off.
 */
package player.config;

public final class PlayerBuildConfig {
  public static final String APPLICATION_ID = "com.belvabex.fizz.player";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
