/*
 * Holds one VAST answer together with what came with it: its XML, URL, tag state, request id,
 * chain and Retrofit response. The chain list is stored as passed, not copied, so later changes to
 * it show here too.
 */
package vast.parser;

import java.util.ArrayList;
import retrofit2.Response;
import sdk.core.vast.model.VastObject;
import sdk.core.vast.tags.VastTagState;

public class ResponseContext {
    public final String xml, url, requestId;
    public final VastTagState tagState;
    public final ArrayList<VastObject> chain;
    public final Response<?> response;

    public ResponseContext(String xml, String url, VastTagState tagState, String requestId, ArrayList<VastObject> chain, Response<?> response) {
        this.xml = xml;
        this.url = url;
        this.tagState = tagState;
        this.requestId = requestId;
        this.chain = chain;
        this.response = response;
    }
}
