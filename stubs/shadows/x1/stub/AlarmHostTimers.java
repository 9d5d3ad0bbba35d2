package x1.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the SDK stand-in (see ShadowOnlineService): the alarm host's timers, delays, alarm
 * channel, host id, firmware, SMS centre, network (APN and mode), alarm clocks and temperature
 * threshold, kept per host id. Each method takes the text after the 8-character command word and
 * returns the reply payload (the host's reply is "<host id>;<payload>"), or null when the host
 * ignores the command (a malformed value): the app then times out. Replies:
 * <ul>
 * <li>setTimer0,HH:MM / setTimer1,HH:MM sets the timed arm / disarm, setTimer0 / setTimer1
 * deletes it ("-1:-1"): "setTimer". setDelay0,n (0-90 s arm delay) / setDelay1,n (0-30 s alarm
 * delay): "setDelay". alarmMod1 (GSM and Wi-Fi) / alarmMod2 (Wi-Fi only): "alarmMod".
 * setHosid + 8 digits: "setHosid".</li>
 * <li>checkMor: "checkMor&lt;arm&gt;,&lt;disarm&gt;,&lt;arm delay&gt;,&lt;alarm delay&gt;,&lt;channel&gt;".</li>
 * <li>firmWare: "firmWare&lt;host id&gt;,&lt;host version&gt;,&lt;GSM version&gt;,&lt;IMEI&gt;,&lt;software version&gt;";
 * a new host's id is the last 8 digits of its id and its IMEI "86" plus 4 zeros and its id.
 * modiIMEI + 15 digits: "modiIMEI". resetSys puts all of the above back as new: "resetSys".</li>
 * <li>setCTsms + text sets the SMS centre: "setCTsms".</li>
 * <li>gprsNetw: "gprsNetw&lt;apn&gt;,&lt;user&gt;,&lt;password&gt;,&lt;dial number&gt;,&lt;mode&gt;";
 * gprsNetw&lt;apn&gt;,&lt;user&gt;,&lt;password&gt;,&lt;dial number&gt; sets the APN: "gprsNetw".
 * setNetMd0..3 (3G/4G, Wi-Fi and 3G/4G, Wi-Fi, LAN; a new host has 1): "setNetMd".</li>
 * <li>alarmClk: "alarmClk" and the clocks set, "&lt;group 1-5&gt;&lt;1 on, 2 off&gt;&lt;7 day bits,
 * Monday first&gt;HH:MM", comma separated; alarmClk + one such clock sets it: "alarmClk".</li>
 * <li>setTempe: "setTempe" and the threshold set, if any (a query); setTempe + digits sets it:
 * "setTempe".</li>
 * </ul>
 */
public class AlarmHostTimers {

    static class Host {
        String arm = "-1:-1", disarm = "-1:-1", delayArm = "0", delaySos = "0", channel = "1";
        String hostId, imei, centre = "", apn = ",,,", temp = "";
        int netMode = 1;
        final Map<Integer, String> clocks = new TreeMap<Integer, String>();
    }

    static final String HOST_VERSION = "V2.1", GSM_VERSION = "G1.0", SOFTWARE_VERSION = "S3.2";
    static final String TIME = "([01][0-9]|2[0-3]):[0-5][0-9]";

    static final Map<String, Host> hosts = new HashMap<String, Host>();

    public static void reset() {
        hosts.clear();
    }

    static Host host(String id) {
        Host h = hosts.get(id);
        if (h == null) {
            h = new Host();
            h.hostId = id.substring(Math.max(0, id.length() - 8));
            h.imei = "860000" + id;
            hosts.put(id, h);
        }
        return h;
    }

    static String setTimer(String id, String arg) {
        if (!arg.matches("[01](," + TIME + ")?"))
            return null;
        String time = arg.length() > 1 ? arg.substring(2) : "-1:-1";
        if (arg.charAt(0) == '0')
            host(id).arm = time;
        else
            host(id).disarm = time;
        return "setTimer";
    }

    static String setDelay(String id, String arg) {
        if (!arg.matches("[01],[0-9]{1,2}") || Integer.parseInt(arg.substring(2)) > (arg.charAt(0) == '0' ? 90 : 30))
            return null;
        if (arg.charAt(0) == '0')
            host(id).delayArm = arg.substring(2);
        else
            host(id).delaySos = arg.substring(2);
        return "setDelay";
    }

    static String alarmMod(String id, String arg) {
        if (!arg.matches("[12]"))
            return null;
        host(id).channel = arg;
        return "alarmMod";
    }

    static String setHosid(String id, String arg) {
        if (!arg.matches("[0-9]{8}"))
            return null;
        host(id).hostId = arg;
        return "setHosid";
    }

    static String checkMor(String id, String arg) {
        Host h = host(id);
        return "checkMor" + h.arm + "," + h.disarm + "," + h.delayArm + "," + h.delaySos + "," + h.channel;
    }

    static String firmWare(String id, String arg) {
        Host h = host(id);
        return "firmWare" + h.hostId + "," + HOST_VERSION + "," + GSM_VERSION + "," + h.imei + "," + SOFTWARE_VERSION;
    }

    static String modiIMEI(String id, String arg) {
        if (!arg.matches("[0-9]{15}"))
            return null;
        host(id).imei = arg;
        return "modiIMEI";
    }

    static String resetSys(String id, String arg) {
        hosts.remove(id);
        return "resetSys";
    }

    static String setCTsms(String id, String arg) {
        if (arg.isEmpty())
            return null;
        host(id).centre = arg;
        return "setCTsms";
    }

    static String gprsNetw(String id, String arg) {
        Host h = host(id);
        if (arg.isEmpty())
            return "gprsNetw" + h.apn + "," + h.netMode;
        if (arg.split(",", -1).length != 4)
            return null;
        h.apn = arg;
        return "gprsNetw";
    }

    static String setNetMd(String id, String arg) {
        if (!arg.matches("[0-3]"))
            return null;
        host(id).netMode = Integer.parseInt(arg);
        return "setNetMd";
    }

    static String alarmClk(String id, String arg) {
        Host h = host(id);
        if (arg.isEmpty()) {
            StringBuilder b = new StringBuilder("alarmClk");
            for (String c : h.clocks.values())
                b.append(b.length() > 8 ? "," : "").append(c);
            return b.toString();
        }
        if (!arg.matches("[1-5][12][01]{7}" + TIME))
            return null;
        h.clocks.put(arg.charAt(0) - '0', arg);
        return "alarmClk";
    }

    static String setTempe(String id, String arg) {
        if (arg.isEmpty())
            return "setTempe" + host(id).temp;
        if (!arg.matches("-?[0-9]{1,3}"))
            return null;
        host(id).temp = arg;
        return "setTempe";
    }

    /** The SMS centre set, for the test of GsmCentre (it shows nothing of it). */
    public static String centre(String id) {
        return host(id).centre;
    }
}
