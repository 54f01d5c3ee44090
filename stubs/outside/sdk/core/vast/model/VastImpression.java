// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.model;

public class VastImpression {
    public String url;

    public VastImpression(String url) { this.url = url; }
}
