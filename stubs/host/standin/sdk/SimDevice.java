/*
 * Models one simulated camera, doorbell or NVR, built from Properties entries that all start with
 * its key. Whether it is a doorbell or an NVR is decided by the first letter of its model. open()
 * marks it as opened by the session and schedules announce(), which sends its online, sleep or
 * offline event. tick() is called periodically; it puts idle doorbells to sleep and fires
 * scheduled alarms and rings. Configuration is one JSON object that trans() reads and merges into.
 * PTZ position and presets are handled by raw() and ptz(). Recordings are kept as {startSec,
 * endSec} pairs that segments() and seek() walk. Stream threads lock the CloudServer class before
 * reading this state and deliver frames through CloudServer.cb.
 */
package standin.sdk;

import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevEvent;
import com.galnovik.fivesmart.hwsdk.HWDevMdConf;
import com.galnovik.fivesmart.hwsdk.HWDevMsgResp;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarix.xinsiji.entity.DevControl;
import com.weldarix.xinsiji.entity.Hdr;
import com.weldarix.xinsiji.entity.HdrContent;
import com.weldarix.xinsiji.entity.SdcardStatus;
import com.weldarix.xinsiji.entity.TransProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Stand-in for one camera, doorbell or NVR that the vendor SDK talks to. It keeps its network, its
 * DevSetting configuration, PTZ position and presets, SD recordings, firmware and streams, answers the
 * SDK's device calls from that state and raises its own events (alarms, rings, battery, sleep).
 * All state is guarded by the CloudServer class lock; callbacks go out on the stand-in's threads.
 */
final class SimDevice {
    private static final int PAN_MAX = 10;
    private static final int TILT_MAX = 5;
    private static final long IDLE_SLEEP_MS = 20000;
    /** Pan and tilt steps of PTZ_CTRL_MOVE_UP .. PTZ_CTRL_MOVE_DOWNRIGHT. */
    private static final int[][] MOVES = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
    private static final String ALARM = "{\"isEffect\":1,\"on\":%d,\"sensitivity\":3,\"zoneOn\":0,"
            + "\"zoneInfo\":{\"leftUpX\":0,\"leftUpY\":0,\"rightBottomX\":100,\"rightBottomY\":100},"
            + "\"alarmPolicy\":{\"on\":0,\"interval\":60,\"allDay\":1,\"startTime\":\"00:00\",\"endTime\":\"23:59\"}}";
    private static final String CHANNEL = "{\"channelIndex\":%d,\"channelOn\":1,\"normalNightVisionMode\":0,"
            + "\"audioOutVolume\":80,\"traceAbility\":0,\"peopleDrawRectOn\":0,\"motionDrawRectOn\":0,"
            + "\"flipInfo\":{\"on\":0,\"rotate\":0,\"horFlip\":0,\"verFlip\":0},\"videoDataFormat\":{\"codec\":1,"
            + "\"quality\":0,\"width\":256,\"height\":144,\"frameRate\":15},\"alarmsSet\":{\"motionAlarm\":%s,"
            + "\"peopleAlarm\":%s,\"soundAlarm\":%s}}";

    final String id;
    final String model;
    final int index;
    final int channels;
    final boolean ptz;
    final boolean wired;
    final int sdMB;
    final int onlineMask;
    String fw;

    // the cloud's record of the device
    String owner;
    String name;
    final Map<Integer, String> chnNames = new HashMap<>();
    final Map<String, String> shares = new LinkedHashMap<>();
    String lat = "";
    String lng = "";

    String ssid;
    String wifiPwd;
    boolean opened;
    boolean asleep;
    boolean rebooting;
    boolean updating;
    boolean ringing;
    boolean answered;
    int battery;
    long lastAwake;
    long nextAlarm;
    long nextRing;
    int tzMinutes = TimeZone.getDefault().getRawOffset() / 60000;
    int pwrFreq = 50;
    int pickProof;
    int installMode = 1;
    int fisheyeMode = 1;
    int nightLight;
    boolean unlocked;
    boolean onlyAlarmRec;
    boolean audioRec = true;
    long talkBackBytes;
    int pan;
    int tilt;
    final TreeMap<Integer, int[]> presets = new TreeMap<>();
    final List<long[]> records = new ArrayList<>();
    long recOpen;
    JsonObject config;
    final Map<Long, Stream> streams = new HashMap<>();
    Stream playback;
    long searchCtx;

