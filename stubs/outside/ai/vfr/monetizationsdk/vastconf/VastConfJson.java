// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.vastconf;

import java.util.ArrayList;
import java.util.List;

public class VastConfJson {
    public boolean ad_wait_system_active, no_fill_system_active, is_flow_mode_on, is_active;
    public List<TagJson> tags_conf = new ArrayList<>();
    public Object flow_player_config, events_config;
    public String platform, vast_url, app_store_url_macro;
    public int max_group_session_time_secs, max_vasts_to_load;

    public int getMaxGroupSessionTimeSecs() { return max_group_session_time_secs; }
    public String getVastUrl() { return vast_url; }
    public int getMaxVastsToLoad() { return max_vasts_to_load; }
    public String getAppStoreUrlMacro() { return app_store_url_macro; }
}
