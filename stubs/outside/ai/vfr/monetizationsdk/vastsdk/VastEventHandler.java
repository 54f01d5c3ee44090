// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastsdk;

import java.util.HashMap;
import java.util.Map;

public class VastEventHandler {
    private static VastEventHandler instance;
    public final Map<String, String> tagNames = new HashMap<>();
    public final Map<String, Integer> requests = new HashMap<>(), fills = new HashMap<>(), imps = new HashMap<>();
    public String userUid, platform, sessionUid, publisher, sdkVersion, channelName, idfa, joinDate, bundleId, contentId;
    public Object eventsConfig;
    public boolean isActive, isInitialized;

    public static synchronized VastEventHandler getInstance() {
        if (instance == null) instance = new VastEventHandler();
        return instance;
    }

    public void addTagToTranslatorMap(String tagId, String tagName) { tagNames.put(tagId, tagName); }
    public void onRequest(String tagId) { requests.merge(tagId, 1, Integer::sum); }
    public void onFill(String tagId) { fills.merge(tagId, 1, Integer::sum); }
    public void onImp(String tagId) { imps.merge(tagId, 1, Integer::sum); }
    public boolean getIsInitialized() { return isInitialized; }

    public void init(Object eventsConfig, boolean isActive) {
        this.eventsConfig = eventsConfig;
        this.isActive = isActive;
        isInitialized = true;
    }

    public void setUserUid(String v) { userUid = v; }
    public void setPlatform(String v) { platform = v; }
    public void setSessionUid(String v) { sessionUid = v; }
    public void setPublisher(String v) { publisher = v; }
    public void setSdkVersion(String v) { sdkVersion = v; }
    public void setChannelName(String v) { channelName = v; }
    public void setIdfa(String v) { idfa = v; }
    public void setJoinDate(String v) { joinDate = v; }
    public void setBundleId(String v) { bundleId = v; }
    public void setContentId(String v) { contentId = v; }
}
