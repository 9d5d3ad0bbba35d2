package x1.stub;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import x1.Studio.Core.OnlineService;

/**
 * Stand-in for the alarm hosts' firmware behind the SDK's pass-through channel: the commands the
 * app sends as "devParam=&lt;cmd&gt;;" through sccWanSendData / sccLanSendData (ShadowOnlineService
 * hands them here), answered from each host's state. A host is a device of stubs/world.txt that
 * has a "host" line there (format at the top of that file; sensors on "sensor" lines); a test may
 * add lines with {@link #add}. State is reset with the SDK stand-in after each test.
 * <p>
 * A command reaches a host over WAN when the logged-in account lists it and it is online, over the
 * LAN when it is on the LAN and online; else sccXxxSendData returns -1 and nothing answers. An
 * answer comes later on the main looper as OnlineService parses it: WAN
 * {@code CallbackFunForComData(107, 0, len, "<host id>;<reply>")}, LAN
 * {@code CallbackFunForLanDate("302", "", hkid, 0, 0, "<host id>;<reply>")}. A command that the
 * host does not know, or whose fields it refuses, gets no answer (the app's 15 s timeout).
 * <p>
 * Replies (d = digit, n = phone number):
 * <ul>
 * <li>checkDev&lt;time&gt; → checkDev&lt;tone 0|1&gt;&lt;lock 1-7&gt;&lt;13 status digits&gt;&lt;SIM or NULL&gt;
 * then ",&lt;stay 0|1&gt;&lt;16-char sensor id&gt;&lt;name&gt;" a sensor. Status digits: [0] 0 armed, 1 disarmed,
 * 2 stay; [1] mains 1|0; [2] video 1|0; [3-4] temperature; [5-6] humidity; [7-8] gsm (34 3G/4G, 36
 * LAN); [9-10] battery (99 full); [11-12] wifi.</li>
 * <li>setState&lt;d&gt; → setState&lt;state after it&gt;: 0-2 become status digit 0; 3 (SOS) and 4 leave it. Arming
 * (0) or stay (2) with sensors left open ({@link #leaveOpen}) adds their names: setState0&lt;name&gt;,&lt;name&gt;.</li>
 * <li>setPower&lt;0|1&gt; → setPower (power-fail tone). setPhone&lt;n&gt; → setPhone (the host's SIM).</li>
 * <li>addPhoneDH&lt;slot 1-5&gt;&lt;n&gt; / addPhoneDX… (call / SMS numbers) → addPhone;
 * delPhoneDH&lt;slot&gt;&lt;n&gt; / delPhoneDX… → delPhone when the slot holds n;
 * checkNum / checkSms → checkNum / checkSms followed by "&lt;slot&gt;&lt;n&gt;" per set slot, comma separated.</li>
 * <li>addPhoneCT&lt;type 1 call+SMS, 2 call, 3 SMS&gt;&lt;n&gt; → addPhone; delPhoneCT&lt;type&gt;&lt;n&gt; → delPhone
 * when n is the centre number; checkCen → checkCen[&lt;type&gt;&lt;n&gt;].</li>
 * <li>hostAddr&lt;text&gt; → hostAddr; checkSet → checkSet&lt;address&gt;,&lt;SIM or NULL&gt;,&lt;host id&gt;,&lt;IMEI&gt;.</li>
 * <li>setLangu → setLangu&lt;0 English|1 Chinese&gt;; setLangu&lt;0|1&gt; → setLangu.</li>
 * </ul>
 * Pushes, as a test asks: {@link #alarm} "devAlarm,&lt;16-char sensor id&gt;", {@link #powerFail}
 * "powAlarm" (mains digit to 0), {@link #keypad} "setState&lt;d&gt;" (state changed at the host). A push
 * goes over WAN when the logged-in account lists the host, else over the LAN.
 * <p>
 * Later commands: one method per command prefix, one line in {@link #answer}.
 */
public class AlarmHostSim {

    static class Host {
        String id, lock, hostId, imei, sim, address = "", center;
        char[] status;
        int tone, language, centerType;
        final String[] tel = new String[6], sms = new String[6]; // slots 1-5
        final Map<String, String> sensors = new LinkedHashMap<String, String>(); // id -> stay digit + name
        final Set<String> open = new LinkedHashSet<String>(); // sensors left open (a door, a window)
    }

    static final Map<String, Host> hosts = new LinkedHashMap<String, Host>();
    static OnlineService last; // the service that sent the last command

    static {
        reset();
    }