    SimDevice(Properties p, String key, int index) {
        this.index = index;
        this.id = p.getProperty(key + ".id", key.toUpperCase());
        this.model = p.getProperty(key + ".model", "C1A-1W-IPC");
        this.fw = p.getProperty(key + ".fw", CloudServer.latestFirmware);
        this.sdMB = Integer.parseInt(p.getProperty(key + ".sd", "0"));
        this.ptz = "1".equals(p.getProperty(key + ".ptz"));
        this.wired = "1".equals(p.getProperty(key + ".wired"));
        this.channels = isNvr() ? Integer.parseInt(p.getProperty(key + ".channels", "4")) : 1;
        this.onlineMask = Integer.parseInt(p.getProperty(key + ".online", String.valueOf((1 << channels) - 1)));
        this.battery = Integer.parseInt(p.getProperty(key + ".battery", "90"));
        String wifi = p.getProperty(key + ".wifi", "");
        if (!wifi.isEmpty() && !wired) {
            ssid = wifi;
            wifiPwd = p.getProperty(key + ".wifi.pwd", "");
        }
        config = defaultConfig();
        asleep = isBell();
        seedRecords(Integer.parseInt(p.getProperty(key + ".sd.days", "2")));
        openRecording();
    }

    boolean isBell() {
        return model.startsWith("B") || model.startsWith("H");
    }

    boolean isNvr() {
        return model.startsWith("D");
    }

    boolean connected() {
        return (wired || ssid != null) && !rebooting;
    }

    /** Waiting to be given a Wi-Fi network (QR, sound wave, smart-link or AP mode). */
    boolean pairing() {
        return !wired && ssid == null;
    }

    boolean awake() {
        return connected() && !asleep;
    }

    /** Ready for commands from the app: opened by the SDK session and awake. */
    boolean reachable() {
        return opened && awake();
    }

    String ip() {
        return CloudServer.netPrefix + (100 + index);
    }

    String defaultName() {
        return (isBell() ? "Doorbell" : isNvr() ? "NVR" : "Camera") + "-" + id.substring(Math.max(0, id.length() - 4));
    }

    String chnName(int chn) {
        String n = chnNames.get(chn);
        if (n != null) return n;
        String base = name == null ? defaultName() : name;
        return isNvr() ? base + " CH" + (chn + 1) : base;
    }

    boolean channelOnline(int chn) {
        return chn >= 0 && chn < channels && (onlineMask >> chn & 1) == 1;
    }

    // ---------------------------------------------------------------- session, power, network

    /** Connecting takes a moment, as over a network: the state is told after the caller has its device list. */
    void open() {
        opened = true;
        // connecting takes a moment: the state comes after the app has stored the list that opened it
        CloudServer.later(500, this::announce);
    }

    /** Tells the session the device's state: online (with battery for doorbells), asleep or offline. */
    void announce() {
        if (!connected()) {
            event(HWDevUtils.CE_DEV_OFFLINE, 1);
        } else if (asleep) {
            event(HWDevUtils.CE_DEV_SLEEP, 1);
        } else {
            event(HWDevUtils.CE_DEV_ONLINE, 1);
            if (isBell()) event(HWDevUtils.CE_DEV_ELECTRICITY, 200 + battery);
        }
    }

    void event(long event, long param2) {
        if (opened) CloudServer.fn(event, index, param2);
    }

    int wakeup() {
        if (!opened || !connected()) return -1;
        lastAwake = System.currentTimeMillis();
        if (asleep) {
            asleep = false;
            battery = Math.max(5, battery - 1);
            CloudServer.later(1500, this::announce);
        }
        return 0;
    }

    /** Every two seconds: idle doorbells fall asleep, scheduled alarms and rings fire. */
    void tick(long now) {
        streams.values().removeIf(st -> !st.running);
        if (playback != null && !playback.running) playback = null;
        if (isBell() && awake() && streams.isEmpty() && playback == null && !ringing && now - lastAwake > IDLE_SLEEP_MS) {
            asleep = true;
            event(HWDevUtils.CE_DEV_SLEEP, 1);
        }
        long every = isBell() ? CloudServer.ringEveryMs : CloudServer.alarmEveryMs;
        if (every <= 0) return;
        if (nextAlarm == 0) {
            nextAlarm = now + every;
        } else if (now >= nextAlarm) {
            nextAlarm = now + every;
            if (isBell()) ring();
            else raiseAlarm(HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT);
        }
    }

