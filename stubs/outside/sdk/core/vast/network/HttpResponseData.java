// Stand-in for the VFR monetization SDK core (sdk.core.vast), not served: only what vast.parser.VastParser uses.
package sdk.core.vast.network;

import retrofit2.Response;

public class HttpResponseData {
    public String body, url;
    public Response<?> response;

    public HttpResponseData(String body, String url, Response<?> response) {
        this.body = body;
        this.url = url;
        this.response = response;
    }
}
