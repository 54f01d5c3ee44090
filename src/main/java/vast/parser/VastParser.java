/*
 * Loads VAST ads for an Android SDK. A main request returns Ad elements, and each tag's latest ad
 * is stored in a per-tag state. A 50 ms timer started by init sends each idle tag's wrapper
 * through checkVastRequest, which follows wrapper URLs one response at a time until an inline ad
 * with a valid creative appears. Inline ads whose MIME type maps to a format other than mp4, and
 * every ad when flow mode is on, go through a conversion cache shared by all ads with the same
 * media URL; onConversionFinished then completes every ad waiting on that URL. Ready ads enter
 * adQueue and are announced to the VastParserEvents listeners, and playback callbacks fire
 * impression and quartile URLs. adQueue, pendingVasts and maxVastsToLoad cap the load, and
 * requestPending decides when a ready, finished or failed ad starts another main request.
 */
package vast.parser;

import ai.vfr.monetizationsdk.common.AsyncReqSlimV2;
import ai.vfr.monetizationsdk.vastconf.TagJson;
import ai.vfr.monetizationsdk.vastconf.VastConfJson;
import ai.vfr.monetizationsdk.vastlogger.VastObjectLogParams;
import ai.vfr.monetizationsdk.vastparser.VastConversionsCallback;
import ai.vfr.monetizationsdk.vastparser.VastMediaCacheObj;
import ai.vfr.monetizationsdk.vastsdk.VastEventHandler;
import ai.vfr.monetizationsdk.vastsdk.VastParserEvents;
import ai.vfr.monetizationsdk.vastsdk.VastVideoPlayerEvents;
import ai.vfr.monetizationsdk.videocontroller.flowplayer.FlowPlayerMediaData;
import ai.vfr.monetizationsdk.videocontroller.flowplayer.MediaDownloader;

import sdk.core.vast.conversion.WaitingVast;
import sdk.core.vast.logging.VastLogger;
import sdk.core.vast.model.VastCreative;
import sdk.core.vast.model.VastImpression;
import sdk.core.vast.model.VastMediaFile;
import sdk.core.vast.model.VastObject;
import sdk.core.vast.model.VastTrackingEvent;
import sdk.core.vast.network.HttpResponseData;
import sdk.core.vast.network.ResponseCallback;
import sdk.core.vast.tags.VastTagState;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Response;

/**
 * The same instance receives player callbacks and conversion results, so both paths share the
 * queue, the maps and the tag states declared below.
 */
public class VastParser implements VastVideoPlayerEvents, VastConversionsCallback {
    public String vastUrl;
    public int maxVastsToLoad;
    public RequestConfig requestConfig;
    public int maxGroupSessionSecs;
    /**
     * Cleared when a main request is sent and set again when its response arrives, so it reads
     * true only while no main request is in flight; retries and follow-up main requests are made
     * only when it is true.
     */
    public boolean requestPending;
    public VastConfJson vastConfig;
    public boolean flowModeOn;
    /**
     * requestCount counts wrapper chains started by the timer; elapsedMs grows by 50 on each
     * unpaused tick, and rateElapsedMs is the same sum but reset after each rate log.
     */
    public int requestCount;
    public int elapsedMs;
    public int rateElapsedMs;
    public VastEventHandler eventHandler = VastEventHandler.getInstance();
    /**
     * Checked before a wrapper is appended to the chain, so the chain can reach one more element
     * than this value.
     */
    public int maxChainLength = 15;
    /**
     * While true, timer ticks do nothing but reschedule themselves, and scheduleRetry posts
     * nothing.
     */
    public boolean paused = false;
    public Context context;
    public VastLogger vLogger;
    public MediaDownloader mediaDownloader;
    public List<VastParserEvents> parserCallbacks;
    /**
     * Ads ready to play, in the order they became ready; vastFinished polls its head.
     */
    public Queue<VastObject> adQueue;
    public HashMap<String, TagJson> tagConfigs;
    /**
     * Keyed by the original media URL; entries carry the status strings "loading", "loaded" or
     * "failed".
     */
    public HashMap<String, VastMediaCacheObj> conversionCache;
    /**
     * Chain heads keyed by id, from a valid inline response until vastFinished or a failed
     * conversion removes them; this size is the hard cap checked against maxVastsToLoad.
     */
    public HashMap<String, VastObject> pendingVasts;
    /**
     * Keyed by tagId and filled only by the main-response callback in requestMainVast.
     */
    public HashMap<String, VastTagState> tagStates;

    /**
     * Only allocates collections and helpers; limits, URLs and config keep Java defaults until
     * init, so with maxVastsToLoad still 0 requestMainVast returns at its first check (0 >= 0).
     */
    public VastParser(Context context) {
        this.context = context;
        this.vLogger = VastLogger.getInstance();
        this.mediaDownloader = new MediaDownloader(this.context);
        this.parserCallbacks = new LinkedList<>();
        this.adQueue = new LinkedList<>();
        this.tagConfigs = new HashMap<>();
        this.conversionCache = new HashMap<>();
        this.pendingVasts = new HashMap<>();
        this.tagStates = new HashMap<>();
    }