    /** Offline now, back after the given time if it still has a network. */
    void restart(long backAfterMs) {
        rebooting = true;
        stopAllStreams();
        closeRecording();
        event(HWDevUtils.CE_DEV_OFFLINE, 1);
        CloudServer.later(backAfterMs, () -> {
            rebooting = false;
            asleep = isBell();
            if (!connected()) return;
            lastAwake = System.currentTimeMillis();
            openRecording();
            announce();
        });
    }

    void stopAllStreams() {
        for (Stream s : streams.values()) s.halt();
        streams.clear();
        if (playback != null) playback.halt();
        playback = null;
    }

    /**
     * Receives Wi-Fi data (QR, sound wave, smart-link or AP), joins that network if it sees it and the password
     * is right, and reports the bind; false if it stays waiting.
     */
    boolean joinWifi(String newSsid, String pwd, String account) {
        if (!pairing() || !CloudServer.wifiAccepts(newSsid, pwd)) return false;
        ssid = newSsid;
        wifiPwd = pwd == null ? "" : pwd;
        asleep = false;
        lastAwake = System.currentTimeMillis();
        openRecording();
        CloudServer.reportBind(this, account);
        if (opened) announce();
        return true;
    }

    int setWifi(String newSsid, String pwd) {
        if (!reachable() || wired || newSsid == null || newSsid.isEmpty()) return -1;
        if (CloudServer.wifiAccepts(newSsid, pwd)) { // one it can't join: it comes back on its old network
            ssid = newSsid;
            wifiPwd = pwd == null ? "" : pwd;
        }
        restart(4000);
        return 0;
    }

