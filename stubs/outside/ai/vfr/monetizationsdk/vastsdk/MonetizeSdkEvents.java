// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastsdk;

public interface MonetizeSdkEvents {
    void onSdkInitialized();
}