    /**
     * The status code is only read to pick a log level for an empty body; a null or
     * whitespace-only body is invalid whatever the status. Log params come from the last chain
     * element when a chain is given.
     */
    public final boolean isValidResponse(ResponseContext ctx) {
        List<VastObject> chain = ctx.chain;
        String reqId = ctx.requestId;
        String url = ctx.url;
        String xml = ctx.xml;
        VastObjectLogParams params = new VastObjectLogParams(reqId, url);
        if (chain != null) {
            params = chain.get(chain.size() - 1).getLogParams();
        }
        if (xml != null) {
            xml = xml.trim();
        }
        if (xml != null && xml.length() != 0) {
            return true;
        }
        Response<?> resp = ctx.response;
        if (resp != null) {
            int statusCode = resp.code();
            // Example: an empty body with status 204 logs a warning, with 500 logs an error, and
            // with a null response logs nothing.
            if (statusCode >= 0 && statusCode < 400) {
                this.vLogger.log("VastParser", "VAST_EMPTY_RESPONSE", "Vast response empty. StatusCode: " + statusCode + " Failure reason " + ctx.response.body(), "warn", params);
            } else {
                this.vLogger.log("VastParser", "VAST_EMPTY_RESPONSE", "Vast response empty. StatusCode: " + statusCode + " Failure reason " + ctx.response.body(), "error", params);
            }
        }
        return false;
    }

