// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.logging;

import ai.vfr.monetizationsdk.vastlogger.VastObjectLogParams;
import android.util.Log;

public class VastLogger {
    private static final VastLogger instance = new VastLogger();

    public static VastLogger getInstance() { return instance; }

    public void log(String tag, String code, String msg, String level) { log(tag, code, msg, level, null); }

    public void log(String tag, String code, String msg, String level, VastObjectLogParams params) {
        int p = "error".equals(level) ? Log.ERROR : "warn".equals(level) ? Log.WARN : "info".equals(level) ? Log.INFO : Log.VERBOSE;
        Log.println(p, tag, code + " " + msg + (params == null ? "" : " " + params));
    }
}
