// Stand-in for Google PAL (com.google.ads.interactivemedia.pal), not served: only what the TV player calls.
package com.google.ads.interactivemedia.pal;

public final class NonceManager {
    private final String nonce;

    NonceManager(String nonce) { this.nonce = nonce; }

    public String getNonce() { return nonce; }
}
