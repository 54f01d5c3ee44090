// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastconf;

public class TagJson {
    public String tagid;
    public boolean isAdWaitActive, isNoFillActive;
    public float min_delay_secs;
}
