// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.model;

import ai.vfr.monetizationsdk.vastlogger.VastObjectLogParams;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

/** One VAST Ad (InLine or Wrapper); a wrapper's media, linear, impressions and tracking continue in childVast. */
public class VastObject implements Cloneable {
    public String groupId, tagId, id = UUID.randomUUID().toString(), wrapperUrl, version;
    public long createdAtSecs = System.nanoTime() / 1000000000L;
    public VastObject childVast;
    public int depth;
    public boolean isWrapper, impressionFired;
    public VastCreative creative;
    public VastLinear linear;
    public Map<String, Integer> trackingState = new HashMap<>();
    public List<VastImpression> impressions = new ArrayList<>();
    public List<VastTrackingEvent> trackingEvents = new ArrayList<>();

    public VastObject() {
        for (String e : new String[]{"start", "creativeView", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) trackingState.put(e, -1);
    }

    public void parse(Document doc) throws XmlPullParserException, IOException {
        Element root = doc.getDocumentElement();
        NodeList ads = root.getElementsByTagName("Ad");
        if (ads.getLength() == 0) throw new XmlPullParserException("VAST has no Ad");
        parseAd((Element) ads.item(0), root.getAttribute("version"));
    }

    public void parseAd(Element ad, String vastVersion) throws XmlPullParserException, IOException {
        version = vastVersion;
        if (tagId == null) tagId = ad.getAttribute("id");
        Element body = first(ad, "InLine");
        isWrapper = body == null;
        if (isWrapper && (body = first(ad, "Wrapper")) == null) throw new XmlPullParserException("Ad has neither InLine nor Wrapper");
        if (isWrapper) wrapperUrl = text(first(body, "VASTAdTagURI"));
        for (Element e : all(body, "Impression")) if (!text(e).isEmpty()) impressions.add(new VastImpression(text(e)));
        Element lin = first(body, "Linear");
        if (lin == null) return;
        for (Element e : all(lin, "Tracking")) trackingEvents.add(new VastTrackingEvent(e.getAttribute("event"), text(e)));
        Element dur = first(lin, "Duration");
        if (dur != null) {
            linear = new VastLinear();
            String[] hms = text(dur).split(":");
            linear.duration = (int) Math.round(((hms.length == 3 ? Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 : 0) + Double.parseDouble(hms[hms.length - 1])) * 1000);
        }
        Element mf = first(lin, "MediaFile");
        if (mf != null) {
            creative = new VastCreative();
            creative.mediaFile = new VastMediaFile();
            creative.mediaFile.url = text(mf);
            creative.mediaFile.mimeType = mf.getAttribute("type");
            creative.isValid = !creative.mediaFile.url.isEmpty();
        }
    }

    public VastObjectLogParams getLogParams() { return new VastObjectLogParams(groupId, wrapperUrl); }

    public VastMediaFile getMediaFile() {
        return creative != null ? creative.mediaFile : childVast != null ? childVast.getMediaFile() : null;
    }

    public VastLinear getLinear() { return linear != null || childVast == null ? linear : childVast.getLinear(); }

    public Collection<? extends VastTrackingEvent> getTrackingEvents(String event) {
        List<VastTrackingEvent> out = new ArrayList<>();
        for (VastTrackingEvent t : trackingEvents) if (t.event.equals(event)) out.add(t);
        if (childVast != null) out.addAll(childVast.getTrackingEvents(event));
        return out;
    }

    public List<VastImpression> getImpressions() {
        List<VastImpression> out = new ArrayList<>(impressions);
        if (childVast != null) out.addAll(childVast.getImpressions());
        return out;
    }

    @Override
    public VastObject clone() {
        try {
            VastObject c = (VastObject) super.clone();
            c.id = UUID.randomUUID().toString();
            c.createdAtSecs = System.nanoTime() / 1000000000L;
            c.trackingState = new HashMap<>(trackingState);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static Element first(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static List<Element> all(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < l.getLength(); i++) out.add((Element) l.item(i));
        return out;
    }

    private static String text(Element e) { return e == null ? "" : e.getTextContent().trim(); }
}
