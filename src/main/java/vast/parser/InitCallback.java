/*
 * Logs the code and URL of the init call's answer: codes 200 to 399 at verbose level, and anything
 * else as a warning, including -1 when no response came.
 */
package vast.parser;

import sdk.core.vast.network.HttpResponseData;
import sdk.core.vast.network.ResponseCallback;

public class InitCallback implements ResponseCallback {
    private final VastParser parser;

    public InitCallback(VastParser parser) { this.parser = parser; }

    @Override
    public void onResponse(HttpResponseData responseData) {
        int code = responseData.response == null ? -1 : responseData.response.code();
        parser.vLogger.log("VastParser", "", "Init call answered: " + code + " " + responseData.url, code >= 200 && code < 400 ? "verbose" : "warn");
    }
}
