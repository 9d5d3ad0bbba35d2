package x1.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import x1.Studio.Core.OnlineService;

/**
 * The cameras' own settings in the P2P SDK stand-in (see {@link ShadowOnlineService}): each
 * device keeps its network and Wi-Fi, system, SD card and recordings, NAS and alarm phones,
 * video, alarm, alarm mail and door contacts (433 sensors), made on first use from its world entry
 * (hkid h gives mac 00:1a:2b:00:00:h, ip 192.168.1.(100+h)) and the defaults below, which
 * stubs/world.txt lines {@code settings <id> <info type> k=v;...} change (a factory reset goes back
 * to them); the Wi-Fi networks in reach and the NAS servers on the LAN come from its lines
 * {@code wifi <ssid> <encryption> <safety>} and {@code nas <ip> <dir>,<dir>...}. A door-contact
 * sensor is triggered by a test with {@link #sensor}. A LAN call finds
 * the device by hkid (an online device on the LAN), or by the mac it names when hkid is 0; a WAN
 * call by id (online). A device not found gets -1 (GetLanSysInfo: "").
 * <ul>
 * <li>GetLanSysInfo(type, id): "k=v;..." — 201 mac, ip, wet, ver, status (200 online, 3 not);
 * 202 move, outmove, auto, loopwr, audio, splite, size, use, leftsize (MB, from the recordings);
 * 203 bri, sat, con (0..63, the app's scale), stream, enc, rate; 204 mac, ip, mask, wet, dns, sid
 * ("(null)" when none), entype, satype, open, flag; 205 sens (first: ConfigMailAlarm reads it by
 * place), ver (0 = an old device), thermal, audio, pic, sd, move, outmove.</li>
 * <li>SetLanSysInfo / SetWanSysInfo: 108 stores the SD keys of "k=v;"; 201 reboots and 202 resets
 * to the factory settings (buffer = the device's mac, else -1); 106 updates the firmware (ver + 1)
 * and reboots; 0 stores stream (> 0), enc, rate (1..30); 205 stores sens, thermal, audio, pic, sd.
 * 110, door contacts, by the buffer: "204" starts learning, "208" polls: a sensor triggered since
 * is learned and answered (LAN LanDate("307", "", code, ..), WAN ComData(307, 0, code, "")), else
 * code 0; "207" tests the learned code ch; "205" arms, "206" disarms; "210" forgets code ch
 * (answer code 1); "209" answers the state, 1 disarmed, 2 armed: LAN LanDate("308", "", state, 0, 0,
 * "av"), then one LanDate("308", "", state, records still to come, 0, "code-room-slot-preset") a
 * sensor placed in a room; WAN ComData(308, 0, state, ""). 0 = done.</li>
 * <li>sccDoSetLan433Alarm(hkid, "code=..;home=<room>;homeflag=<slot>;point=<preset>;") places a
 * learned sensor. Alarm sensitivity (DoLocalAlarmSensitivity / DoMonAlarmSensitivity) sets
 * 205's sens (0..9).</li>
 * <li>Alarm mail "reemail, sedemail, smtpser, port, user, pwd, count, entype, ioin, sderror,
 * sdmove, emailinfo": LAN LanDate("305", "", hkid, 0, 0, mail), WAN ComData(120, 1, _, mail). Set
 * with flag=0 stores the keys; flag=1 sends a test mail through the given server (server, user
 * and a receiver with '@' needed, else -1), kept in {@link #mails}. A port that is not a number: -1.</li>
 * <li>DoLanGetWifiSid: LanDate("301", "ssid;enc;safe:ssid;enc;safe...", hkid, 0, 0, "").
 * SetLanWifi(flag, open, hkid, "k=v;..."): stores sid, pswd, entype, satype, open, flag; with
 * flag 2 (static) also ip, netmask (mask), netwet (wet), dns. The device is named by mac=.</li>
 * <li>SD recordings "yyyyMMddHHmmss0.avi": DoMonSDReadData answers ComData(304, 2 more | 1 last,
 * _, "name=..;size=<bytes>") once a file of the page, DoLanReadSdData LanDate("304", "name=..;size=..",
 * 2 | 1, 0, 0, ""); an empty page, nothing. Delete one (iDel 0, name) or all (1); format empties it.</li>
 * <li>NAS: sccGetNasParam(hkid, 1, "") → LanDate("210", "nas", open, audio, size MB, "ip;dir");
 * (hkid, 0, ip) → the NAS at ip becomes the device's, LanDate("210", "nas", open, 0, 0, "dir,dir");
 * no such NAS or device: hkid field -1. sccSetNasParam stores open, audio, size, dir.</li>
 * <li>Alarm phones: the five numbers, blank ones too, one reply each in slot order: LAN
 * LanDate("310", number, hkid, 0, 0, ""), WAN ComData(310, 0, _, number); set takes "phone0=..;...phone4=..;".</li>
 * </ul>
 */
