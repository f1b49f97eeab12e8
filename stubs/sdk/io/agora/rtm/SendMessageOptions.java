// Stand-in for Agora RTM 1.x's SendMessageOptions (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
