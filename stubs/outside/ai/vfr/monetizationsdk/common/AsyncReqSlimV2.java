// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.common;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import okhttp3.ResponseBody;
import retrofit2.Response;
import sdk.core.vast.network.HttpResponseData;
import sdk.core.vast.network.ResponseCallback;

/** HTTP GET on a worker thread; the callback runs on the main looper (body and response are null on a network error). */
public class AsyncReqSlimV2 {
    private static final AsyncReqSlimV2 instance = new AsyncReqSlimV2();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AsyncReqSlimV2 getInstance() { return instance; }

    public <T> void SendWebRequest(final String url, T body, final ResponseCallback cb) {
        new Thread(() -> {
            String text = null;
            Response<?> response = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                int code = c.getResponseCode();
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                }
                text = out.toString("UTF-8");
                response = code >= 400 ? Response.error(code, ResponseBody.create(null, text)) : Response.success(text);
                c.disconnect();
            } catch (Exception ignored) {
            }
            HttpResponseData data = new HttpResponseData(text, url, response);
            main.post(() -> cb.onResponse(data));
        }).start();
    }
}
