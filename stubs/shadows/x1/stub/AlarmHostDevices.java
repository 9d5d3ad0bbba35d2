package x1.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the P2P SDK stand-in (see ShadowOnlineService): the alarm host's wireless sensors, its
 * eight smart sockets and its linkage output mode, kept per host and answered from that state.
 * Commands are the payload inside "devParam=...;"; a reply is the payload after "<host id>;".
 * <ul>
 * <li>{@code addDevHH<z><16-char id><name>}: z 0 normal zone, 1 stay zone, 2 linkage output; the id
 * starts with BR, BM, BI, BE, BS, BW, BY or LD. Adds the sensor, or renames it and sets its zone
 * when the id is known. Reply {@code addDevHH}; a malformed command gets no reply.</li>
 * <li>{@code deletDev<last 14 chars of the id>}: removes that sensor. Reply {@code deletDev}; no
 * reply when the host has no such sensor.</li>
 * <li>{@code SLDZMODE}: reply {@code SLDZMODE<mode>}, the mode last set (bare when none yet);
 * {@code SLDZMODE10} access, {@code SLDZMODE00} / {@code SLDZMODE01} manipulator off / on: stored
 * and echoed.</li>
 * <li>{@code wireHome}: reply {@code wireHome<gg><s><a><name>,...}, one entry for each socket that
 * has a name (gg 01..08, s 0 off / 1 on, a 1 added by code / 0 not), bare when none.
 * {@code wireHome<gg><s><name>} switches and names socket gg; {@code wireHome<gg><s><name>:<14-char code>}
 * also adds it. Reply {@code wireHome}; no reply for a group outside 01..08 or a code not 14 long.</li>
 * <li>{@link #trip}: a sensor of the host goes off; the host pushes {@code devAlarm<z><16-char id>}.</li>
 * </ul>
 * {@link #sensors} gives the sensor list in the form the host's {@code checkDev} reply ends with:
 * {@code ,<z><16-char id><name>} for each.
 */
final class AlarmHostDevices {

    static final String PREFIXES = "BR BM BI BE BS BW BY LD";

    static class Host {
        final Map<String, String[]> sensors = new LinkedHashMap<String, String[]>(); // id -> zone, name
        final String[][] sockets = new String[8][]; // state, added, name
        String linkage = "";
    }

    static final Map<String, Host> hosts = new LinkedHashMap<String, Host>();

    static void reset() {
        hosts.clear();
    }

    static Host host(String id) {
        Host h = hosts.get(id);
        if (h == null)
            hosts.put(id, h = new Host());
        return h;
    }

    /** The reply to one of these commands; null when the command is not one of them or gets no reply. */
    static String answer(String id, String cmd) {
        Host h = host(id);
        if (cmd.startsWith("addDevHH")) {
            if (cmd.length() < 26 || "012".indexOf(cmd.charAt(8)) < 0 || !PREFIXES.contains(cmd.substring(9, 11)))
                return null;
            h.sensors.put(cmd.substring(9, 25), new String[] { cmd.substring(8, 9), cmd.substring(25) });
            return "addDevHH";
        }
        if (cmd.startsWith("deletDev")) {
            for (String s : h.sensors.keySet())
                if (cmd.length() == 22 && s.endsWith(cmd.substring(8))) {
                    h.sensors.remove(s);
                    return "deletDev";
                }
            return null;
        }
        if (cmd.startsWith("SLDZMODE")) {
            if (cmd.length() == 8)
                return cmd + h.linkage;
            if (!cmd.matches("SLDZMODE(10|00|01)"))
                return null;
            h.linkage = cmd.substring(8);
            return cmd;
        }
        if (cmd.startsWith("wireHome")) {
            if (cmd.length() == 8) {
                StringBuilder b = new StringBuilder("wireHome");
                for (int i = 0; i < 8; i++)
                    if (h.sockets[i] != null)
                        b.append(b.length() > 8 ? "," : "").append(String.format("%02d", i + 1))
                                .append(h.sockets[i][0]).append(h.sockets[i][1]).append(h.sockets[i][2]);
                return b.toString();
            }
            if (!cmd.matches("wireHome0[1-8][01].+"))
                return null;
            int g = cmd.charAt(9) - '1';
            String name = cmd.substring(11);
            String added = h.sockets[g] == null ? "0" : h.sockets[g][1];
            int colon = name.lastIndexOf(':');
            if (colon >= 0) {
                if (name.length() - colon - 1 != 14)
                    return null;
                name = name.substring(0, colon);
                added = "1";
            }
            h.sockets[g] = new String[] { cmd.substring(10, 11), added, name };
            return "wireHome";
        }
        return null;
    }

    /** The host's sensors as its checkDev reply lists them, each after a comma. */
    static String sensors(String id) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String[]> e : host(id).sensors.entrySet())
            b.append(',').append(e.getValue()[0]).append(e.getKey()).append(e.getValue()[1]);
        return b.toString();
    }

    /** Sensor {@code sensor} of host {@code id} goes off: the host pushes its devAlarm, if it knows the sensor. */
    public static void trip(String id, String sensor) {
        String[] s = host(id).sensors.get(sensor);
        if (s != null && ShadowOnlineService.server != null)
            ShadowOnlineService.comData(ShadowOnlineService.server, 107, 0, id + ";devAlarm" + s[0] + sensor);
    }
}