    public final void requestMainVast() {
        // Two caps: ready ads in adQueue, then ads still being resolved in pendingVasts; either
        // one reaching maxVastsToLoad skips the request.
        if (this.adQueue.size() >= this.maxVastsToLoad) {
            this.vLogger.log("VastParser", "", "MaxVastsToLoad limit reached: " + this.adQueue.size() + "/" + this.maxVastsToLoad, "verbose");
            return;
        }
        if (this.pendingVasts.size() >= this.maxVastsToLoad) {
            this.vLogger.log("VastParser", "", "MaxVastsToLoad HARD limit reached: " + this.pendingVasts.size() + "/" + this.maxVastsToLoad, "verbose");
            return;
        }
        // Cleared before sending, so ready or finished ads do not start a second main request
        // while this one is in flight.
        this.requestPending = false;
        RequestConfig requestConfig = this.requestConfig;
        // Each replace swaps every occurrence and leaves absent macros untouched; [IDFA] and
        // [ADID] both take the idfa value and [US_PRIVACY] is removed.
        String mainVastUrl = requestConfig.vastUrl.replace("[WIDTH]", "" + Resources.getSystem().getDisplayMetrics().widthPixels).replace("[HEIGHT]", "" + Resources.getSystem().getDisplayMetrics().heightPixels).replace("[APP_NAME]", DeviceUtils.getAppName(requestConfig.context)).replace("[APP_BUNDLE_ID]", requestConfig.context.getPackageName()).replace("[APP_STORE_URL]", requestConfig.appStoreUrl).replace("[COUNTRY]", ((TelephonyManager) requestConfig.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso()).replace("[USER_AGENT]", DeviceUtils.getUserAgent(requestConfig.context)).replace("[IDFA]", requestConfig.idfa).replace("[ADID]", requestConfig.idfa).replace("[IP_ADDRESS]", DeviceUtils.getIpAddress(true)).replace("[OS]", "Android " + Build.VERSION.SDK_INT).replace("[US_PRIVACY]", "");
        // Used only to tie this request's log lines together.
        final String reqId = UUID.randomUUID().toString();
        this.vLogger.log("VastParser", "VAST_CALL_MAIN_SERVER", "VastParser calling main vast server: " + mainVastUrl, "info", new VastObjectLogParams(reqId, mainVastUrl));
        try {
            AsyncReqSlimV2.getInstance().SendWebRequest(mainVastUrl, null, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponseData responseData) {
                    // Set on every outcome of the response, so later ready, finished or failed ads
                    // may start the next main request.
                    VastParser.this.requestPending = true;
                    ResponseContext ctx = new ResponseContext(responseData.body, responseData.url, null, reqId, null, responseData.response);
                    VastParser vastParser = VastParser.this;
                    if (!vastParser.isValidResponse(ctx)) {
                        // An empty body leads to another main request 2 s later through
                        // scheduleRetry, unless paused.
                        vastParser.scheduleRetry();
                        vastParser.vLogger.log("VastParser", "", "Invalid response from sitav", "warn");
                        return;
                    }
                    String xml = ctx.xml;
                    vastParser.vLogger.log("VastParser", "VAST_RESPONSE_RECEIVED", "Main vast response received", "info");
                    vastParser.vLogger.log("VastParser", "", "Main vast xml response: \n " + xml, "verbose");
                    Document doc = vastParser.parseXml(xml, new VastObjectLogParams());
                    if (doc == null) {
                        vastParser.scheduleRetry();
                        vastParser.vLogger.log("VastParser", "", "Invalid XML from sitav", "warn");
                        return;
                    }
                    // One groupId is shared by every ad parsed from this response.
                    String groupId = UUID.randomUUID().toString();
                    List<VastObject> ads = new LinkedList<>();
                    // normalize merges adjacent text nodes before reading; getAttribute returns an
                    // empty string for a missing attribute, which the length check catches.
                    doc.getDocumentElement().normalize();
                    String vastVersion = doc.getDocumentElement().getAttribute("version");
                    if (vastVersion == null || vastVersion.length() == 0) {
                        vastParser.vLogger.log("VastParser", "VAST_MISSING_VERSION", "Vast missing version attribute", "warn");
                    }
                    // getElementsByTagName finds Ad elements at any depth of the document.
                    NodeList nList = doc.getElementsByTagName("Ad");
                    if (nList.getLength() == 0) {
                        vastParser.vLogger.log("VastParser", "VAST_SITAV_HAS_NO_CHILDREN", "Cannot parse vast xml - sitav retuned 0 ad tags", "warn");
                    } else {
                        // The try wraps the whole loop, so a parse exception skips the remaining
                        // Ad elements but keeps the ads already added.
                        try {
                            for (int i = 0; i < nList.getLength(); i++) {
                                Node nNode = nList.item(i);
                                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element eElement = (Element) nNode;
                                    VastObject vastObject = new VastObject();
                                    vastObject.groupId = groupId;
                                    vastObject.parseAd(eElement, vastVersion);
                                    ads.add(vastObject);
                                }
                            }
                        } catch (XmlPullParserException | IOException ex) {
                            vastParser.vLogger.log("VastParser", "", "Error parsing xml: " + ex.getMessage(), "warn");
                        }
                    }
                    if (ads.size() == 0) {
                        vastParser.scheduleRetry();
                        vastParser.vLogger.log("VastParser", "", "No tags parsed from sitav!", "warn");
                        return;
                    }
                    for (VastObject ad : ads) {
                        // The first ad seen for a tag creates its state from the tag's own config,
                        // falling back to the "default" entry.
                        if (vastParser.tagStates.get(ad.tagId) == null) {
                            String eventVastTagId = ad.tagId;
                            TagJson tagConf = vastParser.tagConfigs.get(eventVastTagId);
                            if (tagConf == null) {
                                vastParser.vLogger.log("VastParser", "", "Missing tag conf for tagid " + eventVastTagId, "warn");
                                tagConf = vastParser.tagConfigs.get("default");
                            }
                            if (tagConf == null) {
                                vastParser.vLogger.log("VastParser", "", "Missing tag conf for DEFAULT tagid " + eventVastTagId, "error");
                            }
                            // With neither config the callback returns, so ads after this one in
                            // the list are not processed.
                            if (tagConf == null) {
                                return;
                            }
                            VastConfJson vastParserConf = vastParser.vastConfig;
                            // The global flags are written onto the config object stored in
                            // tagConfigs, so every state built from it sees them.
                            tagConf.isAdWaitActive = vastParserConf.ad_wait_system_active;
                            tagConf.isNoFillActive = vastParserConf.no_fill_system_active;
                            VastTagState newTagState = new VastTagState(tagConf);
                            vastParser.tagStates.put(ad.tagId, newTagState);
                        }
                        VastTagState vTag = vastParser.tagStates.get(ad.tagId);
                        // An inactive tag keeps an existing ad with a non-empty id and only fills
                        // an empty slot; an active tag always takes the newest ad.
                        if (!vTag.isActive()) {
                            VastObject currentVastObject = vTag.vastObject;
                            boolean hasCurrentAd = currentVastObject != null && currentVastObject.id != null && currentVastObject.id.length() > 0;
                            if (!hasCurrentAd) {
                                vastParser.eventHandler.addTagToTranslatorMap(vTag.tagId, vTag.tagName);
                                vTag.vastObject = ad;
                            }
                        } else {
                            vastParser.eventHandler.addTagToTranslatorMap(vTag.tagId, vTag.tagName);
                            vTag.vastObject = ad;
                        }
                        // Setting active tags to Idle is how a tag left Paused after its last
                        // inline ad becomes eligible for the timer again.
                        if (vTag.isActive()) {
                            vTag.status = VastTagState.TagStatus.Idle;
                        }
                    }
                }
            });
        } catch (Exception er) {
            // Only exceptions from sending the request land here; requestPending stays false after
            // such a failure.
            this.vLogger.log("VastParser", "ERROR_CALLING_VAST", er.getMessage(), "error");
        }
    }

    @Override
    public void onVastVideoPositionChanged(VastObject vastObject, int millis) {
        // Each position update may fire quartile events that the new position has reached.
        handleTrackingEvents(vastObject, millis);
    }

    @Override
    public void onConversionFinished(VastMediaCacheObj vastMediaCacheObj, VastObject vastObject) {
        // Any status other than "loaded", compared case-insensitively, is handled as a failure.
        if (vastMediaCacheObj.getStatus().compareToIgnoreCase("loaded") != 0) {
            // Every ad queued on this conversion, the first one included, leaves the pipeline.
            for (WaitingVast waitingVast : vastMediaCacheObj.getWaitingVasts()) {
                this.pendingVasts.remove(waitingVast.queuedVast.id);
                resetTag(this.tagStates.get(waitingVast.queuedVast.tagId));
            }
            // A retry is scheduled only when no main request is in flight.
            if (this.requestPending) {
                scheduleRetry();
                return;
            }
            return;
        }
        // On success each waiting ad gets the converted URL, MIME type and flow data copied into
        // its inline media file and is made ready, in waiting order.
        for (WaitingVast waitingVast : vastMediaCacheObj.getWaitingVasts()) {
            waitingVast.mediaVast.getMediaFile().url = vastMediaCacheObj.getUrl();
            waitingVast.mediaVast.getMediaFile().mimeType = vastMediaCacheObj.getMediaType();
            waitingVast.mediaVast.getMediaFile().flowData = vastMediaCacheObj.getFlowData();
            onVastReady(waitingVast.queuedVast, waitingVast.mediaVast);
        }
    }

    // A media url needs a new conversion when it was never seen, or when its
    // flow media was loaded but the downloaded files are no longer intact.
    public final boolean needsConversion(String vastUrl) {
        if (!this.conversionCache.containsKey(vastUrl)) {
            return true;
        }
        // With flow mode off, any cached entry is reused whatever its status, so a URL that failed
        // once stays failed.
        if (!this.flowModeOn) {
            return false;
        }
        // Loading and failed entries are left to the caller's status branches.
        if (this.conversionCache.get(vastUrl).getStatus().compareToIgnoreCase("loaded") != 0) {
            return false;
        }
        FlowPlayerMediaData flowData = this.conversionCache.get(vastUrl).getFlowData();
        // Loaded flow media is converted again when the downloader reports that the stored files
        // no longer match the expected count and folder.
        return !this.mediaDownloader.isMemoryIntegrityValid(flowData.getFlowMediaCount(), flowData.getFolderPath());
    }

    /**
     * Routes an inline ad by the cache state of its media URL: start a conversion, drop the ad on
     * failure, join a running conversion, or use a cached result. vastAdWithWaitTime is the chain
     * head that gets queued; newVastObject is the inline ad whose media file is rewritten.
     */
    public final void handleVastFormatConversion(VastObject vastAdWithWaitTime, VastObject newVastObject, VastTagState vTag) {
        try {
            String videoUrl = newVastObject.getMediaFile().url;
            if (needsConversion(videoUrl)) {
                this.vLogger.log("VastParser", "STARTING_NEW_CONVERSION ", videoUrl, "verbose");
                // The entry starts as loading with this ad as its first waiter; storing it before
                // the request makes later ads with the same URL join the waiting list instead of
                // starting a second conversion. It also replaces a loaded entry whose files failed
                // the integrity check.
                VastMediaCacheObj cacheObj = new VastMediaCacheObj("loading", videoUrl, "missing", "missing", "missing", 20, new WaitingVast(vastAdWithWaitTime, newVastObject));
                this.conversionCache.put(videoUrl, cacheObj);
                String targetVideoUrl = "https://conversion-service.example/checkConversionReady?videoToConvertUrl=" + Uri.encode(videoUrl);
                // The source URL is encoded into the query; this parser is passed both as parser
                // and as the conversion callback, so the result comes back through
                // onConversionFinished.
                AsyncReqSlimV2.getInstance().SendWebRequest(targetVideoUrl, null, new ConversionCallback(this, cacheObj, this, vastAdWithWaitTime, targetVideoUrl));
                return;
            }
            // A failed URL takes the ad out of the pipeline the same way as the failure path of
            // onConversionFinished.
            if (this.conversionCache.get(videoUrl).getStatus().compareToIgnoreCase("failed") == 0) {
                this.vLogger.log("VastParser", "FAILED_CONVERSION_URL", "Vast cant continue. vast media url cant be converted", "warn", newVastObject.getLogParams());
                this.pendingVasts.remove(vastAdWithWaitTime.id);
                resetTag(vTag);
                if (this.requestPending) {
                    scheduleRetry();
                    return;
                }
                return;
            }
            if (this.conversionCache.get(videoUrl).getStatus().compareToIgnoreCase("loading") == 0) {
                this.vLogger.log("VastParser", "", "media url is already being converted: " + videoUrl, "verbose", newVastObject.getLogParams());
                // The ad waits on the running conversion and is completed with the others in
                // onConversionFinished.
                this.conversionCache.get(videoUrl).getWaitingVasts().add(new WaitingVast(vastAdWithWaitTime, newVastObject));
                return;
            }
            // A cached conversion is applied directly, with no network request.
            if (this.conversionCache.get(videoUrl).getStatus().compareToIgnoreCase("loaded") == 0) {
                VastMediaFile vMedia = newVastObject.getMediaFile();
                vMedia.url = this.conversionCache.get(videoUrl).getUrl();
                vMedia.mimeType = this.conversionCache.get(videoUrl).getMediaType();
                vMedia.flowData = this.conversionCache.get(videoUrl).getFlowData();
                this.vLogger.log("VastParser", "CONVERTED_MEDIA_IN_CACHE", videoUrl + "FlowMediaUrl: " + vMedia.flowData.getFlowMediaUrl(), "verbose");
                onVastReady(vastAdWithWaitTime, newVastObject);
            }
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown, so the caller in checkVastRequest goes on to
            // reset the tag.
            this.vLogger.log("VastParser", "", "Exception in handleVastFormatConversion " + ex.getMessage() + " " + Log.getStackTraceString(ex), "error");
        }
    }

    /**
     * The chain head is queued, while the tag is looked up through the inline ad's tagId, which
     * was copied hop by hop from the head.
     */
    public final void onVastReady(VastObject vastAdWithWaitTime, VastObject newVastObject) {
        this.vLogger.log("VastParser", "VAST_OBJECT_READY", "not wrapper, firing onVastAdLoaded event", "info", newVastObject.getLogParams());
        VastTagState vTag = this.tagStates.get(newVastObject.tagId);
        this.eventHandler.onFill(vTag.tagId);
        // The ad is queued before listeners are told, so each listener already finds it in
        // adQueue.
        this.adQueue.add(vastAdWithWaitTime);
        for (VastParserEvents callback : this.parserCallbacks) {
            callback.onVastAdLoaded(vastAdWithWaitTime);
        }
        // Each ready ad may start the next main request when none is in flight; requestMainVast
        // still applies both caps.
        if (this.requestPending) {
            requestMainVast();
        }
    }

    /**
     * Every call adds to failCount, including the call made after an inline ad was handed on.
     * Working becomes Idle so the timer can pick the tag again, while Paused is left alone;
     * zeroing waitSecs restarts the tag's minimum delay.
     */
    public final void resetTag(VastTagState vT) {
        vT.failCount++;
        if (vT.status == VastTagState.TagStatus.Working) {
            vT.status = VastTagState.TagStatus.Idle;
        }
        vT.waitSecs = 0.0f;
    }

    /**
     * Nothing is queued for later while paused; otherwise requestMainVast runs 2 s later on the
     * main thread.
     */
    public final void scheduleRetry() {
        if (this.paused) {
            return;
        }
        final Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                VastParser.this.requestMainVast();
            }
        }, 2000L);
    }

    // Follows a wrapper chain one request at a time until an inline ad is found.
    public final void checkVastRequest(final VastTagState vT, final ArrayList<VastObject> chain, VastObject nextVastAd, final String requestId) {
        // The head is the clone made by the timer; its createdAtSecs marks the start of the whole
        // chain.
        VastObject vastAdWithWaitTime = chain.get(0);

        // Whole seconds from nanoTime. Example: head created at 100, now 131, maxGroupSessionSecs
        // 30 gives 31 > 30, so the tag is reset and no request is sent. The check runs before
        // every hop, so a long chain can be cut midway.
        long curSec = System.nanoTime() / 1000000000L;
        boolean isMaxGroupTimeExceeded = curSec - vastAdWithWaitTime.createdAtSecs > this.maxGroupSessionSecs;
        if (isMaxGroupTimeExceeded) {
            resetTag(vT);
            this.vLogger.log("VastParser", "", "Vast session group time exceeded " + this.maxGroupSessionSecs + " seconds", "verbose", vastAdWithWaitTime.getLogParams());
            return;
        }
        // Requests the wrapper URL of the last hop; the callback uses the captured chain, tag and
        // request id.
        AsyncReqSlimV2.getInstance().SendWebRequest(nextVastAd.wrapperUrl, null, new ResponseCallback() {
            @Override
            public void onResponse(HttpResponseData responseData) {
                ResponseContext ctx = new ResponseContext(responseData.body, responseData.url, vT, requestId, chain, responseData.response);
                VastParser vastParser = VastParser.this;
                try {
                    VastTagState tagState = ctx.tagState;
                    String xml = ctx.xml;
                    String reqId = ctx.requestId;
                    String url = ctx.url;
                    ArrayList<VastObject> responseChain = ctx.chain;

                    VastObjectLogParams params = new VastObjectLogParams(reqId, url);
                    // Log lines for this hop carry the head's params when the chain is not empty.
                    if (responseChain != null && responseChain.size() > 0) {
                        params = responseChain.get(0).getLogParams();
                    }
                    // An empty body or unparsable XML resets the tag and ends the chain without a
                    // main retry.
                    if (!vastParser.isValidResponse(ctx)) {
                        vastParser.resetTag(tagState);
                        return;
                    }
                    vastParser.vLogger.log("VastParser", "VAST_RESPONSE_RECEIVED", "Vast response received", "info", params);
                    vastParser.vLogger.log("VastParser", "", "vast xml response: \n " + xml, "verbose", params);
                    Document doc = vastParser.parseXml(xml, params);
                    if (doc == null) {
                        vastParser.resetTag(tagState);
                        return;
                    }
                    // Each response gets a new object linked as childVast of the current last
                    // element, so the head points to the first hop's result and so on; depth grows
                    // by one and group and tag come from the previous element.
                    VastObject wrapperVastObject = new VastObject();
                    wrapperVastObject.groupId = reqId;
                    if (responseChain != null) {
                        VastObject previousVastObject = responseChain.get(responseChain.size() - 1);
                        previousVastObject.childVast = wrapperVastObject;
                        wrapperVastObject.depth = previousVastObject.depth + 1;
                        wrapperVastObject.groupId = previousVastObject.groupId;
                        wrapperVastObject.tagId = previousVastObject.tagId;
                    } else {
                        responseChain = new ArrayList<>();
                    }
                    // A parse failure is logged and schedules a main retry, but processing
                    // continues with the partly filled object.
                    try {
                        wrapperVastObject.parse(doc);
                    } catch (XmlPullParserException | IOException ex) {
                        vastParser.vLogger.log("VastParser", "", "Error parsing xml: " + ex.getMessage(), "error", wrapperVastObject.getLogParams());
                        vastParser.scheduleRetry();
                    }
                    boolean isVastWrapper = wrapperVastObject.isWrapper;
                    if (isVastWrapper) {
                        // Size is checked before appending: with maxChainLength 15, a chain of 15
                        // still grows to 16, and a wrapper arriving at size 16 ends the chain.
                        boolean isVastChainTooLong = responseChain.size() > vastParser.maxChainLength;
                        if (isVastChainTooLong) {
                            vastParser.resetTag(tagState);
                            return;
                        } else {
                            responseChain.add(wrapperVastObject);
                            VastObjectLogParams params1 = wrapperVastObject.getLogParams();
                            vastParser.vLogger.log("VastParser", "VAST_START_NEXT_REQUEST", "Vast starting next request. Current chain length: " + responseChain.size(), "info", params1);
                            // Each hop is its own request; the same tag state and request id are
                            // carried down.
                            vastParser.checkVastRequest(tagState, responseChain, wrapperVastObject, reqId);
                            return;
                        }
                    }
                    // An inline ad without a valid creative ends the chain.
                    VastCreative creative = wrapperVastObject.creative;
                    boolean valid = creative != null && creative.isValid;
                    if (!valid) {
                        vastParser.vLogger.log("VastParser", "VAST_OBJECT_INVALID", "Vast object not valid, Not firing internal onVastAdLoaded event", "warn", wrapperVastObject.getLogParams());
                        vastParser.resetTag(tagState);
                        return;
                    }
                    // The head waits for the media URL; the chains built in this class always
                    // start non-empty, so this is the timer's clone.
                    VastObject vastAdWaitingForMediaUrl = responseChain.size() > 0 ? responseChain.get(0) : wrapperVastObject;
                    // Counts toward the hard cap until vastFinished or a failed conversion removes
                    // it.
                    vastParser.pendingVasts.put(vastAdWaitingForMediaUrl.id, vastAdWaitingForMediaUrl);

                    // Paused keeps the timer off this tag; the resetTag call below leaves Paused
                    // unchanged.
                    tagState.status = VastTagState.TagStatus.Paused;
                    boolean convertedMediaTypeSupported = false;
                    if (wrapperVastObject.creative != null && wrapperVastObject.creative.isValid) {
                        VastMediaFile vastMedia = wrapperVastObject.creative.mediaFile;
                        // Any MIME type other than the three listed maps to mp4, and only mp4
                        // counts as usable without conversion. Example: "video/webm" maps to
                        // "webm" and goes to conversion; "video/mp4" maps to "mp4" and is ready at
                        // once unless flow mode is on.
                        String type = vastMedia.mimeType.equals("audio/mpeg") ? "mp3" : vastMedia.mimeType.equals("video/x-flv") ? "flv" : vastMedia.mimeType.equals("video/webm") ? "webm" : "mp4";
                        convertedMediaTypeSupported = type.compareToIgnoreCase("mp4") == 0;
                    }
                    // Unsupported type goes to conversion; supported with flow mode off is ready
                    // now; supported with flow mode on still goes to conversion to fetch flow
                    // media.
                    if (!convertedMediaTypeSupported) {
                        vastParser.vLogger.log("VastParser", "VAST_FORMAT_NOT_SUPPORTED", "Vast format not supported", "verbose", wrapperVastObject.getLogParams());
                        vastParser.handleVastFormatConversion(vastAdWaitingForMediaUrl, wrapperVastObject, tagState);
                    } else if (!vastParser.flowModeOn) {
                        vastParser.onVastReady(vastAdWaitingForMediaUrl, wrapperVastObject);
                    } else {
                        vastParser.vLogger.log("VastParser", "FETCHING_VIDEO_FLOW_MEDIA", "Started video conversion", "verbose", wrapperVastObject.getLogParams());
                        vastParser.handleVastFormatConversion(vastAdWaitingForMediaUrl, wrapperVastObject, tagState);
                    }
                    // Runs on every path reaching this point, so the tag stays Paused with
                    // waitSecs at zero and failCount raised.
                    vastParser.resetTag(tagState);
                } catch (Exception ex) {
                    // Exceptions here are logged only; the tag's status is not reset on this path.
                    vastParser.vLogger.log("VastParser", "", "Error in checkVastRequest: " + ex.getMessage(), "error");
                }
            }
        });
    }

    /**
     * Returns the DOM, or null after logging; every caller treats null as a failed response.
     */
    public final Document parseXml(String xml, VastObjectLogParams params) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try {
            // VAST documents never need external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // Parser does not support these features
        }
        try {
            // Parses the whole string in memory; any configuration, read or syntax error ends in
            // the log below.
            return dbFactory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException | IOException | SAXException ex) {
            this.vLogger.log("VastParser", "VAST_XML_PARSE_ERROR", "error parsing xml string: \n" + ex.getMessage(), "error", params);
            return null;
        }
    }

    // Fires every tracking event whose playback threshold has been reached and not fired yet.
    public final void handleTrackingEvents(VastObject vastAd, int millis) {
        try {
            // Thresholds are fractions of the linear duration in milliseconds.
            int vastMediaDurationMs = vastAd.getLinear().duration;
            ArrayList<String> fireEvents = new ArrayList<>();
            String firedEventsString = "";
            // trackingState uses a negative value for unfired and stores 0 once fired, so each
            // event fires at most once per object; start and creativeView fire together only while
            // both are unfired.
            if (millis >= 0 && vastAd.trackingState.get("start") < 0 && vastAd.trackingState.get("creativeView") < 0) {
                vastAd.trackingState.put("start", 0);
                vastAd.trackingState.put("creativeView", 0);
                fireEvents.add("start");
                fireEvents.add("creativeView");
                firedEventsString = "start, creativeView, ";
            }
            // Example: duration 20000 and a first call at 10500 fire firstQuartile (5000) and
            // midpoint (10000) in the same call; thirdQuartile waits until 15000.
            if (millis >= 0.25d * vastMediaDurationMs && vastAd.trackingState.get("firstQuartile") < 0) {
                vastAd.trackingState.put("firstQuartile", 0);
                fireEvents.add("firstQuartile");
                firedEventsString = firedEventsString + "firstQuartile, ";
            }
            if (millis >= 0.5d * vastMediaDurationMs && vastAd.trackingState.get("midpoint") < 0) {
                vastAd.trackingState.put("midpoint", 0);
                fireEvents.add("midpoint");
                firedEventsString = firedEventsString + "midpoint, ";
            }
            if (millis >= 0.75d * vastMediaDurationMs && vastAd.trackingState.get("thirdQuartile") < 0) {
                vastAd.trackingState.put("thirdQuartile", 0);
                fireEvents.add("thirdQuartile");
                firedEventsString = firedEventsString + "thirdQuartile, ";
            }
            // Complete needs the full duration, which onVastObjectFinishedPlaying passes.
            if (millis >= vastMediaDurationMs && vastAd.trackingState.get("complete") < 0) {
                vastAd.trackingState.put("complete", 0);
                fireEvents.add("complete");
                firedEventsString = firedEventsString + "complete, ";
            }
            // Each fired name may map to several URLs; the EventCounter gets the total URL count
            // and the fired names, and each URL gets its own ImpressionCallback.
            List<VastTrackingEvent> eventsToCall = new ArrayList<>();
            for (String eventName : fireEvents) {
                eventsToCall.addAll(vastAd.getTrackingEvents(eventName));
            }
            EventCounter eventCounter = new EventCounter("tracking events", firedEventsString, eventsToCall.size());
            for (VastTrackingEvent event : eventsToCall) {
                String eventUrl = event.url;
                String eventName = event.event;
                AsyncReqSlimV2.getInstance().SendWebRequest(eventUrl, null, new ImpressionCallback(this, eventCounter, eventName, eventUrl, vastAd));
            }
        } catch (Exception ex) {
            // Events already marked in trackingState stay marked even when an exception stops
            // their requests.
            this.vLogger.log("VastParser", "", "Error in handleTrackingEvents " + ex.getMessage() + " " + Log.getStackTraceString(ex), "error");
        }
    }

    @Override
    public void onVastObjectStartedPlaying(VastObject vastObject) {
        try {
            // impressionFired limits impressions to one round per object.
            if (vastObject.impressionFired) {
                return;
            }
            List<VastImpression> impresions = new ArrayList<>();
            // Impressions from the direct child, through getImpressions, are sent together with
            // the object's own.
            VastObject nextWrapper = vastObject.childVast;
            if (nextWrapper != null) {
                impresions = nextWrapper.getImpressions();
            }
            impresions.addAll(vastObject.impressions);
            EventCounter eventCounter = new EventCounter("Impression", "impression", impresions.size());
            for (VastImpression imp : impresions) {
                String impUrl = imp.url;
                AsyncReqSlimV2.getInstance().SendWebRequest(impUrl, null, new ImpressionCallback(this, eventCounter, "impression", impUrl, vastObject));
            }
            // The flag is set after the requests are sent, and tracking at position 0 then fires
            // start and creativeView.
            this.eventHandler.onImp(vastObject.tagId);
            vastObject.impressionFired = true;
            handleTrackingEvents(vastObject, 0);
        } catch (Exception ex) {
            this.vLogger.log("VastParser", "", "Error in onVastObjectFinishedPlaying: " + ex.getMessage() + " " + Log.getStackTraceString(ex), "error");
        }
    }

    @Override
    public void onVastObjectFinishedPlaying(VastObject vastObject) {
        // Passing the full duration makes every threshold true, so any unfired quartile and
        // complete fire here.
        handleTrackingEvents(vastObject, vastObject.getLinear().duration);
    }

    @Override
    public void vastFinished(VastObject finishedVastObject) {
        try {
            VastTagState vT = this.tagStates.get(finishedVastObject.tagId);
            // poll removes the head whatever it is; a mismatch is only logged and the removed head
            // is not put back.
            if (finishedVastObject != this.adQueue.poll()) {
                this.vLogger.log("VastParser", "", "Trying to remove vast object but is not found in parser adQueue ", "warn", finishedVastObject.getLogParams());
            }
            this.pendingVasts.remove(finishedVastObject.id);
            // A finished ad of an active tag starts a new main request when none is in flight.
            if (vT.isActive() && this.requestPending) {
                requestMainVast();
            }
        } catch (Exception ex) {
            this.vLogger.log("VastParser", "", "Error in vastFinished: " + ex.getMessage() + " " + Log.getStackTraceString(ex), "error");
        }
    }

    /**
     * Must run before the parser does any work: it fills tagConfigs from tags_conf keyed by tagid,
     * applies flow mode and limits, configures the shared event handler, sends the init request
     * and the first main request, and starts the 50 ms timer.
     */
    public void init(VastConfJson vastConfig, String initUrl, String channelName, String appVersion, String sdkVersion, String userUid,
                     String sessionUid, String publisher, String idfa, String contentId, String joinDate) {
        this.vastConfig = vastConfig;
        for (int i = 0; i < vastConfig.tags_conf.size(); i++) {
            TagJson tagj = vastConfig.tags_conf.get(i);
            this.tagConfigs.put(tagj.tagid, tagj);
        }
        this.flowModeOn = vastConfig.is_flow_mode_on;
        if (this.flowModeOn && this.mediaDownloader != null) {
            this.mediaDownloader.init(vastConfig.flow_player_config);
        }
        this.maxGroupSessionSecs = vastConfig.getMaxGroupSessionTimeSecs();
        this.vastUrl = vastConfig.getVastUrl();
        this.maxVastsToLoad = vastConfig.getMaxVastsToLoad();
        // The event handler is a shared instance; once initialized, later init calls skip all of
        // these settings.
        if (!this.eventHandler.getIsInitialized()) {
            this.eventHandler.setUserUid(userUid);
            this.eventHandler.setPlatform(vastConfig.platform);
            this.eventHandler.setSessionUid(sessionUid);
            this.eventHandler.setPublisher(publisher);
            this.eventHandler.setSdkVersion(sdkVersion);
            this.eventHandler.setChannelName(DeviceUtils.getAppName(this.context));
            this.eventHandler.setIdfa(idfa);
            this.eventHandler.setJoinDate(joinDate);
            this.eventHandler.setBundleId(this.context.getPackageName());
            if (contentId != null) {
                this.eventHandler.setContentId(contentId);
            }
            try {
                this.eventHandler.init(vastConfig.events_config, vastConfig.is_active);
            } catch (Exception ex) {
                this.vLogger.log("VastParser", "", "Error initVastEventHandler " + ex.getMessage() + " " + Log.getStackTraceString(ex), "error");
            }
        }
        // requestMainVast reads this object, so it is built before the first main request below.
        this.requestConfig = new RequestConfig(this.context, idfa, this.vastUrl, initUrl, vastConfig.getAppStoreUrlMacro(), channelName, appVersion);
        this.vLogger.log("VastParser", "", "init called", "verbose");
        RequestConfig requestConfig = this.requestConfig;
        // The init URL uses a smaller macro set, with [CHANNEL_NAME] taking the channelName
        // argument.
        String initVTUrl = requestConfig.initUrl.replace("[WIDTH]", "" + Resources.getSystem().getDisplayMetrics().widthPixels).replace("[HEIGHT]", "" + Resources.getSystem().getDisplayMetrics().heightPixels).replace("[APP_NAME]", DeviceUtils.getAppName(requestConfig.context)).replace("[APP_BUNDLE_ID]", requestConfig.context.getPackageName()).replace("[CHANNEL_NAME]", requestConfig.channelName).replace("[IP_ADDRESS]", DeviceUtils.getIpAddress(true));
        // The init response is not awaited; the first main request is sent right after.
        AsyncReqSlimV2.getInstance().SendWebRequest(initVTUrl, null, new InitCallback(this));
        requestMainVast();
        final Handler h = new Handler(Looper.getMainLooper());
        // Every 50 ms, start a wrapper request for each idle tag whose delay has passed.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Paused ticks reschedule without advancing any counters.
                if (VastParser.this.paused) {
                    h.postDelayed(this, 50L);
                    return;
                }
                VastParser.this.elapsedMs += 50;
                VastParser.this.rateElapsedMs += 50;
                // Example: 40 requests with elapsedMs at 20050 log 40 / 20.05, about 2.0 requests
                // per second.
                if (VastParser.this.rateElapsedMs > 20000) {
                    VastParser.this.vLogger.log("VastParser", "", "Request rate (per second) for all tags: " + (VastParser.this.requestCount / (VastParser.this.elapsedMs / 1000.0f)), "verbose");
                    VastParser.this.rateElapsedMs = 0;
                }
                // Same two caps as requestMainVast; while either is reached no tag starts this
                // tick, but the timer keeps running.
                if (VastParser.this.adQueue.size() >= VastParser.this.maxVastsToLoad) {
                    VastParser.this.vLogger.log("VastParser", "", "MaxVastsToLoad limit reached: " + VastParser.this.adQueue.size() + "/" + VastParser.this.maxVastsToLoad, "verbose");
                } else if (VastParser.this.pendingVasts.size() >= VastParser.this.maxVastsToLoad) {
                    VastParser.this.vLogger.log("VastParser", "", "MaxVastsToLoad HARD limit reached: " + VastParser.this.pendingVasts.size() + "/" + VastParser.this.maxVastsToLoad, "verbose");
                } else {
                    for (Map.Entry<String, VastTagState> tagEntry : VastParser.this.tagStates.entrySet()) {
                        VastTagState tag = tagEntry.getValue();

                        // Seconds since the tag's last update; example: last update 12.30 and now
                        // 12.35 add 0.05 to waitSecs and totalSecs.
                        float delta = System.nanoTime() / 1000000000.0f;
                        delta -= tag.lastUpdateSecs;

                        // lastUpdateSecs only moves forward when the elapsed time is positive.
                        if (delta > 0.0f) {
                            tag.lastUpdateSecs = System.nanoTime() / 1000000000.0f;
                        }
                        tag.waitSecs += delta;
                        tag.totalSecs += delta;

                        // Only a positive min_delay_secs delays the tag; zero or negative makes an
                        // idle tag ready on its next tick.
                        float requestTagDelay = tag.tagConf.min_delay_secs;

                        float additionalDelay = 0.0f;
                        if (requestTagDelay > 0.0f) {
                            additionalDelay = requestTagDelay;
                        }

                        // Example: min_delay_secs 2 after resetTag zeroed waitSecs makes the tag
                        // ready after about 2 s, roughly 40 ticks.
                        boolean isReady = tag.status == VastTagState.TagStatus.Idle && tag.waitSecs >= additionalDelay;
                        if (isReady) {
                            // Each chain works on its own clone, so the tag's object stays the
                            // template; the fresh groupId doubles as the request id.
                            VastObject toSend = tag.vastObject.clone();
                            String sendRequestId = toSend.groupId = UUID.randomUUID().toString();
                            // Only wrappers start a chain; Working keeps the tag from being picked
                            // again until resetTag.
                            if (toSend.isWrapper) {
                                VastParser.this.requestCount++;
                                VastParser.this.eventHandler.onRequest(toSend.tagId);
                                tag.status = VastTagState.TagStatus.Working;
                                ArrayList<VastObject> chain = new ArrayList<>();
                                chain.add(toSend);
                                VastParser.this.checkVastRequest(tag, chain, toSend, sendRequestId);
                                continue;
                            }
                            // A non-wrapper tag stays Idle with its wait unchanged, so this
                            // warning repeats on every tick.
                            VastParser.this.vLogger.log("VastParser", "", "Tag from sitav is not wrapper. " + toSend.tagId, "warn");
                        }
                    }
                }
                h.postDelayed(this, 50L);
            }
        }, 50L);
    }
}
