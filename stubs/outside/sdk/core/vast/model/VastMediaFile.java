// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.model;

import ai.vfr.monetizationsdk.videocontroller.flowplayer.FlowPlayerMediaData;

public class VastMediaFile {
    public String url, mimeType = "";
    public FlowPlayerMediaData flowData;
}
