// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.videocontroller.flowplayer;

public class FlowPlayerMediaData {
    private final String flowMediaUrl, folderPath;
    private final int flowMediaCount;

    public FlowPlayerMediaData(String flowMediaUrl, String folderPath, int flowMediaCount) {
        this.flowMediaUrl = flowMediaUrl;
        this.folderPath = folderPath;
        this.flowMediaCount = flowMediaCount;
    }

    public String getFlowMediaUrl() { return flowMediaUrl; }
    public String getFolderPath() { return folderPath; }
    public int getFlowMediaCount() { return flowMediaCount; }
}
