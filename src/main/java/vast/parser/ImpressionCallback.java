/*
 * Handles the answer to one request of a beacon batch. A failed request is logged at once with its
 * event name and URL, and each answer is counted in the EventCounter that all requests of the
 * batch share. The answer that completes the count logs the batch summary.
 */
package vast.parser;

import sdk.core.vast.model.VastObject;
import sdk.core.vast.network.HttpResponseData;
import sdk.core.vast.network.ResponseCallback;

public class ImpressionCallback implements ResponseCallback {
    private final VastParser parser;
    private final EventCounter counter;
    private final String eventName, url;
    private final VastObject vastObject;

    public ImpressionCallback(VastParser parser, EventCounter counter, String eventName, String url, VastObject vastObject) {
        this.parser = parser;
        this.counter = counter;
        this.eventName = eventName;
        this.url = url;
        this.vastObject = vastObject;
    }

    @Override
    public void onResponse(HttpResponseData responseData) {
        // A missing response counts as a failure, as does any status isSuccessful rejects.
        // Example: 3 expected and 2 succeeded gives 2/3 in the summary.
        boolean ok = responseData.response != null && responseData.response.isSuccessful();
        if (!ok) parser.vLogger.log("VastParser", "", "Failed sending " + eventName + ": " + url, "warn", vastObject.getLogParams());
        if (counter.add(ok)) {
            parser.vLogger.log("VastParser", "", "Sent " + counter.label + " (" + counter.eventsDescription + "): " + counter.succeeded + "/" + counter.expectedCount, "verbose", vastObject.getLogParams());
        }
    }
}