    public static void reset() {
        AlarmHostTimers.reset();
        hosts.clear();
        last = null;
        AlarmHostDevices.reset();
        for (String line : ShadowOnlineService.world())
            add(line);
    }

    /** Adds a "host" or "sensor" line in the world file's format. */
    public static void add(String line) {
        String[] f = line.trim().split("\\s+", 5);
        if (f[0].equals("host")) {
            Host h = new Host();
            String[] g = line.trim().split("\\s+");
            h.id = g[1];
            h.status = g[2].toCharArray();
            h.lock = g[3];
            h.hostId = g[4];
            h.imei = g[5];
            h.sim = g[6].equals("-") ? null : g[6];
            h.language = Integer.parseInt(g[7]);
            hosts.put(h.id, h);
        } else if (f[0].equals("sensor")) {
            hosts.get(f[1]).sensors.put(f[2], f[3] + f[4]);
        }
    }

    /** Called by ShadowOnlineService.sccWanSendData / sccLanSendData. */
    static int send(OnlineService s, ShadowOnlineService.Device d, String data, boolean wan) {
        Host h = d == null ? null : hosts.get(d.id);
        boolean reach = d != null && d.online && (wan ? ShadowOnlineService.session != null
                && ShadowOnlineService.session.devices.containsKey(d.id) : d.lan);
        if (h == null || !reach || !data.startsWith("devParam=") || !data.endsWith(";"))
            return ShadowOnlineService.FAIL;
        last = s;
        String reply = answer(h, data.substring(9, data.length() - 1));
        if (reply != null)
            deliver(s, d, reply, wan);
        return 0;
    }

    static void deliver(final OnlineService s, final ShadowOnlineService.Device d, String reply, boolean wan) {
        final String text = d.id + ";" + reply;
        if (wan)
            ShadowOnlineService.comData(s, 107, 0, text);
        else
            ShadowOnlineService.post(new Runnable() {
                public void run() {
                    s.CallbackFunForLanDate("302", "", d.hkid, 0, 0, text);
                }
            });
    }

    static String answer(Host h, String cmd) {
        String arg = cmd.length() > 8 ? cmd.substring(8) : "";
        switch (cmd.length() < 8 ? cmd : cmd.substring(0, 8)) {
            case "setTimer": return AlarmHostTimers.setTimer(h, arg);
            case "setDelay": return AlarmHostTimers.setDelay(h, arg);
            case "alarmMod": return AlarmHostTimers.alarmMod(h, arg);
            case "setHosid": return AlarmHostTimers.setHosid(h, arg);
            case "checkMor": return AlarmHostTimers.checkMor(h, arg);
            case "firmWare": return AlarmHostTimers.firmWare(h, arg);
            case "modiIMEI": return AlarmHostTimers.modiIMEI(h, arg);
            case "resetSys": return AlarmHostTimers.resetSys(h, arg);
            case "setCTsms": return AlarmHostTimers.setCTsms(h, arg);
            case "gprsNetw": return AlarmHostTimers.gprsNetw(h, arg);
            case "setNetMd": return AlarmHostTimers.setNetMd(h, arg);
            case "alarmClk": return AlarmHostTimers.alarmClk(h, arg);
            case "setTempe": return AlarmHostTimers.setTempe(h, arg);
            case "checkDev": return checkDev(h);
            case "setState": return setState(h, arg);
            case "setPower": return setPower(h, arg);
            case "setPhone": return setPhone(h, arg);
            case "addPhone": return addPhone(h, arg);
            case "delPhone": return delPhone(h, arg);
            case "checkNum": return "checkNum" + slots(h.tel);
            case "checkSms": return "checkSms" + slots(h.sms);
            case "checkCen": return "checkCen" + (h.center == null ? "" : h.centerType + h.center);
            case "hostAddr": return hostAddr(h, arg);
            case "checkSet": return "checkSet" + h.address + "," + orNull(h.sim) + "," + h.hostId + "," + h.imei;
            case "setLangu": return setLangu(h, arg);
            case "addDevHH": return AlarmHostDevices.addDev(h, arg);
            case "deletDev": return AlarmHostDevices.deletDev(h, arg);
            case "SLDZMODE": return AlarmHostDevices.linkage(h, arg);
            case "wireHome": return AlarmHostDevices.wireHome(h, arg);
            default: return null;
        }
    }

    static String orNull(String s) {
        return s == null ? "NULL" : s;
    }

