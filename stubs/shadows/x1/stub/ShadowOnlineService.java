package x1.stub;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import x1.Studio.Ali.Global;
import x1.Studio.Core.OnlineService;

/**
 * Stand-in for the vendor's P2P SDK behind OnlineService's native methods (the libraries
 * chinalink, system and captetown1): the cloud server with its accounts, and the cameras and
 * alarm hosts, online and on the LAN. A Robolectric shadow: Robolectric instruments
 * OnlineService, so its System.loadLibrary calls do nothing and each native method runs the
 * {@code @Implementation} below. It contacts no address; the login host it is given is not used.
 * <p>
 * The world it starts from is read from stubs/world.txt (the format is written at its top) and
 * lives in memory, reset after each test by {@link #reset} (called through StubShadows). A test
 * may add to it with {@link #add} and switch a device on or off line with {@link #setOnline}.
 * The fastest-server probe measures nothing and names no server. Every answer is computed from that state and the call's
 * arguments, and comes back later on the main looper through the service's own
 * {@code CallbackFunFor...} methods, in the formats that OnlineService parses:
 * <ul>
 * <li>Login: ComData Type 0, Result 0 ok, 1 wrong password, 13 unknown user. Registration: 0 done,
 * 9 name taken. Forgotten password: 0 when the e-mail is the account's, else 1.</li>
 * <li>Device list (GetItem): one item a device (a hkdvr: one a channel), index 0 last, the text as
 * TerminalResolveData reads it, {@code devid=..;name=..;type=..;channel=..;channels=..;audio=..;online=1|0;owner=1|0;},
 * in the charset of Global.getLocal. A device going on or off line: ComData 101 / 102 with its id.</li>
 * <li>Add (103): 1 added, 2 unknown id, 0 already in the list, 5 wrong access password. Rename
 * (112) and delete (113): 1 done, 0 not in the list. Access password (115): 1 ok, 0 wrong.</li>
 * <li>LAN search: CallbackFunForLanDate(id, type, hkid, channels for a hkdvr else 0, 1, audio) for
 * each online device on the LAN; while the phone's Wi-Fi (WifiManager's connection) is a camera's own
 * access point (world.txt's {@code ap} line), for that camera alone, if online.</li>
 * </ul>
 * Live video and sound, camera controls, SD replay and the AVI recorder: see {@link Cameras}. Device
 * settings and the SD card listing: {@link CameraSettings}. Alarm-host commands go to {@link AlarmHostSim}.
 */
@Implements(OnlineService.class)
public class ShadowOnlineService {

    static final int FAIL = -1;

    static class Account {
        String name, password, mail;
        final Map<String, String> devices = new LinkedHashMap<String, String>(); // id -> name shown
    }

    static class Device {
        String id, type, password, owner, audio, name, ap;
        int channels, hkid;
        boolean online, lan;
    }

    static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    static final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    static Account session; // the logged-in account
    static OnlineService server; // the service the session answers to

    static {
        reset();
    }

    @RealObject
    OnlineService real;

    @Resetter
    public static void reset() {
        accounts.clear();
        devices.clear();
        session = null;
        server = null;
        Cameras.reset();
        AlarmHostSim.reset();
        CameraSettings.reset();
        for (String line : world())
            add(line);
    }

