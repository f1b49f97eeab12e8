// Stand-in for Agora RTM 1.x's RtmFileMessage (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
    RtmFileMessage(String text) {
        super(text);
    }
}
