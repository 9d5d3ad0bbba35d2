package x1.stub;

import com.microembed.sccodec.AudioEncoder;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x1.Studio.Core.OnlineService;
import x1.stub.ShadowOnlineService.Device;

/**
 * Part of the P2P SDK stand-in (ShadowOnlineService hands these calls on): the cameras' side of
 * live video, sound, pan/tilt and picture settings, SD-card replay, and the SDK's AVI recorder.
 * State per camera, kept from call to call: pan, tilt, zoom, iris, cruise mode, presets, flips and
 * the sound it has been sent; its picture settings (203: bri, sat, con, stream, enc = resolution
 * code, rate = fps) and SD recordings are those of {@link CameraSettings}.
 * <ul>
 * <li>Access: an account that lists a camera holds its access password (the owner, or who added it
 * with it); a world line {@code share <account> <device id> <password held>} lists a camera for an
 * account with the password given. A WAN video call is refused with ComData (105, 3) while the
 * held password differs from the camera's; DoSetAccessPswd with the right one sets it.</li>
 * <li>Video call (DoInvite / DoLanInvite): the call id "v<n>"; online, ComData (105, 2 | 3 no
 * permission | 4 not reachable, id) about 0.1 s later; then, until DoMonCloseDialog / DoLanClose
 * with that id, H.264 frames of a moving picture (a white bar crossing a gradient in the camera's
 * own colour) through CallbackFunForDataServer on a thread of its own: Encode 4, the camera's
 * resolution code (enc), IFrame 2 for key frames (every 8th) else 1, TurnType the
 * flip bits (1 vertical, 2 horizontal), Time in ms since the call began; frame rate its fps.</li>
 * <li>Listen (DoWanAudioInvite / DoLanAudioInvite): "a<n>"; online ComData (105, 2 | 4, id) once,
 * LAN nothing; then a 500 Hz tone through CallbackFunForAudioData every 40 ms in the camera's
 * audio type: G711 A-law 320 bytes, G726 80 bytes (silence), PCM 640 bytes. A camera without
 * audio refuses (4, LAN null).</li>
 * <li>Talk (DoWanAudioSayInvite / DoLanAudioSayInvite): "s<n>"; online ComData (106, 1 | 0, id)
 * then (105, 2 | 4, id); AudioData bytes are counted on that camera.</li>
 * <li>SetPTZ 1 left, 2 right, 3 up, 4 down move one step, 0 stops; SetFU 1 zoom in, 0 out; Aperture
 * 1 open, 0 close; AutoControl 1 horizontal, 2 vertical, 3 full cruise, 0 stop; Preset 1 stores the
 * position under 1..16, 2 goes to a stored one (-1 when none); reversal 1 flips vertically, 2
 * horizontally (each toggles); levels 50 brightness, 52 contrast, 53 saturation (answer 1);
 * UpdateResolution keeps the resolution code (1..10; 0 keeps it), kbit/s and fps. 0 is success, -1
 * an unknown or unreachable camera.</li>
 * <li>SD replay (DoMonDowSdData / DoLanDowSdData): "r<n>" for a recording on the camera's SD card;
 * 48 frames (320x240) (a bar in the colour of the file name) through CallbackFunForSdData, then nothing.</li>
 * <li>Recording: InitAviInfo(videoType, fps, w, h, audioType 4 G711 | 3 G726, dir, name) opens dir/name;
 * sccAviRecordVideo / sccAviRecordAudio append chunks 00dc / 01wb; sccRecordClose writes idx1 and the
 * sizes: a RIFF AVI file with an H264 (MJPG for videoType 1) stream and an audio stream.</li>
 * <li>sccYuv2Rgb packs the decoder's output frame (24-bit RGB) into RGB565, little-endian.</li>
 * </ul>
 */
public class Cameras {

    static class Cam {
        int pan, tilt, zoom, iris, cruise, flip;
        long heard; // bytes of talk received
        final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
    }

    static final int[][] SIZES = { {}, { 320, 180 }, { 352, 288 }, { 320, 240 }, { 640, 360 }, { 640, 480 },
            { 704, 480 }, { 704, 576 }, { 1024, 768 }, { 1280, 720 }, { 1280, 1024 } };

