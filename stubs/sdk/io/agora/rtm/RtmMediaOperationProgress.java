// Stand-in for Agora RTM 1.x's RtmMediaOperationProgress (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

public class RtmMediaOperationProgress {
    public long totalSize;
    public long currentSize;
}