    HWWifiInfo[] scanWifi() {
        List<HWWifiInfo> list = new ArrayList<>();
        for (String entry : CloudServer.nearbyWifi) {
            String[] f = entry.split(":");
            int h = f[0].hashCode();
            HWWifiInfo w = new HWWifiInfo();
            w.apEssid = f[0];
            w.quality = (byte) (f.length > 1 ? Integer.parseInt(f[1]) : 50);
            w.encryptionkey = (byte) (f.length > 2 ? Integer.parseInt(f[2]) : 3);
            w.channel = 1 + (h & 0x7FFFFFFF) % 11;
            w.matchCnt = 1;
            w.apAddr = String.format("02:5A:%02X:%02X:%02X:%02X", h >>> 24, (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
            list.add(w);
        }
        return list.toArray(new HWWifiInfo[0]);
    }

    // ---------------------------------------------------------------- configuration (DevSetting JSON)

    JsonObject defaultConfig() {
        JsonObject o = new JsonObject();
        o.addProperty("channelsInfoCount", channels);
        o.addProperty("ledOn", 1);
        o.addProperty("logLevel", 0);
        o.addProperty("tz", tzMinutes / 60);
        o.addProperty("colorNightVisionMode", 0);
        JsonArray list = new JsonArray();
        String off = String.format(ALARM, 0);
        for (int i = 0; i < channels; i++) {
            String motion = String.format(ALARM, isNvr() ? 0 : 1);
            list.add(JsonParser.parseString(String.format(CHANNEL, i, motion, off, off)));
        }
        o.add("channelInfoList", list);
        return o;
    }

    JsonObject ch(int chn) {
        JsonArray list = config.getAsJsonArray("channelInfoList");
        return list.get(Math.max(0, Math.min(chn, list.size() - 1))).getAsJsonObject();
    }

    JsonObject alarmConf(int chn, String which) {
        return ch(chn).getAsJsonObject("alarmsSet").getAsJsonObject(which);
    }

    static int intOf(JsonObject o, String key, int dflt) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    boolean channelOn(int chn) {
        return intOf(ch(chn), "channelOn", 1) == 1;
    }

    /** SET semantics: objects merge key by key; channelInfoList entries merge into channel channelIndex (or position). */
    static void merge(JsonObject dst, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (v.isJsonNull()) continue;
            if ("channelInfoList".equals(k) && v.isJsonArray() && dst.has(k)) {
                JsonArray have = dst.getAsJsonArray(k);
                JsonArray in = v.getAsJsonArray();
                for (int i = 0; i < in.size(); i++) {
                    if (!in.get(i).isJsonObject()) continue;
                    int idx = intOf(in.get(i).getAsJsonObject(), "channelIndex", i);
                    if (idx >= 0 && idx < have.size()) merge(have.get(idx).getAsJsonObject(), in.get(i).getAsJsonObject());
                }
            } else if (v.isJsonObject() && dst.has(k) && dst.get(k).isJsonObject()) {
                merge(dst.getAsJsonObject(k), v.getAsJsonObject());
            } else {
                dst.add(k, v.deepCopy());
            }
        }
    }

    /** The transparent JSON channel (HwsdkDevUtFromClientToDev4): request header + payload in, response packet out. */
    HWDevMsgResp trans(byte[] pkt, int len) {
        ByteBuffer in = ByteBuffer.wrap(pkt, 0, Math.min(len, pkt.length)).order(ByteOrder.LITTLE_ENDIAN);
        int cmd = len >= 8 ? (in.getInt(0) >> 8) & 0xFF : 0;
        int size = len >= 8 ? Math.max(0, Math.min(in.getInt(4), len - 8)) : 0;
        String payload = new String(pkt, Math.min(8, len), size, StandardCharsets.UTF_8);
        if (!reachable()) return response(cmd, 1, null, -1);
        String out = null;
        int code = 0;
        try {
            if (cmd == DevControl.APP_SET_DEV_CONFIG.getId()) {
                merge(config, JsonParser.parseString(payload).getAsJsonObject());
                config.addProperty("channelsInfoCount", channels);
                if (channelOn(0)) openRecording();
                else closeRecording();
            } else if (cmd == DevControl.APP_GET_DEV_CONFIG.getId()) {
                out = config.toString();
            } else if (cmd == DevControl.APP_GET_DEV_STATUS.getId()) {
                out = status().toString();
            } else if (cmd == DevControl.APP_GET_DEV_VIDEO_QUALITY.getId()) {
                return response(cmd, 0, new byte[]{(byte) intOf(ch(0).getAsJsonObject("videoDataFormat"), "quality", 0)}, 0);
            } else if (cmd == DevControl.APP_GET_DEV_LOG.getId()) {
                out = CloudServer.baseUrl() + "/devlog/" + id + ".log";
            } else if (cmd == DevControl.APP_GET_DEV_PTZ_PERSIST_LIST.getId()) {
                JsonArray list = new JsonArray();
                for (int i : presets.keySet()) list.add(JsonParser.parseString("{\"index\":" + i + "}"));
                JsonObject o = new JsonObject();
                o.add("persistList", list);
                out = o.toString();
            } else if (cmd == DevControl.APP_SET_DEV_UNBIND.getId()) {
                // the device forgets its pairing; the app removes the cloud binding right after
                // (HwsdkMngDelDev), which must still find the device bound to the account
                out = null;
            } else {
                code = 2;
            }
        } catch (RuntimeException e) {
            code = 1;
        }
        return response(cmd, code, out == null ? null : out.getBytes(StandardCharsets.UTF_8), 0);
    }

    private static HWDevMsgResp response(int cmd, int code, byte[] payload, int respCode) {
        HdrContent content = new HdrContent(HdrContent.PROTOCOL_PREFIX_VALUE, HdrContent.PROTOCOL_DIR_RESPONSE,
                HdrContent.PROTOCOL_VERSION_VALUE, cmd, code);
        HWDevMsgResp resp = new HWDevMsgResp();
        resp.data = new TransProtocol(new Hdr(content, payload == null ? 0 : payload.length), payload).PackageSerializable();
        resp.dataSize = resp.data.length;
        resp.code = respCode;
        return resp;
    }

    JsonObject status() {
        Object[] kv = {"devModel", model, "devId", id, "devType", isBell() ? "DOORBELL" : isNvr() ? "NVR" : "IPC",
                "version", "v" + fw, "vch", channels, "ach", 1, "kin", 0, "kout", 0, "vencStandard", "H264",
                "aencStardard", "G711A", "allResolution", "256*144,128*80", "diskNum", sdMB > 0 ? 1 : 0,
                "diskStatus", (sdMB > 0 ? SdcardStatus.STORAGE_STATUS_READY : SdcardStatus.STORAGE_STATUS_NOT_READY).getId(),
                "totalSize", sdMB, "freeSize", Math.max(0, sdMB - usedMB()), "wiredMacAddr", mac(0),
                "wiredIpAddr", wired ? ip() : "", "wifiMacAddr", mac(1), "wifiIpAddr", wired ? "" : ip(),
                "wiredInUse", wired ? 1 : 0, "wifiInUse", wired ? 0 : 1, "status", 1, "devSleep", channelOn(0) ? 0 : 1,
                "dns1", CloudServer.host, "dns2", ""};
        JsonObject s = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Integer) s.addProperty((String) kv[i], (Integer) kv[i + 1]);
            else s.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        return s;
    }

