package standin.sdk;

import android.content.Context;
import android.content.Intent;

import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWMsgPushRules;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Stand-in for the push service's server side (Xiaomi MiPush): when the cloud records an alarm or a
 * ring, it sends it to every phone that reported a registration id for an account that sees the device,
 * unless that account's push rules (switch, receive time) hold it back. Delivery is the broadcast the
 * MiPush client's PushMessageReceiver reads: alarms and rings as notification messages, which the client
 * shows and whose tap the app's receiver opens (the alarm popup, the ring screen); the app opens a ring
 * screen on its own when it is in front.
 */
final class PushServer {

    private PushServer() {
    }

    /** Whether rules let a push through at this local time (minutes of the day); an end before the start spans midnight. */
    static boolean allowed(HWMsgPushRules r, int minuteOfDay) {
        if (r.msgOn != 1) return false;
        if (r.isAllDay == 1) return true;
        int from = minutes(r.startTime);
        int to = minutes(r.endTime);
        if (from < 0 || to < 0) return true;
        return from <= to ? minuteOfDay >= from && minuteOfDay <= to : minuteOfDay >= from || minuteOfDay <= to;
    }

    private static int minutes(String hm) {
        try {
            String[] p = hm.trim().split(":");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Sends one recorded alarm to a phone's registration id. */
    static void send(String regId, HWMsgPushRules rules, SimDevice d, int chn, int type, long time, String picture) {
        Calendar now = Calendar.getInstance();
        if (regId == null || regId.isEmpty()
                || !allowed(rules, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))) {
            return;
        }
        boolean ring = type == HWDevUtils.HW_ALM_KSENSOR_KSWITCH_DOORBELLBTN;
        JsonObject o = new JsonObject();
        o.addProperty("a_type", String.valueOf(type));
        o.addProperty("m_type", ring ? "2" : "1");
        o.addProperty("time", String.valueOf(time / 1000));
        o.addProperty("did", d.id);
        o.addProperty("d_in", String.valueOf(d.index));
        o.addProperty("d_type", d.isBell() ? "doorbell" : "ipc");
        o.addProperty("d_vch", String.valueOf(chn));
        o.addProperty("d_ip", d.ip());
        o.addProperty("d_port", "8000");
        o.addProperty("d_kin", "0");
        o.addProperty("psi", CloudServer.host);
        o.addProperty("psp", "8080");
        o.addProperty("tsi", CloudServer.host);
        o.addProperty("tsp", "8080");
        o.addProperty("img", picture);
        String name = d.chnName(chn);
        MiPushMessage m = new MiPushMessage(name, o.toString(), ring ? name + ": doorbell call" : name + ": alarm " + type, null);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, m);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, PushMessageReceiver.TYPE_NOTIFICATION_ARRIVED);
        intent.putExtra(PushMessageReceiver.EXTRA_TARGET, regId);
        app.sendBroadcast(intent);
    }
}
