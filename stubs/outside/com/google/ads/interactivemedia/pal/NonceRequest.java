// Stand-in for Google PAL (com.google.ads.interactivemedia.pal), not served: only what the TV player calls.
package com.google.ads.interactivemedia.pal;

public final class NonceRequest {
    public String playerType, playerVersion, sessionId;
    public int videoPlayerHeight, videoPlayerWidth;
    public boolean willAdAutoPlay, willAdPlayMuted;

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final NonceRequest r = new NonceRequest();

        public Builder playerType(String v) { r.playerType = v; return this; }
        public Builder playerVersion(String v) { r.playerVersion = v; return this; }
        public Builder videoPlayerHeight(int v) { r.videoPlayerHeight = v; return this; }
        public Builder videoPlayerWidth(int v) { r.videoPlayerWidth = v; return this; }
        public Builder sessionId(String v) { r.sessionId = v; return this; }
        public Builder willAdAutoPlay(boolean v) { r.willAdAutoPlay = v; return this; }
        public Builder willAdPlayMuted(boolean v) { r.willAdPlayMuted = v; return this; }
        /**
         * Returns the builder's own mutable request, so later setter calls alter it; the PAL
         * builder produces an immutable request.
         */
        public NonceRequest build() { return r; }
    }
}