    private String mac(int iface) {
        return String.format("02:48:57:%02X:%02X:%02X", iface, (index >> 8) & 0xFF, index & 0xFF);
    }

    HWDevMdConf mdConf(int chn) {
        if (!reachable()) return null;
        JsonObject m = alarmConf(chn, "motionAlarm");
        HWDevMdConf c = new HWDevMdConf();
        c.armFlag = (byte) intOf(m, "on", 0);
        c.sensitiveLevel = (byte) Math.max(1, Math.min(5, intOf(m, "sensitivity", 3)));
        return c;
    }

    /** The settings in one piece; resBits 0x40 and 0x200: it has a power frequency and a speaker volume. */
    HWDevConf multiConf(int chn) {
        if (!reachable()) return null;
        JsonObject ch = ch(chn);
        HWDevConf c = new HWDevConf();
        c.pwrFreq = pwrFreq;
        c.volume = (byte) intOf(ch, "audioOutVolume", 80);
        c.rotate = (byte) intOf(ch.getAsJsonObject("flipInfo"), "rotate", 0);
        c.resBits = 0x40 | 0x200;
        return c;
    }

    /** Raw channel [cmd] + payload: 1 PTZ centre, 4 lights, 6 calibration, 8 keep-awake, 10 unlock / detection levels. */
    int raw(byte[] buf, int len) {
        if (len < 1 || !reachable()) return -1;
        int cmd = buf[0] & 0xFF;
        int a = len > 1 ? buf[1] & 0xFF : -1;
        int b = len > 2 ? buf[2] & 0xFF : -1;
        if (cmd == 0x01 && ptz && b >= 0) {
            pan = clamp(pan + (a - 50) * PAN_MAX / 50, PAN_MAX);
            tilt = clamp(tilt + (b - 50) * TILT_MAX / 50, TILT_MAX);
        } else if (cmd == 0x04 && b >= 0) {
            if (a == 1) nightLight = b;
            else config.addProperty("ledOn", b);
        } else if (cmd == 0x06 && ptz) {
            pan = 0;
            tilt = 0;
        } else if (cmd == 0x08) {
            lastAwake = a == 1 ? System.currentTimeMillis() : 0;
        } else if (cmd == 0x0A && len == 2 && a == 1 && isBell()) {
            unlocked = true;
            CloudServer.later(5000, () -> unlocked = false);
        } else if (cmd == 0x0A && b >= 0 && (a == 1 || a == 2)) {
            alarmConf(0, a == 2 ? "peopleAlarm" : "soundAlarm").addProperty("sensitivity", b);
        } else {
            return -1;
        }
        return 0;
    }

    // ---------------------------------------------------------------- PTZ

    private static int clamp(int v, int max) {
        return Math.max(-max, Math.min(max, v));
    }

    /** Arrows move one step; a held move (ex) returns the edge it is at: 1 left, 2 right, 3 up, 4 down. */
    int ptz(int cmd, int step, boolean ex) {
        if (!reachable() || !ptz) return -1;
        if (cmd == HWDevUtils.PTZ_CTRL_STOP) return 0;
        if (cmd == HWDevUtils.PTZ_CTRL_SET_PSP) {
            presets.put(step, new int[]{pan, tilt});
            return 0;
        }
        if (cmd == HWDevUtils.PTZ_CTRL_DELETE_PSP) return presets.remove(step) == null ? -1 : 0;
        if (cmd == HWDevUtils.PTZ_CTRL_CALL_PSP) {
            int[] pos = presets.get(step);
            if (pos == null) return -1;
            pan = pos[0];
            tilt = pos[1];
            return 0;
        }
        if (cmd < HWDevUtils.PTZ_CTRL_MOVE_UP || cmd > HWDevUtils.PTZ_CTRL_MOVE_DOWNRIGHT) return -1;
        int dx = MOVES[cmd - HWDevUtils.PTZ_CTRL_MOVE_UP][0];
        int dy = MOVES[cmd - HWDevUtils.PTZ_CTRL_MOVE_UP][1];
        int edge = dx < 0 && pan <= -PAN_MAX ? 1 : dx > 0 && pan >= PAN_MAX ? 2
                : dy < 0 && tilt <= -TILT_MAX ? 3 : dy > 0 && tilt >= TILT_MAX ? 4 : 0;
        pan = clamp(pan + dx, PAN_MAX);
        tilt = clamp(tilt + dy, TILT_MAX);
        if (edge == 0) return 0;
        CloudServer.devEvent(this, HWDevEvent.DEV_EVENT_PTZ_LEFT_EDGE.getId() + edge - 1);
        return ex ? edge : 0;
    }

