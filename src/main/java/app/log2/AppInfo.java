package app.log2;

public interface AppInfo {
    boolean isDebug();
    String getPlatform();
    int getPlatformType();
    String getDeviceModel();
    String getOsVersion();
    long getBuildTime();
    String getChannel();
    String getVersionName();
    int getVersionCode();
    String getBaseUrl();
    String getH5Url();
    String getAppKey();
    String getAppSecret();
    String getLogEndpoint();

    /**
     * Current user and session identity, kept apart from the build and device fields above.
     */
    String getUserId();
    String getToken();
    String getSessionId();
    String getDeviceId();
}
