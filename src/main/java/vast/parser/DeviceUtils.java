/*
 * Static helpers that read the app's label through the package manager, the http.agent system
 * property and an address from the device's network interfaces.
 */
package vast.parser;

import android.content.Context;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        // An unset property gives an empty string rather than null.
        return ua == null ? "" : ua;
    }

    /** The first non-loopback address of this device, IPv4 or IPv6 as asked; "" if none. */
    public static String getIpAddress(boolean useIPv4) {
        // Any error while listing interfaces ends in the same empty result as no match.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // Loopback addresses are skipped; passing false asks for a non-IPv4 address,
                    // which means IPv6.
                    if (!a.isLoopbackAddress() && (a instanceof Inet4Address) == useIPv4) {
                        String s = a.getHostAddress();
                        // A zone suffix is cut off, so fe80::1%wlan0 becomes fe80::1.
                        int zone = s.indexOf('%');
                        return zone < 0 ? s : s.substring(0, zone);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
