package x1.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the SDK stand-in (see ShadowOnlineService): the alarm host's timers, delays, alarm
 * channel, host id, firmware, SMS centre, network (APN and mode), alarm clocks and temperature
 * threshold, kept per host id beside AlarmHostSim's state (one line each in its answer). Each
 * method takes the text after the 8-character command word and returns the reply payload
 * (AlarmHostSim sends it as "&lt;host id&gt;;&lt;payload&gt;"), or null when the host ignores the command
 * (a malformed value): the app then times out. The firmware versions are this stand-in host's
 * own. Replies:
 * <ul>
 * <li>setTimer0,HH:MM / setTimer1,HH:MM sets the timed arm / disarm, setTimer0 / setTimer1
 * deletes it ("-1:-1"): "setTimer". setDelay0,n (0-90 s arm delay) / setDelay1,n (0-30 s alarm
 * delay): "setDelay". alarmMod1 (GSM and Wi-Fi) / alarmMod2 (Wi-Fi only): "alarmMod".
 * setHosid + 8 digits: "setHosid".</li>
 * <li>checkMor: "checkMor&lt;arm&gt;,&lt;disarm&gt;,&lt;arm delay&gt;,&lt;alarm delay&gt;,&lt;channel&gt;".</li>
 * <li>firmWare: "firmWare&lt;host id&gt;,&lt;host version&gt;,&lt;GSM version&gt;,&lt;IMEI&gt;,&lt;software version&gt;";
 * host id and IMEI are AlarmHostSim's (as checkSet reports them). modiIMEI + 15 digits: "modiIMEI".
 * resetSys puts everything this file keeps back as new (no timers, delays 0, channel 1, no SMS
 * centre, APN, clocks or threshold, mode 1): "resetSys".</li>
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

    static class Timers {
        String arm = "-1:-1", disarm = "-1:-1", delayArm = "0", delaySos = "0", channel = "1";
        String centre = "", apn = ",,,", temp = "";
        int netMode = 1;
        final Map<Integer, String> clocks = new TreeMap<Integer, String>();
    }

    static final String HOST_VERSION = "V2.1", GSM_VERSION = "G1.0", SOFTWARE_VERSION = "S3.2";
    static final String TIME = "([01][0-9]|2[0-3]):[0-5][0-9]";

    static final Map<String, Timers> hosts = new HashMap<String, Timers>();

    public static void reset() {
        hosts.clear();
    }

    static Timers of(AlarmHostSim.Host h) {
        Timers t = hosts.get(h.id);
        if (t == null)
            hosts.put(h.id, t = new Timers());
        return t;
    }

    static String setTimer(AlarmHostSim.Host h, String arg) {
        if (!arg.matches("[01](," + TIME + ")?"))
            return null;
        String time = arg.length() > 1 ? arg.substring(2) : "-1:-1";
        if (arg.charAt(0) == '0')
            of(h).arm = time;
        else
            of(h).disarm = time;
        return "setTimer";
    }

    static String setDelay(AlarmHostSim.Host h, String arg) {
        if (!arg.matches("[01],[0-9]{1,2}") || Integer.parseInt(arg.substring(2)) > (arg.charAt(0) == '0' ? 90 : 30))
            return null;
        if (arg.charAt(0) == '0')
            of(h).delayArm = arg.substring(2);
        else
            of(h).delaySos = arg.substring(2);
        return "setDelay";
    }

    static String alarmMod(AlarmHostSim.Host h, String arg) {
        if (!arg.matches("[12]"))
            return null;
        of(h).channel = arg;
        return "alarmMod";
    }

    static String setHosid(AlarmHostSim.Host h, String arg) {
        if (!arg.matches("[0-9]{8}"))
            return null;
        h.hostId = arg;
        return "setHosid";
    }

    static String checkMor(AlarmHostSim.Host h, String arg) {
        Timers t = of(h);
        return "checkMor" + t.arm + "," + t.disarm + "," + t.delayArm + "," + t.delaySos + "," + t.channel;
    }

    static String firmWare(AlarmHostSim.Host h, String arg) {
        return "firmWare" + h.hostId + "," + HOST_VERSION + "," + GSM_VERSION + "," + h.imei + "," + SOFTWARE_VERSION;
    }

    static String modiIMEI(AlarmHostSim.Host h, String arg) {
        if (!arg.matches("[0-9]{15}"))
            return null;
        h.imei = arg;
        return "modiIMEI";
    }

    static String resetSys(AlarmHostSim.Host h, String arg) {
        hosts.remove(h.id);
        return "resetSys";
    }

    static String setCTsms(AlarmHostSim.Host h, String arg) {
        if (arg.isEmpty())
            return null;
        of(h).centre = arg;
        return "setCTsms";
    }

    static String gprsNetw(AlarmHostSim.Host h, String arg) {
        Timers t = of(h);
        if (arg.isEmpty())
            return "gprsNetw" + t.apn + "," + t.netMode;
        if (arg.split(",", -1).length != 4)
            return null;
        t.apn = arg;
        return "gprsNetw";
    }

    static String setNetMd(AlarmHostSim.Host h, String arg) {
        if (!arg.matches("[0-3]"))
            return null;
        of(h).netMode = Integer.parseInt(arg);
        return "setNetMd";
    }

    static String alarmClk(AlarmHostSim.Host h, String arg) {
        Timers t = of(h);
        if (arg.isEmpty()) {
            StringBuilder b = new StringBuilder("alarmClk");
            for (String c : t.clocks.values())
                b.append(b.length() > 8 ? "," : "").append(c);
            return b.toString();
        }
        if (!arg.matches("[1-5][12][01]{7}" + TIME))
            return null;
        t.clocks.put(arg.charAt(0) - '0', arg);
        return "alarmClk";
    }

    static String setTempe(AlarmHostSim.Host h, String arg) {
        if (arg.isEmpty())
            return "setTempe" + of(h).temp;
        if (!arg.matches("-?[0-9]{1,3}"))
            return null;
        of(h).temp = arg;
        return "setTempe";
    }

    /** The SMS centre set, for the test of GsmCentre (it shows nothing of it). */
    public static String centre(String id) {
        Timers t = hosts.get(id);
        return t == null ? "" : t.centre;
    }
}
