// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastsdk;

import sdk.core.vast.model.VastObject;

public interface VastVideoPlayerEvents {
    void onVastVideoPositionChanged(VastObject vastObject, int millis);
    void onVastObjectStartedPlaying(VastObject vastObject);
    void onVastObjectFinishedPlaying(VastObject vastObject);
    void vastFinished(VastObject vastObject);
}
