// Stand-in for ExoPlayer's IMA extension (com.google.android.exoplayer2.ext.ima.ImaAdsLoader, extension-ima), not served:
// the calls the players make, as an ExoPlayer 2.14.2 AdsLoader that finds no ad breaks, so the content plays,
// and then tells the app's AdEventListener ALL_ADS_COMPLETED, as IMA does once the ads are over.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;

        /**
         * The context is ignored, and buildForAdTag ignores its URI; the real builder uses them to
         * request ads through the IMA SDK, while no request is ever made here.
         */
        public Builder(Context context) { }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader buildForAdTag(Uri adTagUri) { return new ImaAdsLoader(adEventListener); }
    }

    private final AdEvent.AdEventListener adEventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImaLoader adsLoader = new ImaLoader();
    private Player player;
    private boolean completed;

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener) { this.adEventListener = adEventListener; }

    /** The IMA loader, for its error listeners (never called: no ad is requested). */
    public com.google.ads.interactivemedia.v3.api.AdsLoader getAdsLoader() { return adsLoader; }

    @Override public void setPlayer(Player player) { this.player = player; }

    /**
     * Clears only the player and pending posts, so an ALL_ADS_COMPLETED not yet delivered is
     * dropped; the real loader also releases its IMA objects.
     */
    @Override public void release() {
        player = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override public void setSupportedContentTypes(int... contentTypes) { }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
        if (completed || adEventListener == null) return;
        completed = true;
        handler.post(() -> adEventListener.onAdEvent(new AdEvent() {
            @Override public AdEventType getType() { return AdEventType.ALL_ADS_COMPLETED; }
            @Override public Ad getAd() { return null; }
            @Override public Map<String, String> getAdData() { return Collections.emptyMap(); }
        }));
    }

    /**
     * Does nothing, where the real loader stops sending this listener ad playback updates.
     */
    @Override public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) { }

    @Override public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) { }

    @Override public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) { }

    private static final class ImaLoader implements com.google.ads.interactivemedia.v3.api.AdsLoader {
        final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
        final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

        @Override public void contentComplete() { }
        @Override public ImaSdkSettings getSettings() { return null; }
        @Override public void requestAds(AdsRequest request) { }
        @Override public String requestStream(StreamRequest request) { return null; }
        @Override public void addAdsLoadedListener(AdsLoadedListener l) { loadedListeners.add(l); }
        @Override public void removeAdsLoadedListener(AdsLoadedListener l) { loadedListeners.remove(l); }
        @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener l) { errorListeners.add(l); }
        @Override public void removeAdErrorListener(AdErrorEvent.AdErrorListener l) { errorListeners.remove(l); }
        @Override public void release() { }
    }
}
