// Stand-in for Agora RTM 1.x's RtmImageMessage (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
    RtmImageMessage(String text) {
        super(text);
    }
}
