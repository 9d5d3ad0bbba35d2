package x1.stub;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the alarm-host stand-in (AlarmHostSim): the commands for the host's wireless sensors
 * (kept in AlarmHostSim.Host.sensors, which checkDev lists and alarms name), its eight smart
 * sockets and its linkage output mode, answered from that state. Command and reply are the payload
 * inside "devParam=...;" and after "&lt;host id&gt;;"; null means no reply (the app's 15 s timeout).
 * <ul>
 * <li>addDevHH&lt;z&gt;&lt;16-char id&gt;&lt;name&gt; → addDevHH: z 0 normal, 1 stay zone, 2 linkage output; the id
 * starts with BR, BM, BI, BE, BS, BW, BY or LD. Adds the sensor, or renames it and sets its zone
 * when the host has it. No reply to a malformed command.</li>
 * <li>deletDev&lt;last 14 chars of the id&gt; → deletDev, the sensor removed; no reply when the host
 * has no such sensor.</li>
 * <li>SLDZMODE → SLDZMODE&lt;mode&gt;, the mode last set (bare when none yet); SLDZMODE10 (access),
 * SLDZMODE00 / SLDZMODE01 (manipulator off / on) → the same text, the mode stored.</li>
 * <li>wireHome → wireHome&lt;gg&gt;&lt;s&gt;&lt;a&gt;&lt;name&gt;,... one entry a socket that has a name (gg 01-08,
 * s 0 off / 1 on, a 1 added with its code / 0 not), bare when none. wireHome&lt;gg&gt;&lt;s&gt;&lt;name&gt;
 * switches and names socket gg, wireHome&lt;gg&gt;&lt;s&gt;&lt;name&gt;:&lt;14-char code&gt; also adds it → wireHome.
 * No reply for a group outside 01-08 or a code not 14 long.</li>
 * </ul>
 */
final class AlarmHostDevices {

    static class Extra {
        final String[][] sockets = new String[8][]; // state, added, name
        String linkage = "";
    }

    static final Map<String, Extra> extras = new HashMap<String, Extra>();

    static void reset() {
        extras.clear();
    }

    static Extra extra(AlarmHostSim.Host h) {
        Extra e = extras.get(h.id);
        if (e == null)
            extras.put(h.id, e = new Extra());
        return e;
    }

    static String addDev(AlarmHostSim.Host h, String arg) {
        if (!arg.matches("[012](BR|BM|BI|BE|BS|BW|BY|LD).{14}.+"))
            return null;
        h.sensors.put(arg.substring(1, 17), arg.charAt(0) + arg.substring(17));
        return "addDevHH";
    }

    static String deletDev(AlarmHostSim.Host h, String arg) {
        for (String id : h.sensors.keySet())
            if (arg.length() == 14 && id.endsWith(arg)) {
                h.sensors.remove(id);
                return "deletDev";
            }
        return null;
    }

    static String linkage(AlarmHostSim.Host h, String arg) {
        Extra e = extra(h);
        if (arg.isEmpty())
            return "SLDZMODE" + e.linkage;
        if (!arg.matches("10|00|01"))
            return null;
        e.linkage = arg;
        return "SLDZMODE" + arg;
    }

    static String wireHome(AlarmHostSim.Host h, String arg) {
        String[][] sockets = extra(h).sockets;
        if (arg.isEmpty()) {
            StringBuilder b = new StringBuilder("wireHome");
            for (int i = 0; i < 8; i++)
                if (sockets[i] != null)
                    b.append(b.length() > 8 ? "," : "").append('0').append(i + 1)
                            .append(sockets[i][0]).append(sockets[i][1]).append(sockets[i][2]);
            return b.toString();
        }
        if (!arg.matches("0[1-8][01].+"))
            return null;
        int g = arg.charAt(1) - '1';
        String name = arg.substring(3);
        String added = sockets[g] == null ? "0" : sockets[g][1];
        int colon = name.lastIndexOf(':');
        if (colon >= 0) {
            if (name.length() - colon - 1 != 14)
                return null;
            name = name.substring(0, colon);
            added = "1";
        }
        sockets[g] = new String[] { arg.substring(2, 3), added, name };
        return "wireHome";
    }
}