    static final Map<String, Cam> cams = new HashMap<String, Cam>();
    static final Map<String, String> held = new HashMap<String, String>(); // "account/device" -> password
    static final Map<String, Thread> calls = new HashMap<String, Thread>();
    static final Map<String, List<byte[]>> clips = new HashMap<String, List<byte[]>>(); // encoded once a run
    static Device talking;
    static int next;
    static RandomAccessFile avi;
    static List<int[]> index;
    static int aviVideo, aviAudio;
    static final int HEADER = 326; // RIFF, hdrl with avih and two strl, the movi list head

    static void reset() {
        synchronized (calls) {
            calls.clear();
        }
        cams.clear();
        held.clear();
        talking = null;
        closeAvi();
    }

    /** World lines of this part: "share <account> <device id> <password held>". */
    static void add(String[] f) {
        if (f[0].equals("share")) {
            ShadowOnlineService.accounts.get(f[1]).devices.put(f[2], ShadowOnlineService.devices.get(f[2]).name);
            held.put(f[1] + "/" + f[2], f[3]);
        }
    }

    static void hold(String id, String pwd) {
        Device d = ShadowOnlineService.devices.get(id);
        if (ShadowOnlineService.session != null && d != null && d.password.equals(pwd))
            held.put(ShadowOnlineService.session.name + "/" + id, pwd);
    }

    /** For tests: a camera's state, "pan=..;tilt=..;zoom=..;iris=..;cruise=..;flip=..;presets=[n@pan/tilt,..];heard=..;calls=..;{picture settings}". */
    public static String state(String id) {
        Device d = ShadowOnlineService.devices.get(id);
        Cam c = cam(d);
        StringBuilder calls = new StringBuilder();
        synchronized (Cameras.calls) {
            for (String k : Cameras.calls.keySet())
                calls.append(k).append(',');
        }
        return "pan=" + c.pan + ";tilt=" + c.tilt + ";zoom=" + c.zoom + ";iris=" + c.iris + ";cruise=" + c.cruise + ";flip=" + c.flip
                + ";presets=" + presets(c) + ";heard=" + c.heard + ";calls=" + calls + ";" + CameraSettings.of(d).video;
    }