    // ---------------------------------------------------------------- SD card and recordings

    /** The card's earlier recordings: 10-minute files every half hour (doorbells: 30-s clips) from 06:00 to 22:00. */
    private void seedRecords(int days) {
        if (sdMB <= 0) return;
        for (int d = days; d >= 0; d--) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -d);
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            long day = c.getTimeInMillis() / 1000;
            for (int m = 6 * 60; m < 22 * 60; m += isBell() ? 185 : 30) {
                long start = day + m * 60L;
                long end = start + (isBell() ? 30 : 600);
                if (end * 1000 < System.currentTimeMillis()) records.add(new long[]{start, end});
            }
        }
    }

    /** Continuous recording runs while a powered camera with a card is online, not asleep and not alarm-only. */
    void openRecording() {
        if (recOpen == 0 && sdMB > 0 && !isBell() && !onlyAlarmRec && connected() && channelOn(0)) {
            recOpen = System.currentTimeMillis();
        }
    }

    void closeRecording() {
        long now = System.currentTimeMillis();
        if (recOpen != 0 && now - recOpen >= 1000) records.add(new long[]{recOpen / 1000, now / 1000});
        recOpen = 0;
    }

    /** Closed files plus the one being recorded, as {startSec, endSec}, in time order. */
    List<long[]> segments() {
        List<long[]> all = new ArrayList<>(records);
        if (recOpen != 0) all.add(new long[]{recOpen / 1000, System.currentTimeMillis() / 1000});
        Collections.sort(all, (x, y) -> Long.compare(x[0], y[0]));
        return all;
    }

    private int usedMB() {
        long sec = 0;
        for (long[] s : segments()) sec += s[1] - s[0];
        return (int) Math.min(sdMB, sec / 20);
    }

    /** Files of one local day (day = its midnight in seconds), clipped to it. */
    long[][] filesOn(long day) {
        List<long[]> out = new ArrayList<>();
        for (long[] s : segments()) {
            if (s[1] > day && s[0] < day + 86400) out.add(new long[]{Math.max(s[0], day), Math.min(s[1], day + 86399)});
        }
        return out.toArray(new long[0][2]);
    }

    /** First recorded instant at or after ms, or -1. */
    long seek(long ms) {
        for (long[] s : segments()) {
            if (s[1] * 1000 > ms) return Math.max(ms, s[0] * 1000);
        }
        // the file being recorded reaches to this very millisecond, not just to its last whole second
        return recOpen != 0 && System.currentTimeMillis() > ms ? Math.max(ms, recOpen / 1000 * 1000) : -1;
    }

    int formatDisk() {
        if (!reachable() || sdMB <= 0) return -1;
        if (playback != null) playback.halt();
        playback = null;
        records.clear();
        recOpen = 0;
        for (int i = 1; i <= 5; i++) {
            int percent = i * 20;
            CloudServer.callback(300L * i, c -> c.HwsdkFormatPercentCB(HWDevUtils.FORMAT_ING, percent));
        }
        CloudServer.later(1800, () -> {
            openRecording();
            CloudServer.callback(0, c -> c.HwsdkFormatPercentCB(HWDevUtils.FORMAT_END, 100));
            CloudServer.devEvent(this, HWDevEvent.DEV_EVENT_SDCARD_READY.getId());
        });
        return 0;
    }

    int setRecordConf(boolean onlyAlarm, boolean audio) {
        if (!reachable() || sdMB <= 0) return -1;
        onlyAlarmRec = onlyAlarm;
        audioRec = audio;
        if (onlyAlarm) closeRecording();
        else openRecording();
        return 0;
    }

    // ---------------------------------------------------------------- firmware, reset

    int update() {
        if (!reachable()) return -1;
        if (updating) return 1;
        if (fw.compareTo(CloudServer.latestFirmware) >= 0) {
            CloudServer.callback(0, c -> c.FnUpdatePercentCB(HWDevUtils.UPDATE_SEND_CMD, 0));
            return 0;
        }
        updating = true;
        for (int p = 0; p <= 100; p += 10) {
            int percent = p;
            CloudServer.callback(20L * p, c -> c.FnUpdatePercentCB(HWDevUtils.UPDATE_DOWNLOAD_FILE, percent));
            CloudServer.callback(2200 + 20L * p, c -> c.FnUpdatePercentCB(HWDevUtils.UPDATE_WRITE_FLASH, percent));
        }
        CloudServer.callback(4400, c -> c.FnUpdatePercentCB(HWDevUtils.UPDATE_WRITE_FLASH_END, 100));
        CloudServer.later(4600, () -> {
            fw = CloudServer.latestFirmware;
            updating = false;
            restart(4000);
        });
        return 0;
    }

    int factoryReset(boolean network) {
        if (!reachable()) return -1;
        config = defaultConfig();
        presets.clear();
        pan = 0;
        tilt = 0;
        pwrFreq = 50;
        pickProof = 0;
        onlyAlarmRec = false;
        audioRec = true;
        if (network && !wired) {
            ssid = null;
            wifiPwd = null;
        }
        restart(5000);
        return 0;
    }

    // ---------------------------------------------------------------- events and pictures

    /** An alarm of the given type, if that detection is switched on; the server records it as a message. */
    boolean raiseAlarm(int almType) {
        return raiseAlarm(almType, System.currentTimeMillis());
    }

    /** The same, detected at timeMs. */
    boolean raiseAlarm(int almType, long timeMs) {
        String which = almType == HWDevUtils.HW_ALM_VIDEO_PEOPLE_DETECT ? "peopleAlarm"
                : almType == HWDevUtils.HW_ALM_SOUND_DETECT ? "soundAlarm" : "motionAlarm";
        if (!connected() || owner == null || intOf(alarmConf(0, which), "on", 0) != 1 || !channelOn(0)) return false;
        long now = timeMs / 1000;
        if (sdMB > 0 && (onlyAlarmRec || isBell())) records.add(new long[]{now, now + 30});
        CloudServer.recordAlarm(this, 0, HWDevUtils.HW_ALM_INPUT_VIDEO, almType, snapshot(0, 3), timeMs);
        return true;
    }

    /** Someone presses the doorbell button: it wakes, calls the phone and the server logs the visit. */
    boolean ring() {
        if (!isBell() || !connected() || owner == null) return false;
        boolean wasAsleep = asleep;
        asleep = false;
        lastAwake = System.currentTimeMillis();
        ringing = true;
        answered = false;
        if (wasAsleep) announce();
        event(HWDevUtils.CE_DEV_DOORBELLCALL, 0);
        CloudServer.recordAlarm(this, 0, HWDevUtils.HW_ALM_INPUT_KSENSOR, HWDevUtils.HW_ALM_KSENSOR_KSWITCH_DOORBELLBTN,
                snapshot(0, 5));
        CloudServer.later(40000, () -> {
            ringing = false;
            lastAwake = System.currentTimeMillis();
        });
        return true;
    }

    byte[] snapshot(int chn, int seed) {
        long now = System.currentTimeMillis();
        String label = id + " CH" + (chn + 1) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        return Media.jpeg(160, 90, index + seed + (int) (now / 1000 % 7), label);
    }

    // ---------------------------------------------------------------- streams

    int startLive(int chn, int streamType, long ctx) {
        if (!reachable() || !channelOnline(chn)) return -1;
        lastAwake = System.currentTimeMillis();
        Stream s = new Stream(this, ctx, chn, false, streamType == 1 || streamType == 2, (byte) 0);
        streams.put(ctx, s);
        s.start();
        if (isBell()) event(HWDevUtils.CE_DEV_ELECTRICITY, 200 + battery);
        return 0;
    }

    int stopLive(long ctx) {
        Stream s = streams.remove(ctx);
        if (s == null) return -1;
        s.halt();
        lastAwake = System.currentTimeMillis();
        return 0;
    }

    int forceIdr(int chn) {
        if (!reachable()) return -1;
        for (Stream s : streams.values()) {
            if (s.chn == chn) s.forceIdr = true;
        }
        return 0;
    }

    /** TF-card playback for the last search context: 3 play at a local time, 5 continue at a UTC time, 2 pause, 0 stop. */
    int playbackCtl(int chn, int cmd, String time, int streamType, byte count) {
        if (!reachable()) return -1;
        long pos = playback != null ? playback.position() : 0;
        if (playback != null) playback.halt();
        playback = null;
        if (cmd == HWDevUtils.RC_STOP || cmd == HWDevUtils.RC_PAUSE) return 0;
        if (sdMB <= 0) return -1;
        if (time != null && time.length() >= 19) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (cmd == HWDevUtils.RC_CONTINUNE) f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                pos = f.parse(time.substring(0, 19)).getTime();
            } catch (ParseException e) {
                return -1;
            }
        }
        long at = seek(pos);
        if (at < 0) return HWDevUtils.REPLAY_RES_NOMORE_FILE;
        playback = new Stream(this, searchCtx, chn, true, streamType == 1 || streamType == 2, count);
        playback.base = at;
        playback.start();
        return 0;
    }

    /**
     * A live or TF-card stream sent from the device's own thread: H.264 at 15 fps (SPS/PPS/IDR about once a
     * second, P frames between) and 20 ms G.711A audio frames, time stamps in epoch microseconds.
     */
    static final class Stream extends Thread {
        final SimDevice dev;
        final long ctx;
        final int chn;
        final boolean tf;
        final boolean sub;
        final byte flag;
        volatile boolean running = true;
        volatile boolean forceIdr;
        volatile long base;
        private volatile long baseWall = System.currentTimeMillis();

        Stream(SimDevice dev, long ctx, int chn, boolean tf, boolean sub, byte flag) {
            this.dev = dev;
            this.ctx = ctx;
            this.chn = chn;
            this.tf = tf;
            this.sub = sub;
            this.flag = flag;
            setDaemon(true);
            setName("standin-device-" + dev.id);
        }

        void halt() {
            running = false;
        }

        long position() {
            return tf ? base + System.currentTimeMillis() - baseWall : System.currentTimeMillis();
        }

        @Override
        public void run() {
            Media.H264 enc = new Media.H264(sub ? 128 : 256, sub ? 80 : 144, dev.index);
            int videoNo = 0;
            int audioNo = 0;
            long samples = 0;
            long lastUs = 0;
            long nextVideo = System.currentTimeMillis();
            while (running) {
                boolean live;
                synchronized (CloudServer.class) {
                    long at = tf ? dev.seek(position()) : 0;
                    if (at < 0 || (!tf && !(dev.connected() && dev.opened))) break;
                    if (at > position() + 1000) {
                        base = at;
                        baseWall = System.currentTimeMillis();
                    }
                    live = tf || (dev.awake() && dev.channelOn(chn));
                }
                long wall = System.currentTimeMillis();
                long us = Math.max(lastUs, position() * 1000);
                lastUs = us;
                HWDevSdk.CBInterface cb = CloudServer.cb;
                if (!live || cb == null) {
                    nextVideo = wall;
                } else {
                    if (wall >= nextVideo) {
                        nextVideo += 66;
                        if (forceIdr) enc.forceIdr();
                        forceIdr = false;
                        byte[][] nals = enc.next();
                        for (byte[] nal : nals) {
                            int idr = nals.length > 1 ? 1 : 0;
                            emit(cb, 0, HWDevUtils.ET_H264, ++videoNo, us, enc.width, enc.height, 15, idr, nal);
                        }
                    }
                    if (!tf || dev.audioRec) {
                        byte[] pcm = Media.g711Frame(samples, 300 + 40 * (dev.index % 10));
                        emit(cb, 1, HWDevUtils.ET_G711A, ++audioNo, us, 0, 0, 0, 1, pcm);
                        samples += 160;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (tf && running) CloudServer.fn(HWDevUtils.CE_PLAYBACK_RES, dev.index, HWDevUtils.REPLAY_RES_NOMORE_FILE);
            running = false;
        }

        /** Audio: nFrameHeight 0 = 8 kHz, nFrameRate 0 = mono, nFrameIdr 1 = 16-bit samples after decoding. */
        private void emit(HWDevSdk.CBInterface cb, int av, int type, int no, long us, int w, int h, int rate, int idr,
                          byte[] data) {
            if (!running) return;
            try {
                if (tf) cb.PlaybackStreamCB(ctx, av, type, no, us, w, h, rate, idr, 0, data.length, data, flag);
                else cb.RealTimeStreamCB(ctx, av, type, no, us, w, h, rate, idr, 0, data.length, data);
            } catch (RuntimeException e) {
                android.util.Log.w(CloudServer.TAG, "stream callback failed", e);
            }
        }
    }
}
