// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.conversion;

import sdk.core.vast.model.VastObject;

public class WaitingVast {
    public VastObject queuedVast, mediaVast;

    public WaitingVast(VastObject queuedVast, VastObject mediaVast) {
        this.queuedVast = queuedVast;
        this.mediaVast = mediaVast;
    }
}
