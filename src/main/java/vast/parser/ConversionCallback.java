/*
 * Handles each answer while one media conversion is polled and writes the result into the shared
 * VastMediaCacheObj. A loaded answer fills the entry's URL, media type and flow player data. A
 * loading answer with polls left uses one poll and schedules the same request again, with this
 * instance as its callback, so one object follows the whole sequence. Any other outcome sets the
 * entry's status and calls onConversionFinished.
 */
package vast.parser;

import ai.vfr.monetizationsdk.common.AsyncReqSlimV2;
import ai.vfr.monetizationsdk.vastparser.VastConversionsCallback;
import ai.vfr.monetizationsdk.vastparser.VastMediaCacheObj;
import ai.vfr.monetizationsdk.videocontroller.flowplayer.FlowPlayerMediaData;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;
import sdk.core.vast.model.VastObject;
import sdk.core.vast.network.HttpResponseData;
import sdk.core.vast.network.ResponseCallback;

/**
 * Polls the conversion service for one media URL. It answers JSON {"status": "loading"|"loaded"|"failed",
 * "url", "mediaType", "flowMediaUrl", "folderPath", "flowMediaCount"}; "loading" is polled again each second
 * while the cache entry has polls left. Anything else ends the conversion as "failed".
 */
public class ConversionCallback implements ResponseCallback {
    private final VastParser parser;
    private final VastMediaCacheObj cacheObj;
    private final VastConversionsCallback callback;
    private final VastObject vastAdWithWaitTime;
    private final String targetVideoUrl;

    public ConversionCallback(VastParser parser, VastMediaCacheObj cacheObj, VastConversionsCallback callback, VastObject vastAdWithWaitTime, String targetVideoUrl) {
        this.parser = parser;
        this.cacheObj = cacheObj;
        this.callback = callback;
        this.vastAdWithWaitTime = vastAdWithWaitTime;
        this.targetVideoUrl = targetVideoUrl;
    }

    @Override
    public void onResponse(HttpResponseData responseData) {
        // Starts as failed, so a body that cannot be parsed as JSON ends the conversion as failed.
        String status = "failed";
        try {
            JSONObject json = new JSONObject(responseData.body);
            status = json.optString("status", "failed");
            if (status.equalsIgnoreCase("loaded")) {
                String url = json.getString("url");
                cacheObj.setUrl(url);
                cacheObj.setMediaType(json.optString("mediaType", "video/mp4"));
                // Missing fields take defaults: the flow URL falls back to url and the media count
                // to 0.
                cacheObj.setFlowData(new FlowPlayerMediaData(json.optString("flowMediaUrl", url), json.optString("folderPath", ""), json.optInt("flowMediaCount", 0)));
            }
        } catch (Exception ex) {
            // A parse error is logged with the target URL and the ad's log parameters; whatever
            // status was read before the error still decides the outcome below.
            parser.vLogger.log("VastParser", "FAILED_CONVERSION_URL", "Bad conversion answer for " + targetVideoUrl + ": " + ex.getMessage(), "warn", vastAdWithWaitTime.getLogParams());
        }
        if (status.equalsIgnoreCase("loading") && cacheObj.getPollsLeft() > 0) {
            // Example: with 3 polls left, loading answers lead to at most three more requests
            // about a second apart; a loading answer at 0 polls ends as failed.
            cacheObj.setPollsLeft(cacheObj.getPollsLeft() - 1);
            // Posting to the main looper starts the retry from the main thread, whichever thread
            // delivered this answer.
            new Handler(Looper.getMainLooper()).postDelayed(() -> AsyncReqSlimV2.getInstance().SendWebRequest(targetVideoUrl, null, this), 1000L);
            return;
        }
        // Statuses are compared ignoring case and stored only as loaded or failed.
        cacheObj.setStatus(status.equalsIgnoreCase("loaded") ? "loaded" : "failed");
        callback.onConversionFinished(cacheObj, vastAdWithWaitTime);
    }
}
