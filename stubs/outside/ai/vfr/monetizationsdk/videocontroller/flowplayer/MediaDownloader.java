// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.videocontroller.flowplayer;

import android.content.Context;
import java.io.File;

public class MediaDownloader {
    public final Context context;
    public Object config;

    public MediaDownloader(Context context) { this.context = context; }

    public void init(Object flowPlayerConfig) { config = flowPlayerConfig; }

    public boolean isMemoryIntegrityValid(int count, String folderPath) {
        String[] files = folderPath == null ? null : new File(folderPath).list();
        return files != null && files.length >= count;
    }
}
