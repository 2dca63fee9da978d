package standin.sdk;

import com.broadcom.cooee.Cooee;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the air between the phone's Cooee radio and the doorbells near it: each frame HWDevSdk's
 * smart-link sender passes to Cooee.send (two-digit password length, type 10 whole / 20 first part / 21
 * second part, two-digit part length, the part, the phone's IPv4 as 12 digits) is decoded and heard by
 * the simulated doorbell held to the phone. A round takes as long as on the radio.
 */
@Implements(value = Cooee.class, isInAndroidSdk = false)
public class ShadowCooee {
    private static String firstPart;

    @Implementation
    protected static void send(String ssid, String frame) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            return;
        }
        if (frame == null || frame.length() < 18) return;
        String type = frame.substring(2, 4);
        String part = frame.substring(6, 6 + Integer.parseInt(frame.substring(4, 6)));
        if (type.equals("20")) {
            firstPart = part;
        } else if (type.equals("10")) {
            CloudServer.cooee(ssid, part);
        } else if (type.equals("21") && firstPart != null) {
            CloudServer.cooee(ssid, firstPart + part);
        }
    }
}