    static String presets(Cam c) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<Integer, int[]> p : new java.util.TreeMap<Integer, int[]>(c.presets).entrySet())
            s.append(s.length() > 0 ? "," : "").append(p.getKey()).append('@').append(p.getValue()[0]).append('/').append(p.getValue()[1]);
        return "[" + s + "]";
    }

    static Cam cam(Device d) {
        Cam c = cams.get(d.id);
        if (c == null)
            cams.put(d.id, c = new Cam());
        return c;
    }

    /** The camera a WAN call reaches: in the session's list and online, else null. */
    static Device wan(String id) {
        ShadowOnlineService.Account a = ShadowOnlineService.session;
        Device d = ShadowOnlineService.devices.get(id);
        return a != null && d != null && d.online && a.devices.containsKey(id) ? d : null;
    }

    static Device lan(int hkid) {
        Device d = ShadowOnlineService.lanDevice(hkid);
        return d != null && d.online ? d : null;
    }

    static Device dev(String id, int hkid) {
        return id != null ? wan(id) : lan(hkid);
    }

    // ---- calls ----

    static String video(final OnlineService s, String id, int hkid) {
        final Device d = dev(id, hkid);
        if (id == null && d == null)
            return null;
        String pwd = id == null || d == null ? null : held.get(ShadowOnlineService.session.name + "/" + id);
        final int r = d == null ? 4 : id != null && pwd != null && !pwd.equals(d.password) ? 3 : 2;
        final boolean wan = id != null;
        final String deviceId = id;
        return start("v", new Call() {
            void run(String callId, long t0) throws Exception {
                if (wan)
                    s.CallbackFunForComData(105, r, deviceId.length(), deviceId);
                if (r != 2)
                    return;
                for (int i = 0; live(callId); i++) {
                    Map<String, String> v = CameraSettings.of(d).video;
                    int res = Integer.parseInt(v.get("enc")), fps = Integer.parseInt(v.get("rate"));
                    List<byte[]> clip = clip(d.id, res > 0 && res < SIZES.length ? res : 3);
                    byte[] f = clip.get(i % clip.size());
                    s.CallbackFunForDataServer(callId, f, f.length, 4, res, i % 8 == 0 ? 2 : 1, cam(d).flip, (int) (System.currentTimeMillis() - t0));
                    Thread.sleep(1000 / Math.max(fps, 1));
                }
            }
        });
    }

    static String listen(final OnlineService s, final String id, int hkid) {
        final Device d = dev(id, hkid);
        final boolean ok = d != null && d.audio.length() > 0;
        if (id == null && !ok)
            return null;
        return start("a", new Call() {
            void run(String callId, long t0) throws Exception {
                if (id != null)
                    s.CallbackFunForComData(105, ok ? 2 : 4, id.length(), id);
                AudioEncoder enc = new AudioEncoder();
                enc.init(1, 8000, 8000, 1, 16, 320);
                short[] pcm = new short[320];
                byte[] out = new byte[640];
                for (int n = 0; ok && live(callId); n += 320) {
                    for (int i = 0; i < 320; i++)
                        pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * (n + i) / 8000));
                    int len = d.audio.equals("G711") ? enc.encode(pcm, 640, out, 320) : d.audio.equals("G726") ? 80 : 640;
                    if (d.audio.equals("PCM"))
                        ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
                    if (d.audio.equals("G726"))
                        java.util.Arrays.fill(out, (byte) 0);
                    s.CallbackFunForAudioData(out, len, 0);
                    Thread.sleep(40);
                }
            }
        });
    }

    static String talk(final OnlineService s, final String id, int hkid) {
        final Device d = dev(id, hkid);
        final boolean ok = d != null && d.audio.length() > 0;
        if (id == null && !ok)
            return null;
        talking = ok ? d : null;
        return start("s", new Call() {
            void run(String callId, long t0) {
                if (id != null) {
                    s.CallbackFunForComData(106, ok ? 1 : 0, id.length(), id);
                    s.CallbackFunForComData(105, ok ? 2 : 4, id.length(), id);
                }
            }
        });
    }

    static int heard(byte[] data, int len) {
        if (talking == null)
            return -1;
        cam(talking).heard += len;
        return 0;
    }

    static String replay(final OnlineService s, String id, int hkid, final String file) {
        final Device d = dev(id, hkid);
        boolean has = false;
        for (String[] r : d == null ? new ArrayList<String[]>() : CameraSettings.of(d).records)
            has |= r[0].equals(file);
        if (!has)
            return null;
        return start("r", new Call() {
            void run(String callId, long t0) throws Exception {
                List<byte[]> clip = clip(file, 3);
                for (int i = 0; i < 48 && live(callId); i++) {
                    byte[] f = clip.get(i % clip.size());
                    s.CallbackFunForSdData(f, f.length, 4, 3, i % 8 == 0 ? 2 : 1, 0);
                    Thread.sleep(66);
                }
            }
        });
    }

    static int close(String callId) {
        synchronized (calls) {
            Thread t = calls.remove(callId);
            if (t == null)
                return -1;
            if (callId.startsWith("s"))
                talking = null;
        }
        return 0;
    }

    abstract static class Call {
        abstract void run(String callId, long t0) throws Exception;
    }

    static String start(String kind, final Call c) {
        final String callId = kind + (++next);
        Thread t = new Thread() {
            public void run() {
                try {
                    Thread.sleep(100); // after the app has noted the call id
                    c.run(callId, System.currentTimeMillis());
                } catch (Exception e) {
                    // the call ends
                }
            }
        };
        t.setDaemon(true);
        synchronized (calls) {
            calls.put(callId, t);
        }
        t.start();
        return callId;
    }

    static boolean live(String callId) {
        synchronized (calls) {
            return calls.get(callId) == Thread.currentThread();
        }
    }

    /** 32 frames of the moving picture of a camera (or an SD file) at a resolution code, H.264. */
    static List<byte[]> clip(String name, int res) {
        String key = name + "@" + res;
        synchronized (clips) {
            List<byte[]> clip = clips.get(key);
            if (clip != null)
                return clip;
            int w = SIZES[res][0], h = SIZES[res][1], hue = name.hashCode();
            H264Encoder enc = H264Encoder.createH264Encoder();
            enc.setKeyInterval(8);
            clip = new ArrayList<byte[]>();
            for (int f = 0; f < 32; f++) {
                Picture p = Picture.create(w, h, ColorSpace.YUV420J);
                byte[] y = p.getPlaneData(0), u = p.getPlaneData(1), v = p.getPlaneData(2);
                for (int j = 0; j < h; j++)
                    for (int i = 0; i < w; i++)
                        y[j * w + i] = (byte) (Math.abs(i - f * w / 32) < w / 16 ? 107 : 40 + j * 100 / h - 128);
                java.util.Arrays.fill(u, (byte) ((hue & 127) - 64));
                java.util.Arrays.fill(v, (byte) ((hue >> 8 & 127) - 64));
                ByteBuffer out = enc.encodeFrame(p, ByteBuffer.allocate(w * h * 2)).getData();
                byte[] b = new byte[out.remaining()];
                out.get(b);
                clip.add(b);
            }
            clips.put(key, clip);
            return clip;
        }
    }

    // ---- camera controls ----

    static int control(String id, int hkid, String what, int v, int ch) {
        Device d = dev(id, hkid);
        if (d == null)
            return -1;
        Cam c = cam(d);
        if (what.equals("ptz")) {
            c.pan += v == 1 ? -1 : v == 2 ? 1 : 0;
            c.tilt += v == 3 ? 1 : v == 4 ? -1 : 0;
        } else if (what.equals("zoom"))
            c.zoom += v == 1 ? 1 : v == 0 ? -1 : 0;
        else if (what.equals("iris"))
            c.iris += v == 1 ? 1 : -1;
        else if (what.equals("cruise"))
            c.cruise = v;
        else if (what.equals("flip"))
            c.flip ^= v;
        return 0;
    }

    static int preset(String id, int hkid, int type, int n) {
        Device d = dev(id, hkid);
        if (d == null || n < 1 || n > 16)
            return -1;
        Cam c = cam(d);
        if (type == 1) {
            c.presets.put(n, new int[] { c.pan, c.tilt, c.zoom });
            return 0;
        }
        int[] p = c.presets.get(n);
        if (p == null)
            return -1;
        c.pan = p[0];
        c.tilt = p[1];
        c.zoom = p[2];
        return 0;
    }

    static int level(String id, int hkid, int flag, int level) {
        Device d = dev(hkid > 0 ? null : id, hkid);
        String key = flag == 50 ? "bri" : flag == 52 ? "con" : flag == 53 ? "sat" : null;
        if (d == null || key == null)
            return -1;
        CameraSettings.of(d).video.put(key, String.valueOf(level));
        return 1;
    }

    static int resolution(String id, int hkid, int res, int stream, int fps) {
        Device d = dev(hkid > 0 ? null : id, hkid);
        if (d == null || stream <= 0 || fps <= 0)
            return -1;
        Map<String, String> v = CameraSettings.of(d).video;
        if (res > 0 && res < SIZES.length)
            v.put("enc", String.valueOf(res));
        v.put("stream", String.valueOf(stream));
        v.put("rate", String.valueOf(fps));
        return 0;
    }


    static int yuv2rgb(byte[] frame, byte[] out, int w, int h) {
        if (frame == null || out == null || frame.length < w * h * 3 || out.length < w * h * 2)
            return -1;
        for (int i = 0; i < w * h; i++) {
            int c = (frame[3 * i] & 0xf8) << 8 | (frame[3 * i + 1] & 0xfc) << 3 | (frame[3 * i + 2] & 255) >> 3;
            out[2 * i] = (byte) c;
            out[2 * i + 1] = (byte) (c >> 8);
        }
        return 0;
    }

    // ---- the AVI recorder: called from the main, the SDK's audio and the decoder threads, so one at a time ----

    static synchronized int openAvi(int videoType, int fps, int w, int h, int audioType, String dir, String name) {
        closeAvi();
        try {
            avi = new RandomAccessFile(new File(dir, name), "rw");
            avi.setLength(0);
            ByteBuffer b = ByteBuffer.allocate(HEADER).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(0).put("AVI ".getBytes());
            b.put("LIST".getBytes()).putInt(4 + 64 + 12 + 64 + 48 + 12 + 64 + 26).put("hdrl".getBytes());
            b.put("avih".getBytes()).putInt(56).putInt(1000000 / Math.max(fps, 1)).putInt(0).putInt(0).putInt(0x10)
                    .putInt(0).putInt(0).putInt(2).putInt(0).putInt(w).putInt(h).putInt(0).putInt(0).putInt(0).putInt(0);
            b.put("LIST".getBytes()).putInt(4 + 64 + 48).put("strl".getBytes());
            b.put("strh".getBytes()).putInt(56).put("vids".getBytes()).put((videoType == 1 ? "MJPG" : "H264").getBytes())
                    .putInt(0).putInt(0).putInt(0).putInt(1).putInt(fps).putInt(0).putInt(0).putInt(0).putInt(-1).putInt(0).putLong(0);
            b.put("strf".getBytes()).putInt(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                    .put((videoType == 1 ? "MJPG" : "H264").getBytes()).putInt(w * h * 3).putInt(0).putInt(0).putInt(0).putInt(0);
            b.put("LIST".getBytes()).putInt(4 + 64 + 26).put("strl".getBytes());
            int rate = audioType == 4 ? 8000 : 2000;
            b.put("strh".getBytes()).putInt(56).put("auds".getBytes()).putInt(0).putInt(0).putInt(0).putInt(0)
                    .putInt(1).putInt(rate).putInt(0).putInt(0).putInt(0).putInt(-1).putInt(1).putLong(0);
            b.put("strf".getBytes()).putInt(18).putShort((short) (audioType == 4 ? 6 : 0x64)).putShort((short) 1).putInt(8000)
                    .putInt(rate).putShort((short) 1).putShort((short) (audioType == 4 ? 8 : 2)).putShort((short) 0);
            b.put("LIST".getBytes()).putInt(4).put("movi".getBytes());
            avi.write(b.array());
            index = new ArrayList<int[]>();
            aviVideo = aviAudio = 0;
            return 0;
        } catch (IOException e) {
            avi = null;
            return -1;
        }
    }

    static synchronized int chunk(boolean video, byte[] data, int len) {
        if (avi == null || data == null || len <= 0)
            return -1;
        try {
            long at = avi.length();
            ByteBuffer b = ByteBuffer.allocate(8 + len + (len & 1)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put((video ? "00dc" : "01wb").getBytes()).putInt(len).put(data, 0, len);
            avi.seek(at);
            avi.write(b.array());
            index.add(new int[] { video ? 0 : 1, (int) (at - HEADER + 4), len });
            if (video)
                aviVideo++;
            else
                aviAudio += len;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    static synchronized int closeAvi() {
        if (avi == null)
            return -1;
        try {
            long movi = avi.length() - HEADER + 4;
            ByteBuffer b = ByteBuffer.allocate(8 + 16 * index.size()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("idx1".getBytes()).putInt(16 * index.size());
            for (int[] e : index)
                b.put((e[0] == 0 ? "00dc" : "01wb").getBytes()).putInt(e[0] == 0 ? 0x10 : 0).putInt(e[1]).putInt(e[2]);
            avi.seek(avi.length());
            avi.write(b.array());
            ByteBuffer n = ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            avi.seek(4);
            avi.write(n.putInt(0, (int) avi.length() - 8).array());
            avi.seek(HEADER - 8);
            avi.write(n.putInt(0, (int) movi).array());
            avi.seek(12 + 12 + 8 + 16);
            avi.write(n.putInt(0, aviVideo).array());
            avi.seek(12 + 12 + 64 + 12 + 8 + 32);
            avi.write(n.putInt(0, aviVideo).array());
            avi.seek(12 + 12 + 64 + 12 + 64 + 48 + 12 + 8 + 32);
            avi.write(n.putInt(0, aviAudio).array());
            avi.close();
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            avi = null;
        }
    }
}
