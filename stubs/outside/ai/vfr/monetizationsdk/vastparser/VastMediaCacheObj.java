// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastparser;

import ai.vfr.monetizationsdk.videocontroller.flowplayer.FlowPlayerMediaData;
import java.util.ArrayList;
import java.util.List;
import sdk.core.vast.conversion.WaitingVast;

public class VastMediaCacheObj {
    private String status, url, mediaType;
    private final String sourceUrl, flowMediaUrl;
    private int pollsLeft;
    private FlowPlayerMediaData flowData;
    private final List<WaitingVast> waitingVasts = new ArrayList<>();

    public VastMediaCacheObj(String status, String sourceUrl, String url, String mediaType, String flowMediaUrl, int pollsLeft, WaitingVast first) {
        this.status = status;
        this.sourceUrl = sourceUrl;
        this.url = url;
        this.mediaType = mediaType;
        this.flowMediaUrl = flowMediaUrl;
        this.pollsLeft = pollsLeft;
        waitingVasts.add(first);
    }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getSourceUrl() { return sourceUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
    public FlowPlayerMediaData getFlowData() { return flowData; }
    public void setFlowData(FlowPlayerMediaData flowData) { this.flowData = flowData; }
    public int getPollsLeft() { return pollsLeft; }
    public void setPollsLeft(int pollsLeft) { this.pollsLeft = pollsLeft; }
    public List<WaitingVast> getWaitingVasts() { return waitingVasts; }
}
