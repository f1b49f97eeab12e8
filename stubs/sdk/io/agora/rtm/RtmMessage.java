// Stand-in for Agora RTM 1.x's RtmMessage (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

public class RtmMessage {
    private String text;
    private long serverReceivedTs;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    /** The copy that a receiver gets, stamped with the time the "server" passed it on. */
    RtmMessage copyForDelivery() {
        RtmMessage copy = new RtmMessage(text);
        copy.serverReceivedTs = System.currentTimeMillis();
        return copy;
    }
}