    /** The lines of the world file, stubs/world.txt. */
    static List<String> world() {
        try {
            return Files.readAllLines(Paths.get("stubs", "world.txt"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds one line in the world file's format (an account or a device) to the world. */
    public static void add(String line) {
        String[] f = line.trim().split("\\s+", 11);
        if (f[0].equals("account")) {
            account(f[1], f[2], f[3]);
        } else if (f[0].equals("device")) {
            Device d = new Device();
            d.id = f[1];
            d.type = f[2];
            d.channels = Integer.parseInt(f[3]);
            d.password = f[4];
            d.owner = f[5].equals("-") ? null : f[5];
            d.online = f[6].equals("1");
            d.hkid = Integer.parseInt(f[7]);
            d.lan = f[8].equals("1");
            d.audio = f[9].equals("-") ? "" : f[9];
            d.name = f[10];
            devices.put(d.id, d);
            if (d.owner != null)
                accounts.get(d.owner).devices.put(d.id, d.name);
        } else if (f[0].equals("ap"))
            devices.get(f[1]).ap = f[2];
        else
            Cameras.add(f);
    }

    static void account(String name, String password, String mail) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.mail = mail;
        accounts.put(name, a);
    }

    /** Switches a device on or off line; the logged-in account that lists it is told (101 / 102). */
    public static void setOnline(String id, boolean online) {
        devices.get(id).online = online;
        if (session != null && session.devices.containsKey(id))
            comData(server, online ? 101 : 102, 0, id);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void comData(final OnlineService s, final int type, final int result, final String buf) {
        post(new Runnable() {
            public void run() {
                s.CallbackFunForComData(type, result, buf.length(), buf);
            }
        });
    }

    // ---- accounts ----

    @Implementation
    protected int StartLogin(String user, String pass, String ip) {
        Account a = accounts.get(user);
        int r = a == null ? 13 : a.password.equals(pass) ? 0 : 1;
        session = r == 0 ? a : null;
        server = real;
        comData(real, 0, r, "");
        return 0;
    }

    @Implementation
    protected int RegionMonServer() {
        final boolean in = session != null;
        post(new Runnable() {
            public void run() {
                real.CallbackFunForRegionMonServer(in ? 1 : 0);
            }
        });
        return 0;
    }

    @Implementation
    protected int QuitSysm() {
        session = null;
        return 0;
    }

    @Implementation
    protected int DoRegistrationUser(String user, String pwd, String mail, String host) {
        boolean taken = accounts.containsKey(user);
        if (!taken)
            account(user, pwd, mail);
        comData(real, 0, taken ? 9 : 0, "");
        return 0;
    }

    @Implementation
    protected int DoSetUserPassword(String user, String mail, String host) {
        Account a = accounts.get(user);
        comData(real, 0, a != null && a.mail.equalsIgnoreCase(mail) ? 0 : 1, "");
        return 0;
    }

    @Implementation
    protected int SysUpdatePasswd(String pwd) {
        if (session == null)
            return FAIL;
        session.password = pwd;
        return 0;
    }

    // ---- the device list and its management ----

    @Implementation
    protected int GetItem(int i) {
        final List<String> items = new ArrayList<String>();
        if (session != null)
            for (Map.Entry<String, String> e : session.devices.entrySet()) {
                Device d = devices.get(e.getKey());
                boolean dvr = d.type.equals("hkdvr");
                for (int ch = dvr ? 1 : 0; ch <= (dvr ? d.channels : 0); ch++)
                    items.add("devid=" + d.id + ";name=" + e.getValue() + ";type=" + d.type + ";channel=" + ch
                            + ";channels=" + d.channels + ";audio=" + d.audio + ";online=" + (d.online ? 1 : 0)
                            + ";owner=" + (session.name.equals(d.owner) ? 1 : 0) + ";");
            }
        post(new Runnable() {
            public void run() {
                String charset = Global.getLocal(real);
                if (items.isEmpty())
                    real.CallbackFunForGetItem(null, 0);
                for (int k = items.size() - 1; k >= 0; k--)
                    real.CallbackFunForGetItem(items.get(k).getBytes(Charset.forName(charset)), k);
            }
        });
        return 0;
    }

    @Implementation
    protected int DoWanAddDev(String id, String alias, String pwd, int p) {
        if (session == null)
            return FAIL;
        Device d = devices.get(id);
        int r = d == null ? 2 : session.devices.containsKey(id) ? 0 : d.password.equals(pwd) ? 1 : 5;
        if (r == 1) {
            session.devices.put(id, alias == null || alias.length() == 0 ? d.name : alias);
            if (d.owner == null)
                d.owner = session.name;
        }
        comData(real, 103, r, id);
        return 0;
    }

    @Implementation
    protected int DoWanDeleteDev(String id, int p) {
        if (session == null)
            return FAIL;
        comData(real, 113, session.devices.remove(id) != null ? 1 : 0, id);
        return 0;
    }

    @Implementation
    protected int DoWanUpdateDev(String id, byte[] name, int size, int p) {
        if (session == null)
            return FAIL;
        boolean has = session.devices.containsKey(id);
        if (has)
            session.devices.put(id, new String(name, 0, size, Charset.forName(Global.getLocal(real))));
        comData(real, 112, has ? 1 : 0, id);
        return 0;
    }

    @Implementation
    protected int DoSetAccessPswd(String id, String pwd, int popedom, int p) {
        Device d = devices.get(id);
        Cameras.hold(id, pwd);
        comData(real, 115, d != null && d.password.equals(pwd) ? 1 : 0, id);
        return 0;
    }

    @Implementation
    protected int DoSetAccessPswdEX(String id, String pwd, String old, int popedom, int level) {
        Device d = devices.get(id);
        boolean ok = d != null && d.password.equals(old);
        if (ok)
            d.password = pwd;
        comData(real, 115, ok ? 1 : 0, id);
        return 0;
    }

    // ---- LAN ----

    // The LAN module needs no set-up here: the app's Tool.IsLanInit outlives a test, this state does not.
    @Implementation
    protected int LanInit() {
        return 0;
    }

    @Implementation
    protected int LanPresent() {
        final List<Device> found = new ArrayList<Device>();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi.getConnectionInfo().getSSID().replace("\"", "");
        Device ap = null;
        for (Device d : devices.values())
            if (ssid.equals(d.ap))
                ap = d;
        for (Device d : devices.values())
            if (ap != null ? d == ap && d.online : d.lan && d.online)
                found.add(d);
        post(new Runnable() {
            public void run() {
                for (Device d : found)
                    real.CallbackFunForLanDate(d.id, d.type, d.hkid, d.type.equals("hkdvr") ? d.channels : 0, 1, d.audio);
            }
        });
        return 0;
    }

    @Implementation
    protected int QuitLan() {
        return 0;
    }

    // ---- fastest-server probe: no rate can be measured here, so no server is named ----

    @Implementation
    protected int sccInitIPRate() {
        return 0;
    }

    @Implementation
    protected int sccAddTestSrvIP(String host) {
        return 0;
    }

    @Implementation
    protected int sccStartCheckRate(String ip) {
        return 0;
    }

    // ---- alarm-host commands "devParam=<cmd>;" ----

    static Device lanDevice(int hkid) {
        for (Device d : devices.values())
            if (d.lan && d.hkid == hkid)
                return d;
        return null;
    }

    @Implementation
    protected int sccWanSendData(String id, String data, int p) {
        return AlarmHostSim.send(real, devices.get(id), data, true);
    }

    @Implementation
    protected int sccLanSendData(int hkid, String data, int p) {
        return AlarmHostSim.send(real, lanDevice(hkid), data, false);
    }

    // ---- video and audio, SD card, recording, settings; the plain failure ----

    @Implementation protected int RegionDataServer() { return 0; }
    @Implementation protected int RegionAudioServer() { return 0; }
    @Implementation protected String DoInvite(String id, String type, int ch, int stream) { return Cameras.video(real, id, 0); }
    @Implementation protected String DoLanInvite(int hkid, String type, int ch, int stream) { return Cameras.video(real, null, hkid); }
    @Implementation protected int DoMonCloseDialog(String id, String callId) { return Cameras.close(callId); }
    @Implementation protected int DoLanClose(String callId) { return Cameras.close(callId); }
    @Implementation protected String DoWanAudioInvite(String id, String fmt, int len, int p) { return Cameras.listen(real, id, 0); }
    @Implementation protected String DoWanAudioSayInvite(String id, String fmt, int len, int p) { return Cameras.talk(real, id, 0); }
    @Implementation protected String DoLanAudioInvite(int hkid, String fmt, int len, int p) { return Cameras.listen(real, null, hkid); }
    @Implementation protected String DoLanAudioSayInvite(int hkid, String fmt, int len, int p) { return Cameras.talk(real, null, hkid); }
    @Implementation protected int AudioData(byte[] data, int len, int time, String fmt) { return Cameras.heard(data, len); }
    @Implementation protected int SetPTZ(String id, int dir, int ch) { return Cameras.control(id, 0, "ptz", dir, ch); }
    @Implementation protected int SetFU(String id, int focal, int ch) { return Cameras.control(id, 0, "zoom", focal, ch); }
    @Implementation protected int AutoControl(String id, int type, int ch) { return Cameras.control(id, 0, "cruise", type, ch); }
    @Implementation protected int Preset(String id, int type, int preset) { return Cameras.preset(id, 0, type, preset); }
    @Implementation protected int Aperture(String id, int flag, int ch) { return Cameras.control(id, 0, "iris", flag, ch); }
    @Implementation protected int LanSetPTZ(int hkid, int dir, int ch) { return Cameras.control(null, hkid, "ptz", dir, ch); }
    @Implementation protected int LanSetFU(int hkid, int focal, int ch) { return Cameras.control(null, hkid, "zoom", focal, ch); }
    @Implementation protected int LanAutoControl(int hkid, int type, int ch) { return Cameras.control(null, hkid, "cruise", type, ch); }
    @Implementation protected int LanPreset(int hkid, int type, int preset) { return Cameras.preset(null, hkid, type, preset); }
    @Implementation protected int LanAperture(int hkid, int flag, int ch) { return Cameras.control(null, hkid, "iris", flag, ch); }
    @Implementation protected int DoLocalVideoReversal(int hkid, short reverse, int p) { return Cameras.control(null, hkid, "flip", reverse, 0); }
    @Implementation protected int DoWanVideoReversal(String id, short reverse, int p) { return Cameras.control(id, 0, "flip", reverse, 0); }
    @Implementation protected int DoMonSetLevel(int flag, String id, int level, int ch) { return Cameras.level(id, 0, flag, level); }
    @Implementation protected int DoLanMonSetLevel(int flag, String id, int hkid, int level, int ch) { return Cameras.level(id, hkid, flag, level); }
    @Implementation protected int DoMonUpdateResolution(String id, int res, int stream, int rate) { return Cameras.resolution(id, 0, res, stream, rate); }
    @Implementation protected int DoLocalMonUpdateResolution(String id, int hkid, int res, int stream, int rate) { return Cameras.resolution(id, hkid, res, stream, rate); }
    @Implementation protected int DoMonSDReadData(String id, int page, int size, int p) { return CameraSettings.readSdWan(real, id, page, size); }
    @Implementation protected int DoLanReadSdData(int hkid, int page, int size, int p) { return CameraSettings.readSdLan(real, hkid, page, size); }
    @Implementation protected int RegionSdDataServer() { return 0; }
    @Implementation protected String DoMonDowSdData(String id, String file, int p) { return Cameras.replay(real, id, 0, file); }
    @Implementation protected String DoLanDowSdData(int hkid, String file, int p) { return Cameras.replay(real, null, hkid, file); }
    @Implementation protected int DoMonDeletePhoto(String id, int del, String file) { return CameraSettings.deleteWan(real, id, del, file); }
    @Implementation protected int DoLocalMonDeletePhoto(int hkid, int del, String file) { return CameraSettings.deleteLan(real, hkid, del, file); }
    @Implementation protected int DoLocalMonFormatSD(int hkid, int p) { return CameraSettings.format(real, hkid); }
    @Implementation protected int InitAviInfo(int vt, int rate, int w, int h, int at, String dir, String file) { return Cameras.openAvi(vt, rate, w, h, at, dir, file); }
    @Implementation protected int sccAviRecordVideo(byte[] data, int len) { return Cameras.chunk(true, data, len); }
    @Implementation protected int sccAviRecordAudio(byte[] data, int len) { return Cameras.chunk(false, data, len); }
    @Implementation protected int sccRecordClose() { return Cameras.closeAvi(); }
    @Implementation protected int sccYuv2Rgb(byte[] yuv, byte[] out, int w, int h) { return Cameras.yuv2rgb(yuv, out, w, h); }
    @Implementation protected int sccRgb2YUV(String file, byte[] out, int w, int h) { return FAIL; }
    @Implementation protected int GetWanSysDevInfo(String id, int type) { return FAIL; }
    @Implementation protected int GetLanSysDevInfo(int hkid, String id, int type) { return FAIL; }
    @Implementation protected String GetWanSysInfo(int type, String id) { return null; }
    @Implementation protected String GetLanSysInfo(int type, String id) { return CameraSettings.info(real, type, id); }
    @Implementation protected int SetWanSysInfo(int type, String id, String buf, int ch) { return CameraSettings.setWan(real, type, id, buf, ch); }
    @Implementation protected int SetLanSysInfo(int hkid, int type, String buf, int ch) { return CameraSettings.setLan(real, hkid, type, buf, ch); }
    @Implementation protected int SetLanDevIP(int flag, int hkid, String info) { return FAIL; }
    @Implementation protected int SetLanSdParam(int hkid, String param) { return FAIL; }
    @Implementation protected int SetLanWifi(int flag, int open, int hkid, String wifi) { return CameraSettings.setWifi(real, flag, open, hkid, wifi); }
    @Implementation protected int DoLanGetWifiSid(int hkid, String mac, int p) { return CameraSettings.wifiList(real, hkid, mac); }
    @Implementation protected int DoLocalMonDevIoAram(int hkid, int value, int index) { return FAIL; }
    @Implementation protected int DoMonDevIoAram(int hkid, int value, int index) { return FAIL; }
    @Implementation protected int DoLocalAlarmSensitivity(String id, int hkid, int value, int p) { return CameraSettings.sensitivityLan(real, hkid, value); }
    @Implementation protected int DoMonAlarmSensitivity(String id, int value, int p) { return CameraSettings.sensitivityWan(real, id, value); }
    @Implementation protected int DoLocalMonGetAlarmEmail(int hkid, int p) { return CameraSettings.getMailLan(real, hkid); }
    @Implementation protected int DoMonGetAlarmEmail(String id, int p) { return CameraSettings.getMailWan(real, id); }
    @Implementation protected int DoLocalMonSetAlarmEmail(int hkid, String mail, int p) { return CameraSettings.setMailLan(real, hkid, mail); }
    @Implementation protected int DoMonSetAlarmEmail(String id, String mail, int p) { return CameraSettings.setMailWan(real, id, mail); }
    @Implementation protected static int sccGetNasParam(int hkid, int flag, String ip) { return CameraSettings.getNas(hkid, flag, ip); }
    @Implementation protected static int sccSetNasParam(int hkid, int open, int audio, int size, String dir) { return CameraSettings.setNas(hkid, open, audio, size, dir); }
    @Implementation protected static int sccDoGetLanAlarmPhone(int hkid, int p) { return CameraSettings.getPhonesLan(hkid); }
    @Implementation protected static int sccDoSetLanAlarmPhone(int hkid, String info, int p) { return CameraSettings.setPhonesLan(hkid, info); }
    @Implementation protected static int sccDoSetLan433Alarm(int hkid, String info, int p) { return CameraSettings.place(hkid, info); }
    @Implementation protected static int sccDoGetWanAlarmPhone(String id, int p) { return CameraSettings.getPhonesWan(id); }
    @Implementation protected static int sccDoSetWanAlarmPhone(String id, String info, int p) { return CameraSettings.setPhonesWan(id, info); }
    @Implementation protected static String sccDecodeBuf(String buf) { return null; }
    @Implementation protected int sccGetLANInfo(String id, int hkid, int opt, int type, int ch) { return FAIL; }
    @Implementation protected int sccSetLANInfo(String id, int hkid, int opt, String buf, int type, int ch) { return FAIL; }
    @Implementation protected int DoGetPushPhoneInfo(String token) { return FAIL; }
    @Implementation protected int DoRegistrationPushPhone(String token, String client, int phone, int offline, int alarm, int io) { return FAIL; }
    @Implementation protected int DoWanAddMyDev(String info, int p) { return FAIL; }
    @Implementation protected int DoMonPenetrateData(String id, String data, int p) { return FAIL; }
    @Implementation protected int DoLanSendDevInvite(int hkid, String file, int type, int count) { return FAIL; }
    @Implementation protected int SendDevData(byte[] data, int len, int p) { return FAIL; }
    @Implementation protected int sccSetLibType(int type) { return FAIL; }
}
