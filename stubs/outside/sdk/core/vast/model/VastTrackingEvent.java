// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.model;

public class VastTrackingEvent {
    public String event, url;

    public VastTrackingEvent(String event, String url) { this.event = event; this.url = url; }
}