public class CameraSettings {

    static class Camera {
        final Map<String, String> net = new LinkedHashMap<String, String>(), sys = new LinkedHashMap<String, String>(),
                sd = new LinkedHashMap<String, String>(), nas = new LinkedHashMap<String, String>();
        final List<String[]> records = new ArrayList<String[]>(); // name, size in bytes
        final Map<String, String> video = new LinkedHashMap<String, String>(), alarm = new LinkedHashMap<String, String>(),
                mail = new LinkedHashMap<String, String>();
        final String[] phones = {"", "", "", "", ""};
        final Map<Integer, String> sensors = new LinkedHashMap<Integer, String>(); // code -> "room-slot-preset" or null
        final List<String> mails = new ArrayList<String>(); // test mails sent: "to: text"
        final List<Integer> tests = new ArrayList<Integer>(); // sensors tested
        int boots, armed = 1, triggered;
        boolean learning;
    }

    static final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    static final List<String> networks = new ArrayList<String>(); // ssid;enc;safe
    static final Map<String, String> nasDirs = new LinkedHashMap<String, String>(); // ip -> dir,dir
    static final List<String[]> changes = new ArrayList<String[]>(); // id, info type, k=v;...
    static OnlineService service; // the service of the last instance call, for the static calls

    static void reset() {
        cameras.clear();
        networks.clear();
        nasDirs.clear();
        changes.clear();
        service = null;
        for (String line : ShadowOnlineService.world()) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("wifi"))
                networks.add(f[1] + ";" + f[2] + ";" + f[3]);
            else if (f[0].equals("nas"))
                nasDirs.put(f[1], f[2]);
            else if (f[0].equals("settings"))
                changes.add(new String[]{f[1], f[2], f[3]});
        }
    }

    static Camera of(ShadowOnlineService.Device d) {
        Camera c = cameras.get(d.id);
        if (c == null) {
            cameras.put(d.id, c = new Camera());
            factory(c, d);
            for (int i = 0; i < 20; i++) // 08:00 on, one file each 5 minutes, (i + 1) MB
                c.records.add(new String[]{String.format("20161218%02d%02d000.avi", 8 + i / 12, i % 12 * 5),
                        String.valueOf((i + 1) << 20)});
        }
        return c;
    }

    static void factory(Camera c, ShadowOnlineService.Device d) {
        int hkid = d.hkid;
        c.net.clear();
        put(c.net, "mac=00:1a:2b:00:00:" + String.format("%02x", hkid) + ";ip=192.168.1." + (100 + hkid)
                + ";mask=255.255.255.0;wet=192.168.1.1;dns=192.168.1.1;sid=(null);entype=auto;satype=auto;open=0;flag=1;pswd=;");
        put(c.sys, "ver=1;");
        c.sd.clear();
        put(c.sd, "move=1;outmove=0;auto=1;loopwr=1;audio=0;splite=30;size=8192;");
        c.nas.clear();
        put(c.nas, "open=0;audio=0;size=100;ip=;dir=;");
        Arrays.fill(c.phones, "");
        put(c.video, "bri=31;sat=31;con=31;stream=120;enc=5;rate=15;");
        put(c.alarm, "ver=1;sens=2;thermal=0;audio=0;pic=1;sd=1;");
        c.mail.clear();
        put(c.mail, "reemail=;sedemail=;smtpser=;port=25;user=;pwd=;count=1;entype=0;ioin=0;sderror=0;sdmove=0;emailinfo=;");
        c.sensors.clear();
        c.armed = 1;
        for (String[] ch : changes)
            if (ch[0].equals(d.id))
                put(ch[1].equals("203") ? c.video : ch[1].equals("205") ? c.alarm : ch[1].equals("202") ? c.sd
                        : c.net, ch[2]);
    }

    static void put(Map<String, String> m, String kv) {
        for (String item : kv.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0)
                m.put(item.substring(0, eq), item.substring(eq + 1));
        }
    }

    static String text(Map<String, String> m, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String k : keys)
            s.append(k).append('=').append(m.get(k)).append(';');
        return s.toString();
    }

    static ShadowOnlineService.Device wan(String id) {
        ShadowOnlineService.Device d = id == null ? null : ShadowOnlineService.devices.get(id);
        return d != null && d.online ? d : null;
    }

    static ShadowOnlineService.Device lan(int hkid, String mac) {
        for (ShadowOnlineService.Device d : ShadowOnlineService.devices.values())
            if (d.lan && d.online && (hkid > 0 ? d.hkid == hkid : mac != null && mac.equals(of(d).net.get("mac"))))
                return d;
        return null;
    }

    static OnlineService to(OnlineService s) {
        if (s != null)
            service = s;
        return service != null ? service : ShadowOnlineService.server;
    }

    static void lanDate(OnlineService s, final String code, final String type, final int hkid, final int count,
                        final int state, final String audio) {
        final OnlineService to = to(s);
        ShadowOnlineService.post(new Runnable() {
            public void run() {
                to.CallbackFunForLanDate(code, type, hkid, count, state, audio);
            }
        });
    }

    // ---- device information and the set commands ----

    static String info(OnlineService s, int type, String id) {
        to(s);
        ShadowOnlineService.Device d = id == null ? null : ShadowOnlineService.devices.get(id);
        if (d == null || !d.online)
            return "";
        Camera c = of(d);
        switch (type) {
            case 201:
                return text(c.net, "mac", "ip", "wet") + text(c.sys, "ver") + "status=200;";
            case 202: {
                long used = 0;
                for (String[] r : c.records)
                    used += Long.parseLong(r[1]);
                long size = Long.parseLong(c.sd.get("size"));
                used = (used + (1 << 20) - 1) >> 20;
                return text(c.sd, "move", "outmove", "auto", "loopwr", "audio", "splite", "size")
                        + "use=" + used + ";leftsize=" + (size - used) + ";";
            }
            case 203:
                return text(c.video, "bri", "sat", "con", "stream", "enc", "rate");
            case 204:
                return text(c.net, "mac", "ip", "mask", "wet", "dns", "sid", "entype", "satype", "open", "flag");
            case 205:
                return text(c.alarm, "sens", "ver", "thermal", "audio", "pic", "sd") + text(c.sd, "move", "outmove");
        }
        return "";
    }

    static int set(OnlineService s, boolean wanCall, ShadowOnlineService.Device d, int type, String buf, int ch) {
        to(s);
        if (d == null)
            return ShadowOnlineService.FAIL;
        Camera c = of(d);
        Map<String, String> m = new LinkedHashMap<String, String>();
        put(m, buf == null ? "" : buf);
        switch (type) {
            case 108:
                m.keySet().retainAll(Arrays.asList("move", "outmove", "auto", "loopwr", "audio", "splite"));
                c.sd.putAll(m);
                return 0;
            case 201:
            case 202:
                if (!c.net.get("mac").equals(buf))
                    return ShadowOnlineService.FAIL;
                if (type == 202)
                    factory(c, d);
                c.boots++;
                return 0;
            case 106:
                c.sys.put("ver", String.valueOf(Integer.parseInt(c.sys.get("ver")) + 1));
                c.boots++;
                return 0;
            case 0: {
                try {
                    int rate = Integer.parseInt(m.get("rate")), stream = Integer.parseInt(m.get("stream"));
                    Integer.parseInt(m.get("enc"));
                    if (rate < 1 || rate > 30 || stream < 1)
                        return ShadowOnlineService.FAIL;
                } catch (RuntimeException e) {
                    return ShadowOnlineService.FAIL;
                }
                m.keySet().retainAll(Arrays.asList("stream", "enc", "rate"));
                c.video.putAll(m);
                return 0;
            }
            case 205: {
                m.keySet().retainAll(Arrays.asList("sens", "thermal", "audio", "pic", "sd"));
                for (String v : m.values())
                    if (!v.matches("\\d+"))
                        return ShadowOnlineService.FAIL;
                c.alarm.putAll(m);
                return 0;
            }
            case 110:
                return door(wanCall, d, c, buf, ch);
        }
        return ShadowOnlineService.FAIL;
    }

    /** An answer of the device's door-contact part: LAN through LanDate, WAN through ComData. */
    static void doorReply(final boolean wanCall, final ShadowOnlineService.Device d, final String code, final int value, final int left,
                          final String record) {
        final OnlineService to = to(null);
        ShadowOnlineService.post(new Runnable() {
            public void run() {
                if (!wanCall)
                    to.CallbackFunForLanDate(code, "", value, left, 0, record);
                else
                    to.CallbackFunForComData(Integer.parseInt(code), 0, value, "");
            }
        });
    }

    static int door(boolean wanCall, ShadowOnlineService.Device d, Camera c, String buf, int code) {
        if ("204".equals(buf)) {
            c.learning = true;
            c.triggered = 0;
        } else if ("208".equals(buf)) {
            int got = c.learning ? c.triggered : 0;
            if (got > 1) {
                c.learning = false;
                if (!c.sensors.containsKey(got))
                    c.sensors.put(got, null);
            }
            doorReply(wanCall, d, "307", got, 0, "");
        } else if ("207".equals(buf)) {
            if (!c.sensors.containsKey(code))
                return ShadowOnlineService.FAIL;
            c.tests.add(code);
        } else if ("205".equals(buf) || "206".equals(buf)) {
            c.armed = "205".equals(buf) ? 2 : 1;
        } else if ("210".equals(buf)) {
            if (!c.sensors.containsKey(code))
                return ShadowOnlineService.FAIL;
            c.sensors.remove(code);
            doorReply(wanCall, d, "307", 1, 0, "");
        } else if ("209".equals(buf)) {
            doorReply(wanCall, d, "308", c.armed, 0, "av");
            List<String> placed = new ArrayList<String>();
            for (Map.Entry<Integer, String> e : c.sensors.entrySet())
                if (e.getValue() != null)
                    placed.add(e.getKey() + "-" + e.getValue());
            if (!wanCall)
                for (int i = 0; i < placed.size(); i++)
                    doorReply(wanCall, d, "308", c.armed, placed.size() - i, placed.get(i));
        } else
            return ShadowOnlineService.FAIL;
        return 0;
    }

    /** A door-contact sensor near the device sends its code (a device that is learning learns it). */
    public static void sensor(String id, int code) {
        of(ShadowOnlineService.devices.get(id)).triggered = code;
    }

    /** The learned sensors the device has been asked to test, in order. */
    public static List<Integer> tests(String id) {
        return of(ShadowOnlineService.devices.get(id)).tests;
    }

    /** The test mails the device has sent. */
    public static List<String> mails(String id) {
        return of(ShadowOnlineService.devices.get(id)).mails;
    }

    static int place(int hkid, String buf) {
        ShadowOnlineService.Device d = lan(hkid, null);
        Map<String, String> m = new LinkedHashMap<String, String>();
        put(m, buf == null ? "" : buf);
        if (d == null || m.get("code") == null || !m.get("code").matches("\\d+"))
            return ShadowOnlineService.FAIL;
        Camera c = of(d);
        int code = Integer.parseInt(m.get("code"));
        if (!c.sensors.containsKey(code))
            return ShadowOnlineService.FAIL;
        c.sensors.put(code, m.get("home") + "-" + m.get("homeflag") + "-" + m.get("point"));
        return 0;
    }

    static int sensitivity(OnlineService s, ShadowOnlineService.Device d, int value) {
        to(s);
        if (d == null || value < 0 || value > 9)
            return ShadowOnlineService.FAIL;
        of(d).alarm.put("sens", String.valueOf(value));
        return 0;
    }

    static int sensitivityLan(OnlineService s, int hkid, int value) {
        return sensitivity(s, lan(hkid, null), value);
    }

    static int sensitivityWan(OnlineService s, String id, int value) {
        return sensitivity(s, wan(id), value);
    }

    // ---- alarm mail ----

    static int getMail(OnlineService s, final boolean wanCall, final ShadowOnlineService.Device d) {
        final OnlineService to = to(s);
        if (d == null)
            return ShadowOnlineService.FAIL;
        final String mail = text(of(d).mail, "reemail", "sedemail", "smtpser", "port", "user", "pwd", "count", "entype",
                "ioin", "sderror", "sdmove", "emailinfo");
        ShadowOnlineService.post(new Runnable() {
            public void run() {
                if (!wanCall)
                    to.CallbackFunForLanDate("305", "", d.hkid, 0, 0, mail);
                else
                    to.CallbackFunForComData(120, 1, mail.length(), mail);
            }
        });
        return 0;
    }

    static int getMailLan(OnlineService s, int hkid) {
        return getMail(s, false, lan(hkid, null));
    }

    static int getMailWan(OnlineService s, String id) {
        return getMail(s, true, wan(id));
    }

    static int setMail(OnlineService s, ShadowOnlineService.Device d, String buf) {
        to(s);
        if (d == null || buf == null)
            return ShadowOnlineService.FAIL;
        Map<String, String> m = new LinkedHashMap<String, String>();
        put(m, buf);
        Camera c = of(d);
        if (m.get("port") == null || !m.get("port").matches("\\d+"))
            return ShadowOnlineService.FAIL;
        if ("1".equals(m.get("flag"))) {
            String to = m.get("reemail");
            if (to == null || to.indexOf('@') < 1 || "".equals(m.get("smtpser")) || "".equals(m.get("user")))
                return ShadowOnlineService.FAIL;
            c.mails.add(to + ": " + m.get("emailinfo"));
            return 0;
        }
        m.remove("flag");
        m.remove("devid");
        c.mail.putAll(m);
        return 0;
    }

    static int setMailLan(OnlineService s, int hkid, String buf) {
        return setMail(s, lan(hkid, null), buf);
    }

    static int setMailWan(OnlineService s, String id, String buf) {
        return setMail(s, wan(id), buf);
    }


    static int setLan(OnlineService s, int hkid, int type, String buf, int ch) {
        return set(s, false, lan(hkid, null), type, buf, ch);
    }

    static int setWan(OnlineService s, int type, String id, String buf, int ch) {
        return set(s, true, wan(id), type, buf, ch);
    }

    /** How often the device has started again (reboot, reset, update). */
    public static int boots(String id) {
        return of(ShadowOnlineService.devices.get(id)).boots;
    }

    // ---- Wi-Fi ----

    static int wifiList(OnlineService s, int hkid, String mac) {
        ShadowOnlineService.Device d = lan(hkid, mac);
        if (d == null)
            return ShadowOnlineService.FAIL;
        StringBuilder list = new StringBuilder();
        for (String n : networks)
            list.append(list.length() > 0 ? ":" : "").append(n);
        lanDate(s, "301", list.toString(), d.hkid, 0, 0, "");
        return 0;
    }

    static int setWifi(OnlineService s, int flag, int open, int hkid, String buf) {
        to(s);
        Map<String, String> m = new LinkedHashMap<String, String>();
        put(m, buf);
        ShadowOnlineService.Device d = lan(hkid, m.get("mac"));
        if (d == null || flag < 1 || flag > 2)
            return ShadowOnlineService.FAIL;
        Map<String, String> net = of(d).net;
        for (String k : new String[]{"sid", "pswd", "entype", "satype"})
            if (m.containsKey(k))
                net.put(k, m.get(k));
        net.put("open", String.valueOf(open));
        net.put("flag", String.valueOf(flag));
        if (flag == 2) {
            net.put("ip", m.get("ip"));
            net.put("mask", m.get("netmask"));
            net.put("wet", m.get("netwet"));
            net.put("dns", m.get("dns"));
        }
        return 0;
    }

    // ---- SD card ----

    static int readSd(OnlineService s, final boolean wanCall, ShadowOnlineService.Device d, int page, int size) {
        final OnlineService to = to(s);
        if (d == null || page < 1 || size < 1)
            return ShadowOnlineService.FAIL;
        List<String[]> all = of(d).records;
        final List<String> got = new ArrayList<String>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
            got.add("name=" + all.get(i)[0] + ";size=" + all.get(i)[1]);
        ShadowOnlineService.post(new Runnable() {
            public void run() {
                for (int i = 0; i < got.size(); i++) {
                    int flag = i == got.size() - 1 ? 1 : 2;
                    if (wanCall)
                        to.CallbackFunForComData(304, flag, got.get(i).length(), got.get(i));
                    else
                        to.CallbackFunForLanDate("304", got.get(i), flag, 0, 0, "");
                }
            }
        });
        return 0;
    }

    static int readSdWan(OnlineService s, String id, int page, int size) {
        return readSd(s, true, wan(id), page, size);
    }

    static int readSdLan(OnlineService s, int hkid, int page, int size) {
        return readSd(s, false, lan(hkid, null), page, size);
    }

    static int delete(OnlineService s, ShadowOnlineService.Device d, int all, String name) {
        to(s);
        if (d == null)
            return ShadowOnlineService.FAIL;
        List<String[]> records = of(d).records;
        if (all == 1) {
            records.clear();
            return 0;
        }
        for (String[] r : records)
            if (r[0].equals(name))
                return records.remove(r) ? 0 : ShadowOnlineService.FAIL;
        return ShadowOnlineService.FAIL;
    }

    static int deleteWan(OnlineService s, String id, int all, String name) {
        return delete(s, wan(id), all, name);
    }

    static int deleteLan(OnlineService s, int hkid, int all, String name) {
        return delete(s, lan(hkid, null), all, name);
    }

    static int format(OnlineService s, int hkid) {
        return delete(s, lan(hkid, null), 1, "");
    }

    // ---- NAS ----

    static int getNas(int hkid, int flag, String ip) {
        ShadowOnlineService.Device d = lan(hkid, null);
        if (d == null) {
            lanDate(null, "210", "nas", -1, 0, 0, "");
            return ShadowOnlineService.FAIL;
        }
        Map<String, String> nas = of(d).nas;
        int open = Integer.parseInt(nas.get("open"));
        if (flag == 1)
            lanDate(null, "210", "nas", open, Integer.parseInt(nas.get("audio")), Integer.parseInt(nas.get("size")),
                    nas.get("ip") + ";" + nas.get("dir"));
        else if (nasDirs.containsKey(ip)) {
            nas.put("ip", ip);
            lanDate(null, "210", "nas", open, 0, 0, nasDirs.get(ip));
        } else
            lanDate(null, "210", "nas", -1, 0, 0, "");
        return 0;
    }

    static int setNas(int hkid, int open, int audio, int size, String dir) {
        ShadowOnlineService.Device d = lan(hkid, null);
        if (d == null || size < 1)
            return ShadowOnlineService.FAIL;
        put(of(d).nas, "open=" + open + ";audio=" + audio + ";size=" + size + ";");
        of(d).nas.put("dir", dir);
        return 0;
    }

    // ---- alarm phones ----

    static int getPhones(final boolean wanCall, ShadowOnlineService.Device d) {
        if (d == null)
            return ShadowOnlineService.FAIL;
        final String[] phones = of(d).phones.clone();
        final int hkid = d.hkid;
        final OnlineService to = to(null);
        ShadowOnlineService.post(new Runnable() {
            public void run() {
                for (String p : phones)
                    if (wanCall)
                        to.CallbackFunForComData(310, 0, p.length(), p);
                    else
                        to.CallbackFunForLanDate("310", p, hkid, 0, 0, "");
            }
        });
        return 0;
    }

    static int getPhonesLan(int hkid) {
        return getPhones(false, lan(hkid, null));
    }

    static int getPhonesWan(String id) {
        return getPhones(true, wan(id));
    }

    static int setPhones(ShadowOnlineService.Device d, String buf) {
        if (d == null || buf == null)
            return ShadowOnlineService.FAIL;
        Map<String, String> m = new LinkedHashMap<String, String>();
        put(m, buf);
        for (int i = 0; i < 5; i++)
            if (m.containsKey("phone" + i))
                of(d).phones[i] = m.get("phone" + i);
        return 0;
    }

    static int setPhonesLan(int hkid, String buf) {
        return setPhones(lan(hkid, null), buf);
    }

    static int setPhonesWan(String id, String buf) {
        return setPhones(wan(id), buf);
    }
}
