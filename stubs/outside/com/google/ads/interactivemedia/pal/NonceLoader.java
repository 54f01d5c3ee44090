// Stand-in for Google PAL (com.google.ads.interactivemedia.pal), not served: only what the TV player calls.
package com.google.ads.interactivemedia.pal;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

/** Answers at once with a random nonce (there is no PAL service here). */
public final class NonceLoader {
    private final Context context;
    private final ConsentSettings consentSettings;

    public NonceLoader(Context context, ConsentSettings consentSettings) {
        this.context = context;
        this.consentSettings = consentSettings;
    }

    public Task<NonceManager> loadNonceManager(NonceRequest request) {
        return Tasks.forResult(new NonceManager(UUID.randomUUID().toString().replace("-", "")));
    }
}
