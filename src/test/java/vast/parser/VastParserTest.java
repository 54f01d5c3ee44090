/*
 * Runs VastParser under Robolectric against two HTTP sources: the stub backend on port 8089, and a
 * local server on a free port that answers with whatever a test has put in served for the path.
 * Each test configures a fresh parser through start. It then uses idleUntil to sleep for the
 * server threads and idle the main looper until an ad lands in loaded or tag t records a failure.
 * The last test drives the conversion callbacks directly, without init.
 */
package vast.parser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import ai.vfr.monetizationsdk.vastconf.TagJson;
import ai.vfr.monetizationsdk.vastconf.VastConfJson;
import ai.vfr.monetizationsdk.vastparser.VastMediaCacheObj;
import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import sdk.core.vast.conversion.WaitingVast;
import sdk.core.vast.model.VastImpression;
import sdk.core.vast.model.VastObject;
import sdk.core.vast.tags.VastTagState;
import stubserver.BackendServer;

/** VastParser against served VAST: the backend's wrapper chain, and small documents served here for the rules. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class VastParserTest {
    /**
     * The stub backend's address; startServers must start the backend on this same port, and the
     * wrapper test expects the backend's media and tracking URLs under it.
     */
    private static final String BASE = "http://localhost:8089/";
    private BackendServer backend;
    private HttpServer docs;
    private final Map<String, String> served = new HashMap<>();
    /**
     * Concurrent because the server's handler updates counts on its own thread while the test
     * thread reads them.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final List<VastObject> loaded = new ArrayList<>();
    private VastParser parser;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(8089);
        // Port 0 lets the system pick a free port; doc reads it back, so documents can only be
        // addressed after this runs.
        docs = HttpServer.create(new InetSocketAddress(0), 0);
        docs.createContext("/", ex -> { // unknown paths fail with 500 and no body
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] b = served.getOrDefault(path, "").getBytes(UTF_8);
            ex.sendResponseHeaders(b.length == 0 ? 500 : 200, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
            ex.close();
        });
        docs.start();
    }

    @After
    public void stopServers() {
        // Only the latest parser is paused here; failedRequests pauses the one it replaces itself.
        if (parser != null) parser.paused = true;
        backend.stop();
        docs.stop(0);
    }

    private String doc(String path) { return "http://localhost:" + docs.getAddress().getPort() + path; }

    /**
     * Every document uses Ad id t, the key that tag() reads from tagStates.
     */
    private static String vast(String ad) { return "<VAST version=\"3.0\"><Ad id=\"t\">" + ad + "</Ad></VAST>"; }

    private static String wrapper(String next) { return "<Wrapper><VASTAdTagURI>" + next + "</VASTAdTagURI></Wrapper>"; }

    /** Starts a parser on url; minDelaySecs keeps a reset tag from firing again while the test looks. */
    private void start(String url, float minDelaySecs) {
        VastConfJson conf = new VastConfJson();
        TagJson tag = new TagJson();
        tag.tagid = "default";
        tag.min_delay_secs = minDelaySecs;
        conf.tags_conf.add(tag);
        conf.vast_url = url;
        conf.app_store_url_macro = "";
        conf.max_vasts_to_load = 1;
        conf.max_group_session_time_secs = 30;
        parser = new VastParser(RuntimeEnvironment.getApplication());
        parser.parserCallbacks.add(loaded::add);
        // No test serves /init, so the local server answers that request with 500.
        parser.init(conf, doc("/init"), "test", "1.0", "1.0", "user", "session", "publisher", "", null, "");
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds: about 8 s of real sleep for other threads to finish, and 20 s of
        // main looper time in 50 ms steps for posted work and delays.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private VastTagState tag() { return parser.tagStates.get("t"); }

    @Test
    public void followsServedWrapperToInlineAndDeliversTheAd() throws Exception {
        start(BASE + "vast/wrapper.xml", 0);
        idleUntil(() -> !loaded.isEmpty());
        VastObject ad = loaded.get(0);
        assertEquals(1, loaded.size());
        assertSame(ad, parser.adQueue.peek());
        // The ad handed out is the outer wrapper and the inline is its child at depth 1, yet
        // media, duration and tracking are all read from the wrapper.
        assertTrue(ad.isWrapper);
        assertEquals(1, ad.childVast.depth);
        assertEquals(BASE + "media/clip.mp4", ad.getMediaFile().url);
        assertEquals("video/mp4", ad.getMediaFile().mimeType);
        assertEquals(2000, ad.getLinear().duration);
        List<String> imps = new ArrayList<>();
        for (VastImpression i : ad.getImpressions()) imps.add(i.url);
        assertEquals(Arrays.asList(BASE + "vast/track?event=wrapperImpression", BASE + "vast/track?event=impression"), imps);
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"})
            assertEquals(BASE + "vast/track?event=" + e, ad.getTrackingEvents(e).iterator().next().url);
    }

    @Test
    public void wrapperChainLongerThanMaxChainLengthIsAbandoned() throws Exception {
        served.put("/loop.xml", vast(wrapper(doc("/loop.xml"))));
        // The document names itself as the next tag, so every hop fetches it again and no inline
        // is ever reached.
        start(doc("/loop.xml"), 1);
        idleUntil(() -> tag() != null && tag().failCount > 0);
        assertEquals(1 + parser.maxChainLength + 1, (int) hits.get("/loop.xml")); // the main request and maxChainLength + 1 wrappers
        assertEquals(VastTagState.TagStatus.Idle, tag().status);
        assertTrue(loaded.isEmpty());
        assertTrue(parser.pendingVasts.isEmpty());
    }

    @Test
    public void inlineWithoutMediaIsDroppedAndItsTagReset() throws Exception {
        served.put("/w.xml", vast(wrapper(doc("/nomedia.xml"))));
        served.put("/nomedia.xml", vast("<InLine><Creatives><Creative><Linear><Duration>00:00:05</Duration></Linear></Creative></Creatives></InLine>"));
        start(doc("/w.xml"), 1);
        idleUntil(() -> tag() != null && tag().failCount > 0);
        // Only one fetch of the inline happens before the tag is reset.
        assertEquals(1, (int) hits.get("/nomedia.xml"));
        assertEquals(VastTagState.TagStatus.Idle, tag().status);
        assertTrue(loaded.isEmpty());
        assertTrue(parser.pendingVasts.isEmpty() && parser.adQueue.isEmpty());
    }

    @Test
    public void failedRequests() throws Exception {
        // A failed main request leaves no tag and is retried 2 s later.
        start(doc("/down.xml"), 1);
        idleUntil(() -> parser.requestPending);
        assertTrue(parser.tagStates.isEmpty());
        // 1900 ms stays just under the 2 s retry delay, and the 200 ms sleep gives a request fired
        // too early time to reach the server before the count is checked.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertEquals(1, (int) hits.get("/down.xml"));
        idleUntil(() -> hits.get("/down.xml") == 2);
        // A failed wrapper request returns its tag to Idle without an ad.
        parser.paused = true;
        // /gone.xml is not served, so the wrapper's follow-up request fails with 500.
        served.put("/w.xml", vast(wrapper(doc("/gone.xml"))));
        start(doc("/w.xml"), 1);
        idleUntil(() -> tag() != null && tag().failCount > 0);
        assertEquals(1, (int) hits.get("/gone.xml"));
        assertEquals(VastTagState.TagStatus.Idle, tag().status);
        assertTrue(loaded.isEmpty() && parser.pendingVasts.isEmpty());
    }

    @Test
    public void failedConversionReleasesEveryAdQueuedOnIt() throws Exception {
        // Built without init, so the test adds tag t's state by hand with an empty TagJson.
        parser = new VastParser(RuntimeEnvironment.getApplication());
        parser.tagStates.put("t", new VastTagState(new TagJson()));
        String media = doc("/ad.webm");
        List<VastObject> ads = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            VastObject ad = new VastObject();
            ad.parse(parser.parseXml(vast("<InLine><Creatives><Creative><Linear><Duration>00:00:05</Duration><MediaFiles>"
                    + "<MediaFile type=\"video/webm\">" + media + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine>"), null));
            parser.pendingVasts.put(ad.id, ad);
            ads.add(ad);
        }
        // The first ad's conversion is running; the second, with the same media, queues on it; then the conversion fails.
        VastMediaCacheObj conversion = new VastMediaCacheObj("loading", media, "missing", "missing", "missing", 20, new WaitingVast(ads.get(0), ads.get(0)));
        parser.conversionCache.put(media, conversion);
        // The cache already holds an entry for this media URL, so the second ad joins its waiting
        // list instead of starting its own conversion, which gives 2 waiters.
        parser.handleVastFormatConversion(ads.get(1), ads.get(1), parser.tagStates.get("t"));
        assertEquals(2, conversion.getWaitingVasts().size());
        conversion.setStatus("failed");
        // Called for ads[0] alone, yet with status failed every waiter must leave pendingVasts and
        // none may reach adQueue.
        parser.onConversionFinished(conversion, ads.get(0));
        assertTrue(parser.pendingVasts.isEmpty() && parser.adQueue.isEmpty());
    }
}
