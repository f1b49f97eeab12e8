// Stand-in for Agora RTM 1.x's RtmChannelAttribute (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

public class RtmChannelAttribute {
    private String key;
    private String value;

    public RtmChannelAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
