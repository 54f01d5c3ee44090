// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastsdk;

import sdk.core.vast.model.VastObject;

public interface VastParserEvents {
    void onVastAdLoaded(VastObject vastObject);
}
