// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.tags;

import ai.vfr.monetizationsdk.vastconf.TagJson;
import sdk.core.vast.model.VastObject;

public class VastTagState {
    public enum TagStatus { Idle, Working, Paused }

    public String tagId, tagName;
    public VastObject vastObject;
    public TagStatus status = TagStatus.Idle;
    public int failCount;
    public float waitSecs, totalSecs, lastUpdateSecs = System.nanoTime() / 1000000000.0f;
    public TagJson tagConf;

    public VastTagState(TagJson tagConf) {
        this.tagConf = tagConf;
        tagId = tagName = tagConf.tagid;
    }

    public boolean isActive() { return tagConf != null; }
}
