/*
 * Holds the Context and the request strings given to the constructor in public final fields that
 * cannot be reassigned; the constructor stores them as given, without checks.
 */
package vast.parser;

import android.content.Context;

public class RequestConfig {
    public final Context context;
    public final String idfa, vastUrl, initUrl, appStoreUrl, channelName, appVersion;

    public RequestConfig(Context context, String idfa, String vastUrl, String initUrl, String appStoreUrl, String channelName, String appVersion) {
        this.context = context;
        this.idfa = idfa;
        this.vastUrl = vastUrl;
        this.initUrl = initUrl;
        this.appStoreUrl = appStoreUrl;
        this.channelName = channelName;
        this.appVersion = appVersion;
    }
}
