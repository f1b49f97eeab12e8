// Stand-in for Agora RTC 4.x's UserInfo (io.agora.rtc:full-sdk, native).
package io.agora.rtc2;

public class UserInfo {
    public int uid;
    public String userAccount;
}