    static String checkDev(Host h) {
        StringBuilder b = new StringBuilder("checkDev").append(h.tone).append(h.lock).append(h.status).append(orNull(h.sim));
        for (Map.Entry<String, String> e : h.sensors.entrySet())
            b.append(',').append(e.getValue().charAt(0)).append(e.getKey()).append(e.getValue().substring(1));
        return b.toString();
    }

    static String setState(Host h, String d) {
        if (!d.matches("[0-4]"))
            return null;
        if (d.charAt(0) <= '2')
            h.status[0] = d.charAt(0);
        StringBuilder open = new StringBuilder();
        for (String id : h.open)
            if (d.charAt(0) == '0' || d.charAt(0) == '2')
                open.append(open.length() == 0 ? "" : ",").append(h.sensors.get(id).substring(1));
        return "setState" + h.status[0] + open;
    }

    static String setPower(Host h, String d) {
        if (!d.matches("[01]"))
            return null;
        h.tone = d.charAt(0) - '0';
        return "setPower";
    }

    static String setPhone(Host h, String n) {
        if (n.isEmpty())
            return null;
        h.sim = n;
        return "setPhone";
    }

    static String hostAddr(Host h, String text) {
        h.address = text;
        return "hostAddr";
    }

    static String setLangu(Host h, String d) {
        if (d.isEmpty())
            return "setLangu" + h.language;
        if (!d.matches("[01]"))
            return null;
        h.language = d.charAt(0) - '0';
        return "setLangu";
    }

    /** arg: DH / DX &lt;slot 1-5&gt;&lt;n&gt;, or CT &lt;type 1-3&gt;&lt;n&gt;. */
    static String addPhone(Host h, String arg) {
        if (!arg.matches("(D[HX][1-5]|CT[1-3]).+"))
            return null;
        int k = arg.charAt(2) - '0';
        String n = arg.substring(3);
        if (arg.startsWith("CT")) {
            h.centerType = k;
            h.center = n;
        } else
            (arg.charAt(1) == 'H' ? h.tel : h.sms)[k] = n;
        return "addPhone";
    }

    static String delPhone(Host h, String arg) {
        if (!arg.matches("(D[HX][1-5]|CT[1-3]).+"))
            return null;
        int k = arg.charAt(2) - '0';
        String n = arg.substring(3);
        if (arg.startsWith("CT")) {
            if (!n.equals(h.center))
                return null;
            h.center = null;
            h.centerType = 0;
        } else {
            String[] slots = arg.charAt(1) == 'H' ? h.tel : h.sms;
            if (!n.equals(slots[k]))
                return null;
            slots[k] = null;
        }
        return "delPhone";
    }

    static String slots(String[] slots) {
        StringBuilder b = new StringBuilder();
        for (int k = 1; k < slots.length; k++)
            if (slots[k] != null)
                b.append(b.length() == 0 ? "" : ",").append(k).append(slots[k]);
        return b.toString();
    }

    // ---- pushes a test asks for ----

    /** Sensor {@code sensorId} (one of the host's) goes off: "devAlarm,<sensor id>". */
    public static void alarm(String hostId, String sensorId) {
        if (!hosts.get(hostId).sensors.containsKey(sensorId))
            throw new IllegalArgumentException(sensorId);
        push(hostId, "devAlarm," + sensorId);
    }

    /** A sensor of the host is left open or closed; arming reports the open ones. */
    public static void leaveOpen(String hostId, String sensorId, boolean open) {
        Host h = hosts.get(hostId);
        if (!h.sensors.containsKey(sensorId))
            throw new IllegalArgumentException(sensorId);
        if (open)
            h.open.add(sensorId);
        else
            h.open.remove(sensorId);
    }

    /** The host loses mains power: "powAlarm". */
    public static void powerFail(String hostId) {
        hosts.get(hostId).status[1] = '0';
        push(hostId, "powAlarm");
    }

    /** The host is armed (0), disarmed (1) or set to stay (2) at its keypad or by a remote: "setState<d>". */
    public static void keypad(String hostId, int state) {
        hosts.get(hostId).status[0] = (char) ('0' + state);
        push(hostId, "setState" + state);
    }

    static void push(String hostId, String msg) {
        ShadowOnlineService.Device d = ShadowOnlineService.devices.get(hostId);
        ShadowOnlineService.Account a = ShadowOnlineService.session;
        boolean wan = a != null && a.devices.containsKey(hostId) && d.online;
        deliver(wan ? ShadowOnlineService.server : last != null ? last : ShadowOnlineService.server, d, msg, wan);
    }
}
