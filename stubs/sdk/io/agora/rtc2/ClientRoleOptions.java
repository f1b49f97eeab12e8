// Stand-in for Agora RTC 4.x's ClientRoleOptions (io.agora.rtc:full-sdk, native).
package io.agora.rtc2;

public class ClientRoleOptions {
    public int audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY;
}
