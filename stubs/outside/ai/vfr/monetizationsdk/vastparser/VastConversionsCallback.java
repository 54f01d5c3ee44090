// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastparser;

import sdk.core.vast.model.VastObject;

public interface VastConversionsCallback {
    void onConversionFinished(VastMediaCacheObj cacheObj, VastObject vastObject);
}
