package com.broadcom.cooee;

/**
 * Stand-in for the Broadcom Cooee library, which broadcasts a Wi-Fi name and password to a
 * device being set up by encoding them in the lengths of Wi-Fi packets. That needs the phone's
 * radio, which is not available here, so send transmits nothing; it takes about as long as one
 * round of packets so that a caller sending in a loop does not spin.
 */
public class Cooee {

    private static final long ROUND_MS = 20;

    public static void send(String ssid, String pwd) {
        try {
            Thread.sleep(ROUND_MS);
        } catch (InterruptedException e) {
            // The caller's loop ends on its own flag, not on interruption.
        }
    }
}
