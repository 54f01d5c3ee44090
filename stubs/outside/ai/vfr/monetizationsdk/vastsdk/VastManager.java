// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastsdk;

import ai.vfr.monetizationsdk.videocontroller.SdkMonView;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class VastManager {
    private static VastManager instance;
    private final List<MonetizeSdkEvents> listeners = new ArrayList<>();
    public SdkMonView view;
    public Context context;
    public String publisher, channel;
    public boolean playing;

    public static synchronized VastManager getInstance(SdkMonView view, Context context) {
        if (instance == null) instance = new VastManager();
        instance.view = view;
        instance.context = context;
        return instance;
    }

    public void registerListener(MonetizeSdkEvents listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void init(String publisher, String channel) {
        this.publisher = publisher;
        this.channel = channel;
        for (MonetizeSdkEvents l : new ArrayList<>(listeners)) l.onSdkInitialized();
    }

    public void initPlayCycle() { playing = true; }

    public void pause() { playing = false; }
}
