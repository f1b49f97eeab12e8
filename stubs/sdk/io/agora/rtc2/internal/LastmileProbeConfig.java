// Stand-in for Agora RTC 4.x's LastmileProbeConfig (io.agora.rtc:full-sdk, native).
package io.agora.rtc2.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
