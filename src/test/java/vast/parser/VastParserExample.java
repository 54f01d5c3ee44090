/*
 * Runs the VAST parser under Robolectric against the VAST document at the vast.url property and
 * prints what it parsed: wrapper depth, media file, duration, impressions and the tracking URLs of
 * six standard events. The parser gets a config with one tag and a limit of one VAST, then is
 * driven by sleeping and idling the main looper until its callback delivers an ad or the rounds
 * run out. Nothing is asserted; an empty result only prints a message.
 */
package vast.parser;

import ai.vfr.monetizationsdk.vastconf.TagJson;
import ai.vfr.monetizationsdk.vastconf.VastConfJson;
import android.app.Application;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import sdk.core.vast.model.VastImpression;
import sdk.core.vast.model.VastObject;
import sdk.core.vast.model.VastTrackingEvent;

/**
 * Example, not a test: VastParser needs Android (Resources, Looper), so it runs under Robolectric.
 * mvn -q -o test -Dtest=VastParserExample -Dvast.url=http://localhost:8089/vast/wrapper.xml
 * Follows the wrapper chain of the VAST at vast.url and prints the ad it parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class VastParserExample {
    @Test
    public void printParsedAd() throws Exception {
        // The system property picks the VAST document; without it the local default is used.
        String url = System.getProperty("vast.url", "http://localhost:8089/vast/wrapper.xml");
        VastConfJson conf = new VastConfJson();
        TagJson tag = new TagJson();
        tag.tagid = "default";
        conf.tags_conf.add(tag);
        conf.vast_url = url;
        conf.app_store_url_macro = "";
        conf.platform = "android";
        // Limits the parser to loading one VAST.
        conf.max_vasts_to_load = 1;
        conf.max_group_session_time_secs = 30;
        // A one-element array lets the callback lambda store the ad, since a lambda can only use
        // effectively final locals.
        VastObject[] loaded = new VastObject[1];
        VastParser parser = new VastParser(RuntimeEnvironment.getApplication());
        parser.parserCallbacks.add(ad -> loaded[0] = ad);
        parser.init(conf, url, "example", "1.0", "1.0", "user", "session", "publisher", "", null, "");
        // At most 300 rounds, each sleeping 20 ms of real time and idling the main looper for 50
        // ms, so about 6 s of real time and 15 s of looper time before giving up.
        for (int i = 0; i < 300 && loaded[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Set once an ad has arrived or the rounds are over.
        parser.paused = true;
        VastObject ad = loaded[0];
        if (ad == null) {
            System.out.println("No ad parsed from " + url);
            return;
        }
        // Depth is 0 when there is no child VAST.
        System.out.println("Ad from " + url + " (wrapper chain depth " + (ad.childVast == null ? 0 : ad.childVast.depth) + ")");
        System.out.println("media: " + ad.getMediaFile().url + " (" + ad.getMediaFile().mimeType + ")");
        System.out.println("duration: " + ad.getLinear().duration + " ms");
        for (VastImpression imp : ad.getImpressions()) System.out.println("impression: " + imp.url);
        // Prints every tracking URL of each of these event names, in this order.
        for (String e : new String[]{"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"})
            for (VastTrackingEvent t : ad.getTrackingEvents(e)) System.out.println("tracking " + t.event + ": " + t.url);
    }
}
