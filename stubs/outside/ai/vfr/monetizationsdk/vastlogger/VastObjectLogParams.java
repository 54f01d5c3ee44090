// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastlogger;

public class VastObjectLogParams {
    public String requestId, url;

    public VastObjectLogParams() { }
    public VastObjectLogParams(String requestId, String url) { this.requestId = requestId; this.url = url; }

    @Override
    public String toString() { return "[" + requestId + " " + url + "]"; }
}
