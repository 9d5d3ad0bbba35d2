/*
 * Runs as an Android Service that sits in front of a native monitoring SDK loaded from shared
 * libraries, reaching internet devices by device id and LAN devices by hkid. UI clients bind and
 * call ServiceBinder methods, which check their arguments and forward to the native methods
 * declared at the end of the class. The native side calls back into the public CallbackFun
 * methods, often on its own threads. Each callback packs its result into a Message and posts it to
 * a MessageHandler, which fans the result out to the matching RemoteCallbackList and shows toasts.
 * CallType, IsSay and the call id fields are shared between binder methods and handler cases, and
 * they decide how connection status codes are read. Listening runs a decoder thread that drains
 * AudioQueue into an AudioTrack, and talk-back runs an encoder thread that reads the microphone
 * and passes frames to native AudioData.
 */
package x1.Studio.Core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import com.microembed.sccodec.AudioDecoder;
import com.microembed.sccodec.AudioEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import x.Studio.Kernel.SubThreadUncaughtExceptionHandler;
import x.bailing.alarm.R;

import x1.Studio.Ali.Global;
import x1.Studio.Ali.VideoConfig.SdFileInfo;
import x1.Studio.Ali.VideoConfig.WifiInfo;
import x1.activity.Consts;
import x1.oem.UI.xToast;

public class OnlineService extends Service implements IServiceCall {

    /**
     * The Tag constants are the Message.what codes shared by the posting sites in the callbacks
     * and binder and the switch in MessageHandler.handleMessage, so every value must stay
     * distinct. This one carries the result of RegionMonServer, and the handler passes it only to
     * the first registered online callback.
     */
    public static final int TagOfRegionMonServerCallBack = 2;// 登录返回

    /**
     * Posted when the device list from CallbackFunForGetItem is complete. Its arg1 says whether
     * this is the first list after a login, which chooses the callback list that is told.
     */
    public static final int TagOfGetDeviceListCallBack = 3;// 返回设备列表

    /**
     * Carries one copied video or audio frame from CallbackFunForDataServer, with the call id and
     * frame attributes packed in a Bundle.
     */
    public static final int TagOfGetDataCallBack = 6;// 返回音视频数据

    /**
     * Used both for a single LAN device found by CallbackFunForLanDate, with the fields in a
     * Bundle, and for the bare refresh and drop notices that carry no Bundle fields.
     */
    public static final int TagOfGetLanDateCallBack = 7;// 本地搜索返回值

    /**
     * Evaluates to 8. The switch in handleMessage has no case for it, so a message with this code
     * would be dropped.
     */
    public static final int TagOfGetDataCallBackForAudio = 6 + 2;// 互联网音频数据

    /**
     * Carries the Result of native event Type 0. The handler reads it as a login, registration or
     * forgotten-password status, depending on isLogin and isForgotPwd.
     */
    public static final int TagOfCommonDataCallBack = 10;// 公用返回值

    public static final int TagOfCommonDataCallBackForOnline = 11;// 终端上线

    public static final int TagOfCommonDataCallBackForOffline = 12;// 终端下线

    public static final int TagOfCommonDataCallBackForSer = 13;// 视频连接状态

    public static final int TagOfCommonDataCallBackForClient = 14;// 语音对讲连接状态

    /**
     * Add-device and add-my-device results both arrive in arg1. The handler shows a different
     * toast for each known code.
     */
    public static final int TagOfCommonDataCallBackForAddDevice = 15;// 添加设备

    public static final int TagOfCommonDataCallBackForAddMyDevice = 16;// 添加我的设备

    public static final int TagOfCommonDataCallBackForSetAccessPwrd = 17;// 修改设备安全码

    public static final int TagOfCommonDataCallBackForDeleteDev = 18;// 删除设备

    public static final int TagOfCommonDataCallBackForUpdataName = 19;// 修改设备名称

    /**
     * The value 20 is also used as the code for LAN wifi lists posted by CallbackFunForLanDate,
     * where the list text travels in msg.obj.
     */
    public static final int TagOfCommonDataCallBackForLanGetWifiInfo = 20;// 获取局域网内wifi列表

    /**
     * SD file lists, LAN and WAN alike, arrive in chunks. The handler joins them into fileInfo
     * with "&" and hands the whole string on only when arg1 is 1.
     */
    public static final int TagOfCommonDataCallBackForLanGetSdFile = 24;// 获取局域网内SD卡录像文件

    public static final int TagOfCommonDataCallBackForWanGetSdFile = 25;// 获取广域网内SD卡录像文件

    public static final int TagOfCommonDataCallBackForLanGetAlarmMail = 26;// 获取告警邮件信息

    public static final int TagOfCommonDataCallBackForGetPushInfo = 27;// 获取推送信息

    /**
     * Door contact events from both the LAN and WAN paths land here. The value travels in arg1 and
     * goes to every LAN callback.
     */
    public static final int TagOfCommonDataCallBackForMenCi = 28;// 获得门磁开关值[触发]

    public static final int TagOfCommonDataCallBackForMenCiStatus = 29;// 获得门磁开关初始值[设备上线时的值]

    public static final int TagOfCommonDataCallBackForNASParam = 30;// 获得NAS服务器的参数信息

    public static final int TagOfCommonDataCallBackForTelephone = 31;// 返回局域网内门磁告警电话

    public static final int TagOfCommonDataCallBackForWanTelephone = 32;// 返回广域网内门磁告警电话

    /**
     * Posted by CallbackFunForAudioData. The handler splits the data into playback chunks and puts
     * them on AudioQueue for the decoder thread.
     */
    public static final int TagOfGetAudioDataCallBack = 61;// 音频数据

    /**
     * Posted by CallbackFunForSdData for SD playback frames. It goes to every video callback
     * through GetSdDataCallback.
     */
    public static final int TagOfGetSdDataCallBack = 62;// 回放数据

    private static final String tag = "Service";// 类标签名

    /**
     * Reset to false by every binder Login call. It is public and static, so it is one flag for
     * the whole process rather than one per service instance.
     */
    public static boolean IsShowLogin_Error = false;// 是否已经显示登录失败消息

    /**
     * The constructor overwrites this default with the result of Tool().IsDebug(this). It gates
     * verbose logging and some stack traces in the handler.
     */
    private boolean IsDebug = true;// 是否在调试状态

    /**
     * The device that the current listen or talk dialog belongs to. It is set by CallAudioListen
     * and CallAudioSay, read by CloseAudio and CloseAudioSay as the target of DoMonCloseDialog,
     * and cleared only when CloseAudio succeeds.
     */
    private String DevidWithAudio = null;// 当前正在监听或说话的Devid

    String DevId = null;

    /**
     * Id returned by the most recent video or SD playback call, internet or LAN. The handler
     * clears it when a video invite status reports failure.
     */
    String VideioCallId = null;

    /**
     * Id of the open listen dialog. It is null when nothing is being listened to, and the close
     * methods only act when it is non-empty.
     */
    String AudioCallId = null;

    /**
     * Id of the open talk-back dialog. It is set by CallAudioSay or CallAudioSayLan and cleared on
     * a successful close or a failed invite status.
     */
    String AudioSayId = null;

    /**
     * Call state used by the handler to read status codes. It is None with no call, Video once a
     * video call is placed, and VideoAudioIn while a listen dialog is open. Closing the listen
     * returns it to Video. CallAudioListen and CallAudioListenLan only act from Video.
     */
    private NetCallType CallType = NetCallType.None;

    /**
     * False after Login or Quit. The first completed device list then posts arg1 1 and sets this
     * to true, so only that first list goes to the online callbacks instead of the device list
     * callbacks.
     */
    private boolean IsLogined = false;

    /**
     * True from the start of a talk-back request until it is closed or fails. In the status
     * handlers it takes precedence over CallType, so talk status is never read as video status.
     */
    private boolean IsSay = false;

    /**
     * Set to false by addUser. While it is false, the next Type 0 result is read as a registration
     * reply: 9 or 0 shows a toast and sets it back to true.
     */
    private boolean isLogin = true;

    /**
     * Set by ForgotPwd. While it is true, Type 0 results 0 and 1 are shown as forgotten-password
     * success or failure and the flag is cleared.
     */
    private boolean isForgotPwd = false;

    /**
     * LAN devices found by search, one entry per channel for "hkdvr" devices. CopyOnWriteArrayList
     * lets binder clients read it while native callback threads add and remove entries, without
     * ConcurrentModificationException.
     */
    public List<TerminalLan> devList = new CopyOnWriteArrayList<TerminalLan>();

    /**
     * Sent unchanged as the phone type argument of DoRegistrationPushPhone.
     */
    private int PhoneType = 6;

    private String allParameters = null;

    /**
     * Slot array for the device list strings that arrive one call at a time through
     * CallbackFunForGetItem, indexed by the native result value. GetDeviceList replaces it with a
     * fresh 100-slot array, and it stays null until then, so items that arrive earlier are
     * ignored.
     */
    private String[] CacheCallbackFunForGetItem = null;

    /**
     * Counts the items received since the last GetDeviceList. It is reset to -1 and goes up once
     * per accepted item.
     */
    private int CacheCallbackFunForGetItemIndex = -1;

    /**
     * Final and set to -1 in the constructor.
     */
    private final int noValue;

    /**
     * Written by onDestroy and read at the top of handleMessage on whatever Looper thread the
     * handler runs on. Being volatile makes the write visible to that thread.
     */
    private volatile boolean IsDestroyed = false;// 服务是否已销毁

    // 加载SDK的动态库
    static {
        // Runs once when the class is loaded. A failure to load any of the three libraries is only
        // logged, so a later native call fails with UnsatisfiedLinkError instead of the service
        // failing to load.
        try {
            System.loadLibrary("chinalink");
            System.loadLibrary("system");
            System.loadLibrary("captetown1");
        } catch (Throwable e) {
            Log.v(tag, "Can't Load SO");
        }
    }

    @Override
    public void onCreate() {
        // Prepares the two notification sounds that Somatosensory plays. Both players are static,
        // so a second service instance would replace them.
        super.onCreate();
        AudioManager am;
        am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // MediaPlayer volume is a 0..1 gain, so the current system level is divided by the
        // maximum. For example, level 5 of 7 gives about 0.714.
        float NotificationVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM) / (float) am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        // Keeps the raw stream level, not the ratio. The decoder threads and VolumeChanged later
        // pass this value to AudioTrack.setStereoVolume.
        AudioVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);// 初始化播放器音量
        camear = MediaPlayer.create(getBaseContext(), R.raw.camera);
        camear.setVolume(NotificationVolume, NotificationVolume);
        // The sounds play once per start() call, and Somatosensory checks isPlaying before
        // restarting music.
        camear.setLooping(false);
        music = MediaPlayer.create(getBaseContext(), R.raw.system);
        music.setVolume(NotificationVolume, NotificationVolume);
        music.setLooping(false);
    }

    @Override
    public void onDestroy() {
        // The superclass runs first, then IsDestroyed is set, so handler messages already queued
        // return early instead of touching callback lists.
        super.onDestroy();
        IsDestroyed = true;
        // Both calls join their audio threads, so onDestroy blocks until the decoder and encoder
        // loops end, which for the decoder can take up to its one-second idle sleep.
        StopPlayAudio();
        StopSayAudio();
        // The players are released and nulled so that Somatosensory, which checks for null, skips
        // them after destruction.
        if (camear != null) {
            camear.release();
            camear = null;
        }
        if (music != null) {
            music.release();
            music = null;
        }
        // Builds a handler on the current Looper, or the main Looper if this thread has none, the
        // same way the posting sites pick theirs, and removes pending messages with the listed
        // codes.
        Looper curLooper;
        Looper mainLooper;
        MessageHandler mHandler = null;
        curLooper = Looper.myLooper();
        mainLooper = Looper.getMainLooper();
        if (curLooper == null) {
            mHandler = new MessageHandler(mainLooper);
        } else {
            mHandler = new MessageHandler(curLooper);
        }
        if (mHandler != null) {
            mHandler.removeMessages(TagOfRegionMonServerCallBack);
            mHandler.removeMessages(TagOfGetDeviceListCallBack);
            mHandler.removeMessages(TagOfGetLanDateCallBack);
            mHandler.removeMessages(TagOfCommonDataCallBack);
            mHandler.removeMessages(TagOfCommonDataCallBackForOnline);
            mHandler.removeMessages(TagOfCommonDataCallBackForOffline);
            mHandler.removeMessages(TagOfCommonDataCallBackForSer);
            mHandler.removeMessages(TagOfCommonDataCallBackForClient);
            mHandler.removeMessages(TagOfCommonDataCallBackForAddDevice);
            mHandler.removeMessages(TagOfCommonDataCallBackForAddMyDevice);
            mHandler.removeMessages(TagOfCommonDataCallBackForSetAccessPwrd);
            mHandler.removeMessages(TagOfCommonDataCallBackForDeleteDev);
            mHandler.removeMessages(TagOfCommonDataCallBackForUpdataName);
            mHandler.removeMessages(TagOfCommonDataCallBackForLanGetSdFile);
            mHandler.removeMessages(TagOfCommonDataCallBackForWanGetSdFile);
            mHandler.removeMessages(TagOfGetSdDataCallBack);
            mHandler.removeMessages(TagOfCommonDataCallBackForLanGetAlarmMail);
            mHandler.removeMessages(TagOfCommonDataCallBackForLanGetWifiInfo);
            mHandler.removeMessages(TagOfCommonDataCallBackForGetPushInfo);
        }
    }

    /**
     * 提供给UI调用的Binder
     */
    public class ServiceBinder extends Binder implements IServiceCall {

        /**
         * Each register and unregister pair adds a client to, or removes it from, one
         * RemoteCallbackList. A null callback is ignored. The lists are chosen by the overloaded
         * parameter type.
         */
        @Override
        public void registerCallback(ILanServiceCallback cb) {
            if (cb != null)
                mCallbacksForLan.register(cb);
        }

        @Override
        public void unregisterCallback(ILanServiceCallback cb) {
            // Unregistering a LAN callback also empties devList, even when cb is null, so the LAN
            // device cache is rebuilt by the next search.
            devList.clear();
            if (cb != null)
                mCallbacksForLan.unregister(cb);
        }

        @Override
        public void registerCallback(IOnlineServiceCallback cb) {
            if (cb != null)
                mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IOnlineServiceCallback cb) {
            if (cb != null) {
                // RemoteCallbackList.unregister compares binders, so a proxy for the same remote
                // object also removes the entry.
                mCallbacks.unregister(cb);
                Log.i(tag, "互联网模式,unregisterCallback");
            }
        }

        @Override
        public void registerCallback(IDeviceListServiceCallback cb) {
            if (cb != null)
                mCallbacksForDeviceList.register(cb);
        }

        @Override
        public void unregisterCallback(IDeviceListServiceCallback cb) {
            if (cb != null)
                mCallbacksForDeviceList.unregister(cb);
        }

        @Override
        public void registerCallback(IVideoServiceCallback cb) {
            if (cb != null)
                mCallbacksForVideo.register(cb);
        }

        @Override
        public void unregisterCallback(IVideoServiceCallback cb) {
            if (cb != null)
                mCallbacksForVideo.unregister(cb);
        }

        @Override
        public void registerCallback(ITelephonesCallback cb) {
            if (cb != null)
                mCallbacksForTelephones.register(cb);
        }

        @Override
        public void registerCallback(ISdFileCallback cb) {
            if (cb != null)
                mCallbacksForSdCardFile.register(cb);
        }

        @Override
        public void unregisterCallback(ISdFileCallback cb) {
            if (cb != null)
                mCallbacksForSdCardFile.unregister(cb);
        }

        @Override
        public void unregisterCallback(ITelephonesCallback cb) {
            if (cb != null)
                mCallbacksForTelephones.unregister(cb);
        }

        @Override
        public void registerCallback(ISetAccessCallback cb) {
            if (cb != null)
                mCallbacksForSetAccess.register(cb);
        }

        @Override
        public void unregisterCallback(ISetAccessCallback cb) {
            if (cb != null)
                mCallbacksForSetAccess.unregister(cb);
        }

        @Override
        public int Login(String UserName, String PassWord, String Host) {
            // 登录
            SharedPreferences pre = getSharedPreferences("ipFlag", MODE_PRIVATE);
            // Clears the stored fastest-host value before the new check starts.
            // CallbackFunForIPRateData writes a host back under the same preference file and key.
            pre.edit().putString("ip", "").commit();
            // Runs the server speed check on an AsyncTask background thread, so it overlaps with
            // the StartLogin call that follows rather than delaying it.
            new CheckIPTask().execute();
            IsShowLogin_Error = false;
            // A null, empty or whitespace-only host is replaced by a fixed default address before
            // login.
            if (Host == null || Host.trim().length() == 0) {
                Host = "203.0.113.10";// 给个默认值
            }
            // StartLogin only starts the native login. The result arrives later as a Type 0 event.
            // IsLogined is reset so the next completed device list is treated as the first one
            // after this login.
            int V = StartLogin(UserName, PassWord, Host);
            IsLogined = false;
            return V;
        }

        /**
         * Resets the native rate tester, registers three test hosts, then starts the check with an
         * empty string, in that order. CheckIPTask calls it off the main thread.
         */
        private void checkIPAdd() {
            sccInitIPRate();
            String[] ip = new String[]{"w3c.host.example",
                    "w3c2.host.example", "w3c3.host.example"};
            for (int i = 0; i < ip.length; i++) {
                OnlineService.this.sccAddTestSrvIP(ip[i]);
            }
            OnlineService.this.sccStartCheckRate("");
        }

        /**
         * Lets Login run checkIPAdd without blocking the caller. Each Login starts a new task
         * instance, since an AsyncTask can run only once.
         */
        class CheckIPTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                checkIPAdd();
                return null;
            }

        }

        @Override
        public int RegionOnlineServer() {
            // 注册互联网事件
            return RegionMonServer();
        }

        /**
         * Starts a fresh device list download. The 100-slot cache and the index are reset before
         * native GetItem(0) asks for the items, which then arrive through CallbackFunForGetItem.
         */
        @Override
        public int GetDeviceList() {
            // 获取终端设备
            CacheCallbackFunForGetItem = new String[100];
            CacheCallbackFunForGetItemIndex = -1;
            return GetItem(0);
        }

        /**
         * The cached internet terminals are cleared and IsLogined reset after the native quit,
         * whatever QuitSysm returns.
         */
        @Override
        public int Quit() {
            // 退出SDK
            int V = QuitSysm();
            Log.d(tag, "Quit," + String.valueOf(V));
            if (OnlineTerminalCache != null) {
                OnlineTerminalCache.clear();
            }
            IsLogined = false;
            return V;
        }

        /**
         * A negative channel or a null or blank device id or type skips DoInvite and returns "".
         * VideioCallId and CallType are set to the returned id and Video either way, so a rejected
         * call still leaves CallType at Video.
         */
        @Override
        public String CallVideo(String Devid, String DevType, int Channel,
                                int StreamType) {
            // 视频呼叫
            String _V = "";
            if (Channel > -1 && Devid != null && DevType != null
                    && Devid.trim().length() > 0 && DevType.trim().length() > 0) {
                _V = DoInvite(Devid, DevType, Channel, StreamType);
            }
            VideioCallId = _V;
            CallType = NetCallType.Video;
            return _V;
        }

        /**
         * Same checks and state changes as CallVideo, but asks the device to stream the named SD
         * card file through DoMonDowSdData.
         */
        @Override
        public String CallSdVideo(String Devid, String fileName, int Channel) {
            String _V = "";
            if (Channel > -1 && Devid != null && fileName != null
                    && Devid.trim().length() > 0 && fileName.trim().length() > 0) {
                _V = DoMonDowSdData(Devid, fileName, Channel);
            }
            VideioCallId = _V;
            CallType = NetCallType.Video;
            return _V;
        }

        /**
         * Closes talk-back and listening before the video dialog, so the audio dialogs are torn
         * down first. It returns 0 whenever Devid is non-blank, whatever the three closes return,
         * and -1 otherwise.
         */
        @Override
        public int CloseVideo(String Devid, String CallId) {
            // 关闭视频
            int i = -1;
            if (Devid != null && Devid.trim().length() > 0) {
                CloseAudioSay();
                CloseAudio();
                CloseVideoNow(Devid, CallId);
                i = 0;
            }
            return i;
        }

        /**
         * closeResult starts at 9 so the log line shows 9 when no native close was attempted.
         * CallType goes back to None whenever both strings are non-null, even if CallId is empty
         * and nothing was closed.
         */
        private int CloseVideoNow(String Devid, String CallId) {
            int i = -1;
            int closeResult = 9;
            if (Devid != null && CallId != null) {
                if (Devid.trim().length() > 0 && CallId.length() > 0) {
                    closeResult = DoMonCloseDialog(Devid, CallId);
                    i = 0;
                }
                System.out.println("关闭远程..." + closeResult);
                CallType = NetCallType.None;
            }
            return i;
        }

        /**
         * Only acts when a video call is up and no listen is open (CallType Video). The decoder is
         * not started here: the handler starts it when a Type 105 status with result 2 arrives
         * while CallType is VideoAudioIn.
         */
        @Override
        public void CallAudioListen(String Devid, String AudioDecodeType) {
            // 音频监听
            if (Devid != null && CallType == NetCallType.Video
                    && Devid.trim().length() > 0) {
                String _V = DoWanAudioInvite(Devid, "", 0, 0);
                AudioCallId = _V;
                // AudioDecodeType is stored before the status arrives because
                // InitializedToPlayAudio reads it on the decoder thread to choose the codec.
                if (AudioCallId != null) {
                    CallType = NetCallType.VideoAudioIn;
                    OnlineService.this.AudioDecodeType = AudioDecodeType;
                    DevidWithAudio = Devid;
                }
            }
        }

        /**
         * State is reset and the decoder stopped only when DoMonCloseDialog returns 0. On any
         * other result, or with no open listen, -1 or the native code is returned and the listen
         * state is kept.
         */
        @Override
        public int CloseAudio() {
            // 关闭音频监听
            int i = -1;
            if (AudioCallId != null && DevidWithAudio != null
                    && DevidWithAudio.length() > 0 && AudioCallId.length() > 0) {
                i = DoMonCloseDialog(DevidWithAudio, AudioCallId);
            }
            if (i == 0) {
                AudioCallId = null;
                CallType = NetCallType.Video;
                AudioDecodeType = null;
                DevidWithAudio = null;
                StopPlayAudio();
            }
            return i;
        }

        /**
         * IsSay is set before the invite so that status messages arriving for this request take
         * the talk branch in the handler. The encoder thread is started from the
         * TagOfCommonDataCallBackForClient case when a result of 1 arrives and AudioIsEncode is
         * false.
         */
        @Override
        public void CallAudioSay(String Devid, String AudioEncodeType) {
            // 音频对讲
            if (Devid != null && AudioEncodeType != null
                    && Devid.trim().length() > 0) {
                IsSay = true;
                OnlineService.this.AudioEncodeType = AudioEncodeType;
                // The empty format and zero arguments are passed as they are. The encoder format
                // lives in AudioEncodeType for the encoder thread.
                String _V = DoWanAudioSayInvite(Devid, "", 0, 0);
                AudioSayId = _V;
                DevidWithAudio = Devid;
            }
        }

        /**
         * The encoder is stopped and joined, and talk state cleared, only when the native close
         * returns 0. Otherwise IsSay stays true.
         */
        @Override
        public int CloseAudioSay() {
            // 关闭音频对讲
            int i = -1;
            if (DevidWithAudio != null && AudioSayId != null
                    && DevidWithAudio.trim().length() > 0
                    && AudioSayId.length() > 0) {
                i = DoMonCloseDialog(DevidWithAudio, AudioSayId);
            }
            if (i == 0) {
                AudioSayId = null;
                AudioEncodeType = null;
                IsSay = false;
                StopSayAudio();
            }
            return i;
        }

        @Override
        public int RegionVideoDataServer() {
            // 注册视频数据服务
            return RegionDataServer();
        }

        /**
         * Returns the list object itself, not a copy. CallbackFunForGetItem assigns a new list on
         * each completed download, so a caller's reference keeps the older contents after a
         * refresh.
         */
        @Override
        public List<TerminalGroup> GetOnlineTerminalCache() {
            // 获取互联网终端
            return OnlineTerminalCache;
        }

        /**
         * Returns -1 without a native call when the device id is null or blank, or when the
         * direction or channel is negative. Otherwise it returns the SetPTZ result.
         */
        @Override
        public int ControlPTZA(String Devid, int Direction, int Channel) {
            // 上下左右控制
            int v = -1;
            System.out.println("方向..." + Direction);
            if (Devid != null && Devid.trim().length() > 0 && Direction > -1
                    && Channel > -1) {
                v = SetPTZ(Devid, Direction, Channel);
            }
            return v;
        }

        /**
         * Focal is passed through unchecked. Only the device id and channel are validated.
         */
        @Override
        public int Focal(String Devid, int Focal, int Channel) {
            // 焦距加减
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Channel > -1) {
                v = SetFU(Devid, Focal, Channel);
            }
            return v;
        }

        /**
         * Maps the enum to the native cruise type: Horizontally 1, Vertically 2, Full 3, Stop 0. A
         * null or other value leaves iType at -1, which the range check rejects, so no native call
         * is made and -1 is returned.
         */
        @Override
        public int CruiseControl(String Devid, int Channel, CruiseControlType Type) {
            // 巡航控制
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Channel > -1) {
                int iType = -1;
                if (Type == CruiseControlType.Horizontally) {
                    iType = 1;
                } else if (Type == CruiseControlType.Vertically) {
                    iType = 2;
                } else if (Type == CruiseControlType.Full) {
                    iType = 3;
                } else if (Type == CruiseControlType.Stop) {
                    iType = 0;
                }
                if (iType > -1 && iType < 4) {
                    v = AutoControl(Devid, iType, Channel);
                }
            }
            return v;
        }

        /**
         * Presets 1 through 16 are accepted, so for example 0 or 17 returns -1. CallOrSet true
         * sends type 2 and false sends type 1. No channel is passed, so the preset number is the
         * last native argument.
         */
        @Override
        public int Preposition(String Devid, int Preset, boolean CallOrSet) {
            // 预设
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Preset > 0
                    && Preset < 17) {
                v = Preset(Devid, CallOrSet ? 2 : 1, Preset);
            }
            return v;
        }

        /**
         * Only flag values 0 and 1 reach the native call. Any other flag, a negative channel or a
         * blank id returns -1.
         */
        @Override
        public int Diaphragm(String Devid, int Flag, int Channel) {
            // 光圈控制
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Channel > -1
                    && (Flag == 1 || Flag == 0)) {
                v = Aperture(Devid, Flag, Channel);
            }
            return v;
        }

        @Override
        public int RegionLanServer() {
            // 注册局域网服务
            return LanInit();
        }

        /**
         * Returns devList itself. It is a copy-on-write list, so a caller iterating it sees a
         * snapshot even while callbacks change it.
         */
        @Override
        public List<TerminalLan> GetLanTerminalCache() {
            // 获取本地终端
            return devList;
        }

        /**
         * Empties the LAN cache before asking the native layer to announce again, so devices are
         * added back by CallbackFunForLanDate as they answer.
         */
        @Override
        public int RefreshLan() {
            // 刷新本地终端
            if (devList != null) {
                devList.clear();
            }
            int v = LanPresent();
            // On success it posts a LAN message with no Bundle fields. Message.getData then
            // returns an empty Bundle in the handler, so each LAN callback gets
            // GetDeviceListCallBack with zero ids and null strings as a refresh notice.
            if (v == 0) {
                Message tMsg = new Message();
                tMsg.what = TagOfGetLanDateCallBack;
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
            return v;
        }

        /**
         * The native invite returns its id at once, and a status message is posted here rather
         * than waiting for a device event. arg1 is 1 for a non-null id and 0 for null. The handler
         * toasts a failure on 0 while CallType is Video and IsSay is false.
         */
        @Override
        public String CallLanVideo(int hkid, String DevType, int Channel,
                                   int StreamType) {
            // 视频呼叫
            String _V = "";
            if (Channel > -1 && hkid > 0 && DevType != null
                    && DevType.trim().length() > 0) {
                _V = DoLanInvite(hkid, DevType, Channel, StreamType);
                Message tMsg = new Message();
                if (_V == null) {
                    tMsg.arg1 = 0;
                } else {
                    tMsg.arg1 = 1;
                }
                VideioCallId = _V;
                CallType = NetCallType.Video;
                tMsg.what = TagOfCommonDataCallBackForClient;
                // For example, hkid 12 and channel 0 give "12->0".
                tMsg.obj = String.valueOf(hkid) + "->" + String.valueOf(Channel);

                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
            // Runs whether or not validation passed, so rejected input leaves VideioCallId as "".
            VideioCallId = _V;
            return _V;
        }

        /**
         * Like CallLanVideo for SD file playback, but it leaves CallType unchanged and the status
         * message carries no obj.
         */
        @Override
        public String CallLanSdVideo(int hkid, String fileName, int Channel) {
            String _V = "";
            if (Channel > -1 && hkid > 0 && fileName != null
                    && fileName.trim().length() > 0) {
                _V = DoLanDowSdData(hkid, fileName, Channel);
                Message tMsg = new Message();
                if (_V == null) {
                    tMsg.arg1 = 0;
                } else {
                    tMsg.arg1 = 1;
                }
                VideioCallId = _V;
                tMsg.what = TagOfCommonDataCallBackForClient;
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
            VideioCallId = _V;
            return _V;
        }

        /**
         * Stops the decoder and the LAN listen and talk dialogs before closing the video dialog.
         * The returned value is only the video close result, or -1 when CallId is null or empty.
         */
        @Override
        public int CloseVideoLan(String Callid) {
            // 关闭本地视频
            int i = -1;
            StopPlayAudio();
            CloseAudioLan();
            CloseAudioSayLan();
            if (Callid != null && Callid.length() > 0) {
                i = DoLanClose(Callid);
            }
            System.out.println("关闭本地..." + i);
            return i;
        }

        /**
         * Only requests the list. The file chunks come back through CallbackFunForLanDate with
         * device code "304" and are joined by the handler.
         */
        @Override
        public int getLanReadSdData(int hkid, int currentPage, int pageSize,
                                    int ulParam) {
            // 获取本地SD卡文件列表
            return DoLanReadSdData(hkid, currentPage, pageSize, ulParam);
        }

        /**
         * Results come back through CallbackFunForComData as Type 304 and are joined in the
         * TagOfCommonDataCallBackForWanGetSdFile case.
         */
        @Override
        public int getWanReadSdData(String devid, int currentPage, int pageSize,
                                    int ulParam) {
            // 获取广域网中的SD卡文件列表
            return DoMonSDReadData(devid, currentPage, pageSize, ulParam);
        }

        @Override
        public int RegionAudioDataServer() {
            // 音频数据
            return RegionAudioServer();
        }

        @Override
        public int LocalMonUpdateResolution(String Devid, int hkid,
                                            int nResolu, int iStream, int iRate) {
            return DoLocalMonUpdateResolution(Devid, hkid, nResolu, iStream,
                    iRate);
        }

        @Override
        public int MonUpdateResolution(String devid, int nResolu, int iStream,
                                       int iRate) {
            return DoMonUpdateResolution(devid, nResolu, iStream, iRate);
        }

        /**
         * Unlike the internet path, the LAN invite's return value decides success at once. A
         * non-null id switches to VideoAudioIn and starts the decoder right away, and null resets
         * the listen state. In both cases a status message with the hkid is posted.
         */
        @Override
        public void CallAudioListenLan(int hkid, String AudioDecodeType) {
            // 音频监听
            if (hkid > 0 && CallType == NetCallType.Video) {
                String _V = DoLanAudioInvite(hkid, "", 0, 0);
                Message tMsg = new Message();
                if (_V == null) {
                    tMsg.arg1 = 0;
                    AudioCallId = null;
                    CallType = NetCallType.Video;
                    OnlineService.this.AudioDecodeType = null;
                } else {
                    tMsg.arg1 = 1;
                    AudioCallId = _V;
                    OnlineService.this.AudioDecodeType = AudioDecodeType;
                    CallType = NetCallType.VideoAudioIn;
                    // AudioDecodeType is assigned just above because the decoder thread reads it
                    // when it starts.
                    InitializedToPlayAudio();
                }

                tMsg.what = TagOfCommonDataCallBackForClient;
                tMsg.obj = String.valueOf(hkid);
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }

        }

        /**
         * AudioIsDecode is cleared first, so the decoder loop ends at its next check even when the
         * native close fails. Only a result of 0 joins the thread, clears the queue and resets the
         * listen state.
         */
        @Override
        public int CloseAudioLan() {
            AudioIsDecode = false;
            // 关闭音频监听
            int i = -1;
            if (AudioCallId != null && AudioCallId.length() > 0) {
                i = DoLanClose(AudioCallId);
                Log.i(tag, "CloseAudioLan..........." + AudioCallId + ".." + i);
                if (i == 0) {
                    StopPlayAudio();
                    AudioCallId = null;
                    CallType = NetCallType.Video;
                    AudioDecodeType = null;
                }
            }
            return i;
        }

        /**
         * Posts a status with arg1 1 for a non-null talk id and 0 for null. The handler then
         * starts the encoder if AudioIsEncode is false, or clears the talk state on 0. IsSay is
         * already true so the message takes the talk branch.
         */
        @Override
        public void CallAudioSayLan(int hkid, String AudioEncodeType) {
            // 音频对讲
            if (hkid > 0 && AudioEncodeType != null) {
                IsSay = true;
                OnlineService.this.AudioEncodeType = AudioEncodeType;
                String _V = DoLanAudioSayInvite(hkid, "", 0, 0);
                Message tMsg = new Message();
                if (_V == null) {
                    tMsg.arg1 = 0;
                    AudioSayId = null;
                } else {
                    tMsg.arg1 = 1;
                    AudioSayId = _V;
                }
                tMsg.what = TagOfCommonDataCallBackForClient;
                tMsg.obj = String.valueOf(hkid);
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
        }

        /**
         * Clearing AudioIsEncode ends the encoder loop at its next read, whatever the native close
         * returns. The thread is not joined here.
         */
        @Override
        public int CloseAudioSayLan() {
            // 关闭音频对讲
            AudioIsEncode = false;
            int i = -1;
            if (AudioSayId != null && AudioSayId.length() > 0) {
                i = DoLanClose(AudioSayId);
                Log.i(tag, "CloseAudioSayLan..........." + i + "......"
                        + AudioSayId);
                if (i == 0) {
                    AudioSayId = null;
                    AudioEncodeType = null;
                    IsSay = false;
                }
            }
            return i;
        }

        /**
         * jsLanInfo must be non-null. A non-positive hkid or empty text returns 6 without a native
         * call.
         */
        @Override
        public int LanSendData(int hkid, String jsLanInfo, int ulParam) {
            // 本地发送JS数据
            if (hkid > 0 && jsLanInfo.length() > 0) {
                return sccLanSendData(hkid, jsLanInfo, ulParam);
            }
            return 6;
        }

        /**
         * Returns 6 without a native call when the device id is null or blank or the text is
         * empty. jsWanInfo itself must be non-null.
         */
        @Override
        public int WanSendData(String Devid, String jsWanInfo, int ulParam) {
            // 广域网发送JS数据
            if (Devid != null && Devid.trim().length() > 0
                    && jsWanInfo.length() > 0) {
                return sccWanSendData(Devid, jsWanInfo, ulParam);
            }
            return 6;
        }

        @Override
        public int ControlPTZALan(int hkid, int Direction, int Channel) {
            // 方向控制
            int v = -1;
            // The same checks as the internet version, with a positive hkid in place of a device
            // id.
            if (hkid > 0 && Direction > -1 && Channel > -1) {
                v = LanSetPTZ(hkid, Direction, Channel);
            }
            return v;
        }

        @Override
        public int FocalLan(int hkid, int Focal, int Channel) {
            // 焦距控制
            int v = -1;
            if (hkid > 0 && Channel > -1) {
                v = LanSetFU(hkid, Focal, Channel);
            }
            return v;
        }

        @Override
        public int CruiseControlLan(int hkid, int Channel,
                                    CruiseControlType Type) {
            // 巡航控制
            int v = -1;
            // The cruise type mapping matches CruiseControl. The hkid check here is hkid > -1, so
            // hkid 0 is accepted, unlike the direction, focal and aperture LAN methods, which
            // require hkid > 0.
            if (hkid > -1 && Channel > -1) {
                int iType = -1;
                if (Type == CruiseControlType.Horizontally) {
                    iType = 1;
                } else if (Type == CruiseControlType.Vertically) {
                    iType = 2;
                } else if (Type == CruiseControlType.Full) {
                    iType = 3;
                } else if (Type == CruiseControlType.Stop) {
                    iType = 0;
                }
                if (iType > -1 && iType < 4) {
                    v = LanAutoControl(hkid, iType, Channel);
                }
            }
            return v;
        }

        @Override
        public int PrepositionLan(int hkid, int Preset, boolean CallOrSet) {
            // 预设
            int v = -1;
            // Accepts presets 1..16 and hkid 0 or more. CallOrSet selects type 2 or 1 as in
            // Preposition.
            if (hkid > -1 && Preset > 0 && Preset < 17) {
                v = LanPreset(hkid, CallOrSet ? 2 : 1, Preset);
            }
            return v;
        }

        @Override
        public int DiaphragmLan(int hkid, int Flag, int Channel) {
            // 光圈
            int v = -1;
            if (hkid > 0 && Channel > -1 && (Flag == 1 || Flag == 0)) {
                v = LanAperture(hkid, Flag, Channel);
            }
            return v;
        }

        /**
         * Clears the LAN cache after the native quit, whatever QuitLan returns.
         */
        @Override
        public int QuitLanNow() {
            // 退出强制执行
            int V = QuitLan();
            if (devList != null) {
                devList.clear();
            }
            return V;
        }

        /**
         * Returns 1 only when a context is given, an active network exists and it reports itself
         * available. Every other case, including a null context, gives -1.
         */
        @Override
        public int Check(Context context) {
            // 网络检测
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable() ? 1 : -1;
                }
            }
            return -1;
        }

        private String UpdateURL = null;// 升级URL

        @Override
        public String GetUpdateURL() {
            // 获取升级URL
            return UpdateURL;
        }

        /**
         * A flag of 0 plays the music sound when MuteType().Get returns true and it is not already
         * playing, then vibrates when ShakeType().Get returns true. The vibration check sits
         * inside the music null check, so it is skipped after onDestroy. Any other flag plays the
         * camera sound.
         */
        @Override
        public void Somatosensory(int flag) {
            // 体感提示
            Context TempContext = null;
            TempContext = getBaseContext();
            if (TempContext != null) {
                if (flag == 0) {// 行动中
                    if (music != null) {
                        boolean tempBoolean;
                        tempBoolean = new MuteType()
                                .Get(TempContext);
                        if (tempBoolean && !music.isPlaying()) {
                            music.start();
                        }
                        if (new ShakeType().Get(TempContext)) {
                            Virbate(TempContext);// 震动提醒
                        }
                    }
                } else {// 静止下来
                    if (camear != null) {
                        System.out.println("camear Play");
                        camear.start();
                    }
                }
            }
        }

        /**
         * Vibrates for 200 milliseconds through the system Vibrator service.
         */
        private void Virbate(Context TempContext) {
            // 震动提示
            if (TempContext != null)
                ((Vibrator) TempContext.getSystemService(Service.VIBRATOR_SERVICE))
                        .vibrate(200);
        }

        /**
         * Never returns null. A non-positive type, a null or blank id, a native exception or a
         * null native result all give "".
         */
        @Override
        public String GetLanInfo(int nType, String devid) {
            // 获取设备信息[网络,清晰度等]
            String _V = "";
            if (nType > 0 && devid != null) {
                try {
                    if (devid.trim().length() > 0) {
                        _V = GetLanSysInfo(nType, devid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (_V == null) {
                _V = "";
            }
            return _V;
        }

        /**
         * The last native argument is fixed at 0 for both the local and internet sensitivity
         * calls.
         */
        @Override
        public int LocalAlarmSensitivity(String devid, int hkid, int values) {
            // 本地报警灵敏度
            return DoLocalAlarmSensitivity(devid, hkid, values, 0);
        }

        @Override
        public int WanAlarmSensitivity(String devid, int values) {
            // 广域网报警灵敏度
            return DoMonAlarmSensitivity(devid, values, 0);
        }

        /**
         * The methods from here to SetAccessPwdEX forward their arguments unchanged to the native
         * method of the same purpose and return its result.
         */
        @Override
        public int SetLanIp(int flag, int hkid, String cIPInfo) {
            // 设置本地IP
            return SetLanDevIP(flag, hkid, cIPInfo);
        }

        @Override
        public int GetWifiSsid(int hkid, String cMac, int ulParam) {
            // 获取Wifi的SSID
            return DoLanGetWifiSid(hkid, cMac, ulParam);
        }

        @Override
        public int SetWifiIp(int flag, int isopen, int hkid, String cWifi) {
            // 设置Wifi
            return SetLanWifi(flag, isopen, hkid, cWifi);
        }

        @Override
        public int GetLanDevInfo(int ihkid, String devid, int nType) {
            // 获取本地设备信息
            return GetLanSysDevInfo(ihkid, devid, nType);
        }

        @Override
        public int SetSysInfo(int ihkid, int nType, String cBufInfo,
                              int nChannel) {
            // 设置本地系统参数[恢复出厂,时间对齐等]
            return SetLanSysInfo(ihkid, nType, cBufInfo, nChannel);
        }

        @Override
        public int GetWanDevInfo(String devid, int nType) {
            // 获取广域网设备信息
            return GetWanSysDevInfo(devid, nType);
        }

        @Override
        public int SetWanDevInfo(int nType, String devid, String cBufInfo,
                                 int nChannel) {
            // 设置广域网设备信息
            return SetWanSysInfo(nType, devid, cBufInfo, nChannel);
        }

        @Override
        public int AddWanDev(String devid, String cAlias, String cAccessPwd,
                             int lParam) {
            // 添加广域网设备
            return DoWanAddDev(devid, cAlias, cAccessPwd, lParam);
        }

        @Override
        public int AddWanManagerDev(String devInfo, int lParam) {
            // 添加我的设备
            return DoWanAddMyDev(devInfo, lParam);
        }

        @Override
        public int SetLanSdcard(int hkid, String cParam) {
            // 本地SD卡录像参数
            return SetLanSdParam(hkid, cParam);
        }

        @Override
        public int SetAccessPwd(String devid, String accPswd, int iPopedom,
                                int lParam) {
            // 设置访问码
            return DoSetAccessPswd(devid, accPswd, iPopedom, lParam);
        }

        @Override
        public int SetAccessPwdEX(String devid, String accPswd,
                                  String accOldPswd, int iPopedom, int lParam) {
            // 设置访问码Ex
            return DoSetAccessPswdEX(devid, accPswd, accOldPswd, iPopedom,
                    lParam);
        }

        /**
         * Puts the service into registration mode before the native call, so the next Type 0
         * result is read as a registration reply. Results other than 9 or 0 leave isLogin false.
         */
        @Override
        public int addUser(final String name, final String pwd, String emali,
                           String host) {
            isLogin = false;// 进入注册状态
            return DoRegistrationUser(name, pwd, emali, host);
        }

        /**
         * Horizontally sends reversal code 2 and Vertically sends 1. Any other type, or a null or
         * blank id, returns -1 without a native call.
         */
        @Override
        public int SetOnlineForVideoReversal(ReversalType Type, String devid) {
            // 视频在WAN上镜像显示
            int _V = -1;
            if (devid != null && devid.trim().length() > 0) {
                if (Type == ReversalType.Horizontally) {
                    _V = DoWanVideoReversal(devid, (short) 2, 0);
                } else if (Type == ReversalType.Vertically) {
                    _V = DoWanVideoReversal(devid, (short) 1, 0);
                }
            }
            return _V;
        }

        /**
         * Same mapping as the internet version. It requires hkid > 0.
         */
        @Override
        public int SetLanForVideoReversal(ReversalType Type, int hkid) {
            int _V = -1;
            if (hkid > 0) {
                if (Type == ReversalType.Horizontally) {
                    _V = DoLocalVideoReversal(hkid, (short) 2, 0);
                } else if (Type == ReversalType.Vertically) {
                    _V = DoLocalVideoReversal(hkid, (short) 1, 0);
                }
            }
            return _V;
        }

        /**
         * The four alarm mail methods pass 0 as the trailing native parameter. Replies to the get
         * calls arrive as Type 120 or LAN code "305" and reach LAN callbacks through GetAlarmMail.
         */
        @Override
        public int SetLocalMailAlarm(int hkid, String mailInfo) {
            // 本地设置报警邮箱
            int _V = DoLocalMonSetAlarmEmail(hkid, mailInfo, 0);
            return _V;
        }

        @Override
        public int SetWanMailAlarm(String devid, String mailInfo) {
            // 广域网设置报警邮箱
            int _V = DoMonSetAlarmEmail(devid, mailInfo, 0);
            return _V;
        }

        @Override
        public int GetLocalMailAlarm(int hkid) {
            // 获取本地报警邮箱
            int _V = DoLocalMonGetAlarmEmail(hkid, 0);
            return _V;
        }

        @Override
        public int GetWanMailAlarm(String devid) {
            // 获取广域网告警邮箱
            int _V = DoMonGetAlarmEmail(devid, 0);
            return _V;
        }

        @Override
        public int LocalFromatSdCard(int hkid) {
            // 格式化存储卡
            int _V = DoLocalMonFormatSD(hkid, 0);
            return _V;
        }

        @Override
        public int GetPushInfo(String DevToken) {
            // 获取推送信息
            int _V = DoGetPushPhoneInfo(DevToken);
            return _V;
        }

        /**
         * The phone type sent is the fixed PhoneType field, not a caller value.
         */
        @Override
        public int SetOrRegisterPushInfo(String DevToken, String jsClient,
                                         int offline, int alarm, int ioalarm) {
            // 设置或注册推送信息
            int _V = DoRegistrationPushPhone(DevToken, jsClient, PhoneType,
                    offline, alarm, ioalarm);
            return _V;
        }

        @Override
        public int LocalDeleteSdFile(int hkid, int iDel, String jsFileName) {
            // 删除局域网的SD卡文件
            int _V = DoLocalMonDeletePhoto(hkid, iDel, jsFileName);
            return _V;
        }

        @Override
        public int DeleteSdFile(String devId, int iDel, String jsFileName) {
            // 删除广域网的SD卡文件
            int _V = DoMonDeletePhoto(devId, iDel, jsFileName);
            return _V;
        }

        /**
         * Sets isForgotPwd so the next Type 0 result of 0 or 1 shows the forgotten-password toast
         * instead of a login result.
         */
        @Override
        public int ForgotPwd(String devid, String email, String host) {
            // 忘记密码
            isForgotPwd = true;
            return DoSetUserPassword(devid, email, host);
        }

        /**
         * Returns 0 with no native call and ignores every argument, and LocalDevUpdate below does
         * the same.
         */
        @Override
        public int MonDevUpdate(int nType, String jsDevid, String jsBufInfo,
                                int nChannel) {
            // 广域网设备修改
            return 0;
        }

        @Override
        public int LocalDevUpdate(int hkid, int nType, String jsBufInfo,
                                  int nChannel) {
            // 局域网设备修改
            return 0;
        }

        /**
         * Both IO alarm methods send zeros for all three native arguments.
         */
        @Override
        public int SetLanIoAlarm() {
            // 本地开启IO报警
            int _V = DoLocalMonDevIoAram(0, 0, 0);
            return _V;
        }

        @Override
        public int SetWanIoAlarm() {
            // 广域网开启IO报警
            int _V = DoMonDevIoAram(0, 0, 0);
            return _V;
        }

        /**
         * Passes both buffers to native YUV-to-RGB conversion. The caller supplies reData sized
         * for the width and height.
         */
        @Override
        public int Capture(byte[] Data, byte[] reData, int iWidth, int iHeight) {
            // 截获图片
            int _V = sccYuv2Rgb(Data, reData, iWidth, iHeight);
            return _V;
        }

        @Override
        public int SetPlayBg(String FilePath, byte[] reData, int iWidth,
                             int iHeight) {
            // 设置播放背景
            int _V = sccRgb2YUV(FilePath, reData, iWidth, iHeight);
            return _V;
        }

        @Override
        public int SetLanVideoLevel(int iFlag, String devid, int hkid,
                                    int level, int nChannel) {
            // 本地视频质量
            int _V = DoLanMonSetLevel(iFlag, devid, hkid, level, nChannel);
            return _V;
        }

        @Override
        public int SetWanVideoLevel(int iFlag, String devid, int level,
                                    int nChannel) {
            // 广域网设备视频质量
            int _V = DoMonSetLevel(iFlag, devid, level, nChannel);
            return _V;
        }

        /**
         * Prepares the native AVI writer. Video frames are then pushed with pushAviRecordVideo,
         * and audio is added while AviIsRecord is true.
         */
        @Override
        public int initAviRecord(int videoType, int iRate, int videoW,
                                 int videoH, int audioType, String RecPath, String FileName) {
            // 音视频合成文件录制
            int _V = InitAviInfo(videoType, iRate, videoW, videoH, audioType,
                    RecPath, FileName);
            return _V;
        }

        @Override
        public int pushAviRecordVideo(byte[] Data, int iLen) {
            int _V = sccAviRecordVideo(Data, iLen);
            return _V;
        }

        @Override
        public int getFTPInfo(String nDevid, int nHKid, int nOpt, int nType,
                              int nChannel) {
            int _V = sccGetLANInfo(nDevid, nHKid, nOpt, nType, nChannel);
            return _V;
        }

        @Override
        public int setFTPInfo(String nDevid, int nHKid, int nOpt, String buf,
                              int nType, int nChannel) {
            int _V = sccSetLANInfo(nDevid, nHKid, nOpt, buf, nType, nChannel);
            return _V;
        }

        @Override
        public int initIpRate() {
            int _V = sccInitIPRate();
            return _V;
        }

        @Override
        public int AddTestSrvIP(String ip) {
            int _V = sccAddTestSrvIP(ip);
            return _V;
        }

        @Override
        public int StartCheckRate(String ip) {
            int _V = 0;
            _V = sccStartCheckRate(ip);
            return _V;
        }

        @Override
        public int GetNasParam(int ihkid, int iFlag, String jsNasIp) {
            int _V = 0;
            _V = sccGetNasParam(ihkid, iFlag, jsNasIp);
            return _V;
        }

        @Override
        public int SetNasParam(int ihkid, int isOpen, int isAudio,
                               int iFileSize, String jsNasDir) {
            int _V = 0;
            _V = sccSetNasParam(ihkid, isOpen, isAudio, iFileSize, jsNasDir);
            return _V;
        }

        @Override
        public int getLanAlarmPhone(int ihkid, int ulParam) {
            int _V = 0;
            _V = sccDoGetLanAlarmPhone(ihkid, ulParam);
            return _V;
        }

        @Override
        public int setLanAlarmPhone(int ihkid, String info, int ulParam) {
            int _V = 0;
            _V = sccDoSetLanAlarmPhone(ihkid, info, ulParam);
            return _V;
        }

        @Override
        public int setLan433Alarm(int hkid, String jsLanInfo, int ulParam) {
            int _V = 0;
            _V = sccDoSetLan433Alarm(hkid, jsLanInfo, ulParam);
            return _V;
        }

        @Override
        public int getWanAlarmPhone(String devid, int ulParam) {
            int _V = 0;
            _V = sccDoGetWanAlarmPhone(devid, ulParam);
            return _V;
        }

        @Override
        public int setWanAlarmPhone(String devid, String info, int ulParam) {
            int _V = 0;
            _V = sccDoSetWanAlarmPhone(devid, info, ulParam);
            return _V;
        }

        /**
         * Changes the native library mode. Its value is passed through unchecked.
         */
        @Override
        public int setLibType(int type) {
            return sccSetLibType(type);
        }

        @Override
        public int closeAviRecordAudio() {
            int _V = 0;
            _V = sccRecordClose();
            return _V;
        }

        @Override
        public int doLanSendDevInvite(int hkid, String jsFileName, int iType,
                                      int iCount) {
            int _V = 0;
            _V = DoLanSendDevInvite(hkid, jsFileName, iType, iCount);
            return _V;
        }

        @Override
        public int sendDevData(byte[] Data, int iLen, int lParam) {
            int _V = 0;
            _V = SendDevData(Data, iLen, lParam);
            return _V;
        }

        /**
         * When true, CallbackFunForAudioData and the G726 and G711 decoder branches also push
         * audio to sccAviRecordAudio.
         */
        @Override
        public void setAviRecord(boolean isAviRrecord) {
            AviIsRecord = isAviRrecord;
        }

        @Override
        public boolean isAviRecord() {
            return AviIsRecord;
        }

        @Override
        public int updataPwd(String newPwd) {
            return SysUpdatePasswd(newPwd);
        }

        @Override
        public int DeleteDev(String devid, int lParam) {
            return DoWanDeleteDev(devid, lParam);
        }

        @Override
        public int updataDevName(String devid, byte[] devName, int size,
                                 int lParam) {
            return DoWanUpdateDev(devid, devName, size, lParam);
        }

        /**
         * Registers the SD playback data server, whose frames arrive through CallbackFunForSdData.
         */
        @Override
        public int ReSdDataServer() {
            return RegionSdDataServer();
        }

        /**
         * Forwards to the outer service method, which rereads the system level and applies it to
         * any current AudioTrack.
         */
        @Override
        public void VolumeChanged() {
            // 音量发生变化
            OnlineService.this.VolumeChanged();
        }

    }

    /**
     * The RemoteCallbackList fields drop clients whose process dies. Each broadcast must pair
     * beginBroadcast with finishBroadcast, and a second beginBroadcast before finishBroadcast
     * throws IllegalStateException, which many handler cases catch.
     */
    private final RemoteCallbackList<IOnlineServiceCallback> mCallbacks;

    private final RemoteCallbackList<IDeviceListServiceCallback> mCallbacksForDeviceList;

    private final RemoteCallbackList<IVideoServiceCallback> mCallbacksForVideo;

    private final RemoteCallbackList<ILanServiceCallback> mCallbacksForLan;

    private final RemoteCallbackList<ISdFileCallback> mCallbacksForSdCardFile;

    private final RemoteCallbackList<ITelephonesCallback> mCallbacksForTelephones;

    private final RemoteCallbackList<ISetAccessCallback> mCallbacksForSetAccess;

    /**
     * All callback lists and the audio queue are created here, before onCreate, so a binder call
     * made as soon as onBind returns finds them ready.
     */
    public OnlineService() {
        noValue = -1;
        mCallbacks = new RemoteCallbackList<IOnlineServiceCallback>();
        mCallbacksForDeviceList = new RemoteCallbackList<IDeviceListServiceCallback>();
        mCallbacksForVideo = new RemoteCallbackList<IVideoServiceCallback>();
        mCallbacksForLan = new RemoteCallbackList<ILanServiceCallback>();
        mCallbacksForSdCardFile = new RemoteCallbackList<ISdFileCallback>();
        mCallbacksForTelephones = new RemoteCallbackList<ITelephonesCallback>();
        mCallbacksForSetAccess = new RemoteCallbackList<ISetAccessCallback>();
        fileInfo = "";
        AudioIsDecode = false;
        AviIsRecord = false;
        AudioQueue = new QueueOfAudioByte();
        IsDebug = new Tool().IsDebug(this);
    }

    // 程式与Service之间的沟通对象
    private ServiceBinder mBinder = new ServiceBinder();

    /**
     * Every client gets the same ServiceBinder, so all bound clients share call state, caches and
     * callback lists.
     */
    @Override
    public IBinder onBind(Intent paramIntent) {
        return mBinder;
    }

    /**
     * The outer class implements IServiceCall only as empty or failure stubs. Clients do real
     * registration through the binder returned by onBind.
     */
    @Override
    public void unregisterCallback(ILanServiceCallback cb) {

    }

    @Override
    public void registerCallback(ILanServiceCallback cb) {

    }

    /**
     * 公用数据回调
     */
    public void CallbackFunForComData(int Type, int Result,
                                      int AttachValueBufSize, String AttachValueBuf) {
        // Entry point for native event callbacks. Each known Type becomes at most one Message.
        // Type 107 sends broadcasts instead, and unknown types build no message and only log "tMsg
        // is null". Types 103 and 113 with result 1 also start a device list download here, on the
        // calling thread.
        if (IsDebug)
            Log.i(tag, "CallbackFunForComData," + Type + "," + Result
                    + "AttachValueBuf.." + AttachValueBuf);
        Message tMsg = null;
        // Type 0 carries the login, registration or forgotten-password status in Result. Its
        // meaning depends on isLogin and isForgotPwd in the handler.
        if (Type == 0) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBack;
            tMsg.arg1 = Result;
        } else if (Type == 101)// 在线
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForOnline;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 102)// 离线
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForOffline;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 105)// 音视频发起后的状态提示[最后附加返回值用于表明是哪个呼叫返回的]
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForSer;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 106)// 对讲发起的返回消息
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForClient;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 107) {
            // The text is broadcast when its length is exactly 35 or 18, or when its second
            // ";"-separated field starts with "setState" or "WirAlarm". For example, "a;setState1"
            // passes on the second test.
            final String[] info = AttachValueBuf.split(";");
            if (AttachValueBuf.length() == 35 || AttachValueBuf.length() == 18
                    || (info.length > 1 && (info[1].startsWith("setState")
                    || info[1].startsWith("WirAlarm")))) {
                Bundle mBundle = new Bundle();
                Intent intent = new Intent();
                intent.setAction("studycode.action.broadcast");
                mBundle.putString("message", AttachValueBuf);
                mBundle.putString("codevalue", Result + "");
                intent.putExtras(mBundle);
                sendBroadcast(intent);
            }
            System.out.println(Consts.send + "错过了..."
                    + AttachValueBuf);
            // Consts.send is a one-shot flag. When it is set and the text is longer than 17
            // characters, the flag is cleared and characters from index 10 to the end are
            // broadcast, so a 20-character text sends 10 characters.
            if (Consts.send) {
                if (AttachValueBuf.length() > 17) {
                    Consts.send = false;
                    String newMsg = AttachValueBuf.substring(10,
                            AttachValueBuf.length());
                    Bundle mBundle = new Bundle();
                    Intent intent = new Intent();
                    intent.setAction("studycode.action.broadcast.add");
                    mBundle.putString("newmsgs", newMsg);
                    intent.putExtras(mBundle);
                    sendBroadcast(intent);
                }
            }
        } else if (Type == 112)// 修改设备名称已返回
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForUpdataName;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 113)// 删除设备已返回
        {
            Log.v(tag, "删除设备");
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForDeleteDev;
            tMsg.arg1 = Result;
            // A successful delete starts a new device list download, and the handler also shows a
            // toast and tells the online callbacks.
            if (Result == 1) {
                GetDeviceList();
            }
        } else if (Type == 114)// 添加我的设备已返回
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForAddMyDevice;
            tMsg.arg1 = Result;
        } else if (Type == 115)// 修改设置密码已返回
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForSetAccessPwrd;
            tMsg.arg1 = Result;
        } else if (Type == 120)// 报警邮箱
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForLanGetAlarmMail;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 103)// 添加一个设备已返回
        {
            Log.v(tag, "添加设备");
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForAddDevice;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
            if (Result == 1) {
                GetDeviceList();
            }
        } else if (Type == 304)// 获取广域网内SD卡录像文件
        {
            // A zero Result posts nothing, so fileInfo keeps any chunks joined so far.
            if (Result != 0) {
                tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForWanGetSdFile;
                tMsg.arg1 = Result;
                tMsg.obj = AttachValueBuf;
            }
        } else if (Type == 116)// 获取推送信息
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForGetPushInfo;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 310) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForWanTelephone;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 307) {
            // Door contact types put the native size argument, not Result, into arg1.
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForMenCi;
            tMsg.arg1 = AttachValueBufSize;
        } else if (Type == 308) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForMenCiStatus;
            tMsg.arg1 = AttachValueBufSize;
        }
        // Native threads usually have no Looper, so the handler then binds to the main Looper and
        // handleMessage runs on the main thread. A thread that has a Looper receives the message
        // on itself.
        if (tMsg != null) {
            Looper curLooper;
            Looper mainLooper;
            MessageHandler mHandler = null;
            curLooper = Looper.myLooper();
            mainLooper = Looper.getMainLooper();
            if (curLooper == null) {
                mHandler = new MessageHandler(mainLooper);
            } else {
                mHandler = new MessageHandler(curLooper);
            }
            mHandler.sendMessage(tMsg);
        } else {
            Log.i(tag, "tMsg is null");
        }
    }

    /**
     * native层逐项返回互联网设备列表数据，result为0时表示数据获取完成
     */
    public void CallbackFunForGetItem(byte[] byteArray, int result) {
        // Only calls made after GetDeviceList, with a result index in 0..99, are stored. The index
        // picks the slot, and 0 marks the end of the list. Bytes are decoded with the charset from
        // Global.getLocal, and a null, empty or undecodable item stores "".
        if (CacheCallbackFunForGetItem != null && result > -1
                && result < CacheCallbackFunForGetItem.length) {
            CacheCallbackFunForGetItemIndex++;
            if (byteArray != null) {
                if (byteArray.length > 0) {
                    try {
                        CacheCallbackFunForGetItem[result] = new String(
                                byteArray, Global.getLocal(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CacheCallbackFunForGetItem[result] = "";
                    }
                } else {
                    CacheCallbackFunForGetItem[result] = "";
                }
            } else {
                CacheCallbackFunForGetItem[result] = "";
            }
            // When index 0 arrives, the whole array is parsed into a new OnlineTerminalCache and a
            // list message is posted.
            if (result == 0) {// 此时表示数据获取完成
                TerminalResolveData DataT = new TerminalResolveData();
                OnlineTerminalCache = DataT.Doing(CacheCallbackFunForGetItem);
                Message tMsg = null;
                tMsg = new Message();
                tMsg.what = TagOfGetDeviceListCallBack;
                // Only the first completion after Login or Quit sets arg1 1. The handler sends
                // that one to the online callbacks and later ones to the device list callbacks.
                if (!IsLogined) {
                    tMsg.arg1 = 1;
                    IsLogined = true;// 已经登录上服务器
                }
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
        }
    }

    private List<TerminalGroup> OnlineTerminalCache = new ArrayList<TerminalGroup>();

    private List<TerminalLan> LanTerminalCache = new ArrayList<TerminalLan>();

    /*
     * 获取当前设备名称
     */
    public String GetTerminalNameFormCache(String Devid) {
        // Returns the trimmed name of the first non-group terminal whose id matches, looking
        // inside group children and at stand-alone terminals. It falls back to the trimmed id
        // itself, and returns null only for a null id. A match inside a group sets IsDone to end
        // the outer loop, and a stand-alone match breaks out of it.
        String V = null;
        if (Devid != null) {
            Devid = Devid.trim();
            V = Devid;
            if (OnlineTerminalCache != null) {
                final int i = OnlineTerminalCache.size();
                if (i > 0) {
                    boolean IsDone = false;
                    for (int index = 0; index < i && !IsDone; index++) {
                        TerminalGroup TempG = OnlineTerminalCache.get(index);
                        if (TempG != null) {
                            Terminal TempT = TempG.getGroup();
                            if (TempT.Type == Terminal.TerminalType.Group) {
                                // 是一个分组
                                List<Terminal> TempList = TempG.getChild();
                                if (TempList != null) {
                                    int TempSize = TempList.size();
                                    for (int TempIndex = 0; TempIndex < TempSize; TempIndex++) {
                                        TempT = TempList.get(TempIndex);
                                        if (TempT.Type != Terminal.TerminalType.None
                                                && TempT.Type != Terminal.TerminalType.Group
                                                && TempT.getDevId().equals(Devid)) {
                                            if (TempT.getName() != null) {
                                                V = TempT.getName().trim();
                                            }
                                            IsDone = true;
                                            break;
                                        }
                                    }
                                }
                            } else {// 就是一个设备
                                if (TempT.Type != Terminal.TerminalType.None
                                        && TempT.getDevId().equals(Devid)) {
                                    if (TempT.getName() != null) {
                                        V = TempT.getName().trim();
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        return V;
    }

    /**
     * 将缓存中已经离线的设备标记为离线
     */
    public Boolean RemoveOfflineTerminal(String Devid) {
        // Marks the matching terminal offline rather than removing it from the cache, and returns
        // true if one was found. The search follows GetTerminalNameFormCache: group children
        // first, then stand-alone terminals.
        Boolean v = false;
        if (Devid != null) {
            Devid = Devid.trim();
            if (OnlineTerminalCache != null) {
                final int i = OnlineTerminalCache.size();
                if (i > 0) {
                    boolean IsDone = false;
                    for (int index = 0; index < i && !IsDone; index++) {
                        TerminalGroup TempG = OnlineTerminalCache.get(index);
                        if (TempG != null) {
                            Terminal TempT = TempG.getGroup();
                            if (TempT.Type == Terminal.TerminalType.Group) {
                                // 是一个分组
                                List<Terminal> TempList = TempG.getChild();
                                if (TempList != null) {
                                    int TempSize = TempList.size();
                                    for (int TempIndex = 0; TempIndex < TempSize; TempIndex++) {
                                        TempT = TempList.get(TempIndex);
                                        if (TempT.Type != Terminal.TerminalType.None
                                                && TempT.Type != Terminal.TerminalType.Group
                                                && TempT.getDevId().equals(Devid)) {
                                            TempT.setOnlineState(false);
                                            v = true;
                                            IsDone = true;
                                            break;
                                        }
                                    }
                                }
                            } else {// 就是一个设备
                                if (TempT.Type != Terminal.TerminalType.None
                                        && TempT.getDevId().equals(Devid)) {
                                    TempT.setOnlineState(false);
                                    v = true;
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        Log.i(tag, "RemoveFromCache:" + v);
        return v;
    }

    /**
     * 返回回呼结果
     */
    public void CallbackFunForRegionMonServer(int iFlag) {
        // Clears Consts.Abnormal, which a Type 0 result of 3 sets, before passing the registration
        // result on.
        Consts.Abnormal = false;
        Message tMsg = new Message();
        tMsg.what = TagOfRegionMonServerCallBack;
        tMsg.arg1 = iFlag;
        Looper curLooper;
        Looper mainLooper;
        MessageHandler mHandler = null;
        curLooper = Looper.myLooper();
        mainLooper = Looper.getMainLooper();
        if (curLooper == null) {
            mHandler = new MessageHandler(mainLooper);
        } else {
            mHandler = new MessageHandler(curLooper);
        }
        mHandler.sendMessage(tMsg);
    }

    /**
     * Stores the host chosen by the native rate check under the same preference key that Login
     * clears. The two integer arguments are not used.
     */
    public void CallbackFunForIPRateData(String Ip, int arg1, int arg2) {
        SharedPreferences spreferences = this.getSharedPreferences("ipFlag", MODE_PRIVATE);
        spreferences.edit().putString("ip", Ip).commit();
    }

    /**
     * Copies Size bytes into a new array so the message owns its data after the native call
     * returns. Sizes of 0 or less, and frames of exactly 334 bytes, are dropped. Each forwarded
     * frame also requests a garbage collection.
     */
    public void CallbackFunForSdData(byte[] Buf, int Size, int Encode,
                                     int Resolution, int IFrame, int TurnType) {
        byte[] databuf;
        if (Size > 0) {
            databuf = new byte[Size];
            if (Size != 334) {
                System.arraycopy(Buf, 0, databuf, 0, Size);
                System.gc();
                Message tMsg = new Message();
                tMsg.what = TagOfGetSdDataCallBack;
                Bundle mBundle = new Bundle();
                mBundle.putByteArray("CallbackParameterForGetData", databuf);
                mBundle.putInt("Size", Size);
                mBundle.putInt("Encode", Encode);
                mBundle.putInt("Resolution", Resolution);
                mBundle.putInt("IFrame", IFrame);
                mBundle.putInt("TurnType", TurnType);
                tMsg.setData(mBundle);
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
        }
    }

    /**
     * A null buffer or a non-positive size posts nothing. Otherwise the first Size bytes are
     * copied and sent with the call id and frame attributes, including Time, which the SD path
     * does not carry.
     */
    public void CallbackFunForDataServer(String CallId, byte[] Buf, int Size,
                                         int Encode, int Resolution, int IFrame, int TurnType, int Time) {
        // 到c++的接口获取音视频数据
        byte[] databuf;
        if (Size > 0) {
            if (Buf == null) {
                return;
            }
            databuf = new byte[Size];
            System.arraycopy(Buf, 0, databuf, 0, Size);
            Looper curLooper;
            Looper mainLooper;
            MessageHandler mHandler = null;
            curLooper = Looper.myLooper();
            mainLooper = Looper.getMainLooper();
            if (curLooper == null) {
                mHandler = new MessageHandler(mainLooper);
            } else {
                mHandler = new MessageHandler(curLooper);
            }
            Message tMsg = new Message();
            tMsg.what = TagOfGetDataCallBack;
            Bundle mBundle = new Bundle();
            mBundle.putString("CallId", CallId);
            mBundle.putByteArray("CallbackParameterForGetData", databuf);
            mBundle.putInt("Size", Size);
            mBundle.putInt("Encode", Encode);
            mBundle.putInt("Resolution", Resolution);
            mBundle.putInt("IFrame", IFrame);
            mBundle.putInt("TurnType", TurnType);
            mBundle.putInt("Time", Time);
            tMsg.setData(mBundle);
            mHandler.sendMessage(tMsg);
        }
    }

    public void CallbackFunForAudioData(byte[] Buf, int Size, int Reserved) {
        // 到c++的接口获取音频数据
        byte[] databuf;
        if (Buf != null) {
            // While recording is on, the raw data goes to the AVI writer before the copy, on the
            // native caller's thread.
            if (AviIsRecord) {
                sccAviRecordAudio(Buf, Size);
            }
            // Size sizes the copy, so it must lie between 0 and Buf.length.
            databuf = new byte[Size];
            System.arraycopy(Buf, 0, databuf, 0, Size);

            Looper curLooper;
            Looper mainLooper;
            MessageHandler mHandler = null;
            curLooper = Looper.myLooper();
            mainLooper = Looper.getMainLooper();
            if (curLooper == null) {
                mHandler = new MessageHandler(mainLooper);
            } else {
                mHandler = new MessageHandler(curLooper);
            }
            Message tMsg = new Message();
            tMsg.what = TagOfGetAudioDataCallBack;
            Bundle mBundle = new Bundle();
            mBundle.putByteArray("Data", databuf);
            mBundle.putInt("Size", Size);
            tMsg.setData(mBundle);
            mHandler.sendMessage(tMsg);
        }
    }

    String info;
    int hkid;
    String DevType;
    String AudioType;
    int ChannelCount;
    String Devid;
    private String fileInfo = "";// SDCard 文件信息

    /**
     * The parameters shadow the fields with the same names, so the body only uses the arguments.
     * Some Devid values are reply codes rather than device ids, and each one is routed to its own
     * message. Any other id is a found device. When Devid or DevType is null, only State 10 with a
     * positive hkid is handled, as a LAN device dropping off.
     */
    public void CallbackFunForLanDate(String Devid, String DevType, int hkid,
                                      int ChannelCount, int State, String AudioType) {
        // 到c++的接口获取搜索设备
        if (Devid != null && DevType != null) {
            // Code "301" carries a wifi list in DevType, which goes to the LAN callbacks through
            // GetWifiInfo.
            if (Devid.equals("301")) {// wifi
                if (DevType != null) {
                    Message tMsg = new Message();
                    tMsg.what = TagOfCommonDataCallBackForLanGetWifiInfo;
                    tMsg.obj = DevType;
                    Looper curLooper;
                    Looper mainLooper;
                    MessageHandler mHandler = null;
                    curLooper = Looper.myLooper();
                    mainLooper = Looper.getMainLooper();
                    if (curLooper == null) {
                        mHandler = new MessageHandler(mainLooper);
                    } else {
                        mHandler = new MessageHandler(curLooper);
                    }
                    mHandler.sendMessage(tMsg);
                }
            } else if (Devid.equals("302"))// 报警信息返回
            {
                System.out.println("本地返回...." + AudioType);
                // Uses the same length rule as CallbackFunForComData Type 107, but adds the hkid
                // as "codevalue" and ChannelCount as "alarmtype". AudioType must be non-null here.
                if (AudioType.length() == 35 || AudioType.length() == 18) {
                    Bundle mBundle = new Bundle();
                    Intent intent = new Intent();
                    intent.setAction("studycode.action.broadcast");
                    mBundle.putString("message", AudioType);
                    mBundle.putString("codevalue", hkid + "");
                    mBundle.putInt("alarmtype", ChannelCount);
                    intent.putExtras(mBundle);
                    sendBroadcast(intent);
                }
                if (Consts.send) {
                    if (AudioType.length() > 17) {
                        final String newMsg2 = AudioType.substring(10,
                                AudioType.length());
                        Consts.send = false;
                        Bundle mBundle = new Bundle();
                        Intent intent = new Intent();
                        intent.setAction("studycode.action.broadcast.add");
                        mBundle.putString("newmsgs", newMsg2);
                        intent.putExtras(mBundle);
                        sendBroadcast(intent);
                    }
                }
            } else if (Devid.equals("310"))// 门磁告警电话号码返回
            {
                Message tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForTelephone;
                tMsg.obj = DevType;
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            } else if (Devid.equals("210"))// Nas server
            {
                Message tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForNASParam;
                tMsg.arg1 = hkid;
                // Fields are joined with ";". For example, DevType "a", hkid 5, ChannelCount 1,
                // State 0 and AudioType "b" give "210;a;5;1;0;b".
                tMsg.obj = Devid + ";" + DevType + ";" + hkid + ";"
                        + ChannelCount + ";" + State + ";" + AudioType;
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            } else if (Devid.equals("307") || Devid.equals("313")
                    || Devid.equals("314"))// 门磁开关值
            {
                Message tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForMenCi;
                tMsg.arg1 = hkid;
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            } else if (Devid.equals("308")) {
                // The initial door contact state carries its value in arg1, a count in arg2 and
                // extra text in obj.
                Message tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForMenCiStatus;
                tMsg.arg1 = hkid;
                tMsg.arg2 = ChannelCount;
                tMsg.obj = (Object) AudioType;
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            } else if (Devid.equals("304")) {
                // An hkid of 0 is ignored. Otherwise the chunk in DevType is posted with hkid as
                // arg1, and the handler appends it with "&" and sends the joined text when arg1 is
                // 1. For example, chunks "a" (hkid 2) then "b" (hkid 1) deliver "a&b&".
                if (hkid != 0) {
                    Message tMsg = new Message();
                    tMsg.what = TagOfCommonDataCallBackForLanGetSdFile;
                    tMsg.arg1 = hkid;
                    tMsg.obj = DevType;
                    Looper curLooper;
                    Looper mainLooper;
                    MessageHandler mHandler = null;
                    curLooper = Looper.myLooper();
                    mainLooper = Looper.getMainLooper();
                    if (curLooper == null) {
                        mHandler = new MessageHandler(mainLooper);
                    } else {
                        mHandler = new MessageHandler(curLooper);
                    }
                    mHandler.sendMessage(tMsg);
                    sdFileInfoList = new ArrayList<SdFileInfo>();
                }
            } else if (Devid.equals("305"))// 获取返回的报警邮件信息
            {
                Message tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForLanGetAlarmMail;
                tMsg.obj = AudioType;
                Looper curLooper;
                Looper mainLooper;
                MessageHandler mHandler = null;
                curLooper = Looper.myLooper();
                mainLooper = Looper.getMainLooper();
                if (curLooper == null) {
                    mHandler = new MessageHandler(mainLooper);
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            } else {
                // A device whose id is already in devList is not added again and posts nothing.
                boolean Exist = false;
                boolean IsNeedSendMsg = false;
                int i = 0;
                for (i = 0; i < devList.size(); i++) {
                    if (devList.get(i).Id.equals(Devid)) {
                        Exist = true;
                        break;
                    }
                }
                if (!Exist) {
                    // "hkdvr" devices get one entry and one message per channel, 1 to
                    // ChannelCount, named id-channel. For example, ChannelCount 4 adds id-1 to
                    // id-4 and returns after the last, skipping the closing log. A ChannelCount of
                    // 0 adds nothing and posts nothing.
                    if (DevType.equals("hkdvr")) {
                        for (i = 1; i <= ChannelCount; i++) {
                            TerminalLan temp = new TerminalLan();
                            temp.HKID = hkid;
                            temp.Id = Devid;
                            temp.videoType = DevType;
                            temp.setAudioType(AudioType);
                            temp.setChannel(i);
                            temp.Name = Devid + "-" + i;
                            devList.add(temp);
                            Message tMsg = new Message();
                            tMsg.what = TagOfGetLanDateCallBack;
                            Bundle mBundle = new Bundle();
                            mBundle.putString("devid", Devid);
                            mBundle.putString("Name", Devid + "-" + i);
                            mBundle.putInt("hkid", hkid);
                            mBundle.putInt("ChannelCount", i);
                            mBundle.putString("DevType", DevType);
                            mBundle.putString("AudioType", AudioType);
                            tMsg.setData(mBundle);
                            Looper curLooper;
                            Looper mainLooper;
                            MessageHandler mHandler = null;
                            curLooper = Looper.myLooper();
                            mainLooper = Looper.getMainLooper();
                            if (curLooper == null) {
                                mHandler = new MessageHandler(mainLooper);
                            } else {
                                mHandler = new MessageHandler(curLooper);
                            }
                            mHandler.sendMessage(tMsg);
                            if (i == ChannelCount) {
                                return;
                            }
                        }
                    } else {
                        // Any other type is one entry whose channel field holds ChannelCount, and
                        // it is announced by the single message below.
                        IsNeedSendMsg = true;
                        TerminalLan temp = new TerminalLan();
                        temp.HKID = hkid;
                        temp.Id = Devid;
                        temp.videoType = DevType;
                        temp.setAudioType(AudioType);
                        temp.setChannel(ChannelCount);
                        temp.Name = Devid;
                        devList.add(temp);
                    }
                }

                if (IsNeedSendMsg) {
                    Message tMsg = new Message();
                    tMsg.what = TagOfGetLanDateCallBack;
                    Bundle mBundle = new Bundle();
                    mBundle.putString("devid", Devid);
                    mBundle.putInt("hkid", hkid);
                    mBundle.putInt("ChannelCount", ChannelCount);
                    mBundle.putString("DevType", DevType);
                    mBundle.putString("AudioType", AudioType);
                    mBundle.putString("Name", Devid);
                    tMsg.setData(mBundle);
                    Looper curLooper;
                    Looper mainLooper;
                    MessageHandler mHandler = null;
                    curLooper = Looper.myLooper();
                    mainLooper = Looper.getMainLooper();
                    if (curLooper == null) {
                        mHandler = new MessageHandler(mainLooper);
                    } else {
                        mHandler = new MessageHandler(curLooper);
                    }
                    mHandler.sendMessage(tMsg);
                }
            }

        } else if (State == 10 && hkid > 0) {// 掉线情况[局域网]
            // Only the first entry with this hkid is removed per call, so for a multi-channel
            // device the other channel entries stay. The posted message carries the info field as
            // obj and no Bundle fields.
            if (devList.size() > 0)// 找到集合中移除当前设备
            {
                TerminalLan temp = null;
                for (int i = 0; i < devList.size(); i++) {
                    temp = devList.get(i);
                    if (temp.HKID == hkid) {
                        devList.remove(temp);
                        Message tMsg = new Message();
                        tMsg.what = TagOfGetLanDateCallBack;
                        tMsg.obj = info;
                        Looper curLooper;
                        Looper mainLooper;
                        MessageHandler mHandler = null;
                        curLooper = Looper.myLooper();
                        mainLooper = Looper.getMainLooper();
                        if (curLooper == null) {
                            mHandler = new MessageHandler(mainLooper);
                        } else {
                            mHandler = new MessageHandler(curLooper);
                        }
                        mHandler.sendMessage(tMsg);
                        break;
                    }
                }
            }
        }
        Log.v(tag, "DevType:" + DevType + ",AudioType:" + AudioType
                + ",hkid:" + hkid + ",ChannelCount:" + ChannelCount + ",State:"
                + State);
    }

    /**
     * Runs on the Looper chosen at each posting site. All callback fan-out and toasts for native
     * events happen here.
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);

        }

        // 连接断开时通知视频与设备列表回调
        private void BroadcastToStart() {
            int i;
            try {
                i = mCallbacksForVideo.beginBroadcast();
                while (i > 0) {
                    i--;
                    try {
                        mCallbacksForVideo.getBroadcastItem(i)
                                .Disconnection();
                    } catch (RemoteException e) {
                    }
                }
                mCallbacksForVideo.finishBroadcast();
            } catch (IllegalStateException e) {
                if (IsDebug)
                    Log.i(tag,
                            "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
            } catch (Exception e) {
                e.printStackTrace();
            }
            i = mCallbacksForDeviceList.beginBroadcast();
            while (i > 0) {
                i--;
                try {
                    mCallbacksForDeviceList.getBroadcastItem(i)
                            .Disconnection();
                } catch (RemoteException e) {
                }
            }
            mCallbacksForDeviceList.finishBroadcast();
        }

        @Override
        public void handleMessage(Message msg) {
            int i = 0;
            // Messages already queued when the service is destroyed are dropped here rather than
            // sent to lists of dead clients.
            if (IsDestroyed) {
                return;
            }
            switch (msg.what) {
                case TagOfRegionMonServerCallBack:
                    try {
                        // 只通知第一个回调
                        i = mCallbacks.beginBroadcast() >= 1 ? 1 : 0;
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacks.getBroadcastItem(i)
                                        .RegionMonServerCallBack(msg.arg1);
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacks.finishBroadcast();
                    } catch (IllegalStateException e) {
                        if (IsDebug) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TagOfGetDeviceListCallBack:
                    // arg1 1 marks the first list after login. It goes to every online callback
                    // and returns. Later lists go to the device list callbacks below.
                    if (msg.arg1 == 1)// 第一次登陆返回的消息与下面刷新的消息是不一样的
                    {
                        try {
                            i = mCallbacks.beginBroadcast();
                            while (i > 0) {
                                i--;
                                try {
                                    mCallbacks.getBroadcastItem(i)
                                            .GetDeviceListCallBack();
                                } catch (RemoteException e) {
                                }
                            }
                            mCallbacks.finishBroadcast();

                        } catch (IllegalStateException e) {
                            if (IsDebug)
                                Log.i(tag,
                                        "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    try {
                        i = mCallbacksForDeviceList.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacksForDeviceList.getBroadcastItem(i)
                                        .GetDeviceListCallBack();
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacksForDeviceList.finishBroadcast();

                    } catch (IllegalStateException e) {
                        if (IsDebug)
                            e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case TagOfCommonDataCallBack:
                    System.out.println("TagOfCommonDataCallBack.........");
                    try {
                        // In registration mode only 9 and 0 are handled, and both leave
                        // registration mode. In forgotten-password mode only 0 and 1 are handled.
                        // Otherwise arg1 is a login or connection status.
                        if (!isLogin) {
                            if (msg.arg1 == 9) {
                                xToast.makeText(getApplicationContext(), R.string.str_User_exist).show();
                                isLogin = true;
                            } else if (msg.arg1 == 0) {
                                xToast.makeText(getApplicationContext(), R.string.str_User_regSuccess).show();
                                isLogin = true;
                            }
                        } else {
                            if (isForgotPwd) {
                                if (msg.arg1 == 0) {
                                    xToast.makeText(getApplicationContext(), R.string.str_forgot_success).show();
                                    isForgotPwd = false;
                                } else if (msg.arg1 == 1) {
                                    xToast.makeText(getApplicationContext(), R.string.str_forgot_fail).show();
                                    isForgotPwd = false;
                                }
                            } else {
                                if (msg.arg1 == 0) {
                                    i = mCallbacks.beginBroadcast();
                                    // Overrides the broadcast count with 1, so only item 0
                                    // receives LoginCallBack, whatever beginBroadcast returned.
                                    i = 1;// 只通知第一个回调
                                    while (i > 0) {
                                        i--;
                                        try {
                                            mCallbacks.getBroadcastItem(i)
                                                    .LoginCallBack(msg.arg1);
                                        } catch (RemoteException e) {
                                        }
                                    }
                                    mCallbacks.finishBroadcast();
                                } else if (msg.arg1 == 1) {

                                    i = mCallbacks.beginBroadcast();
                                    i = 1;// 只通知第一个回调
                                    while (i > 0) {
                                        i--;
                                        try {
                                            mCallbacks.getBroadcastItem(i)
                                                    .LoginCallBack(msg.arg1);
                                        } catch (RemoteException e) {
                                        }
                                    }
                                    mCallbacks.finishBroadcast();
                                    xToast.makeText(getApplicationContext(), R.string.str_Login_Error).show();
                                } else if (msg.arg1 == 2) {
                                    xToast.makeText(getApplicationContext(), R.string.str_User_LoggedInElsewhere).show();
                                    try {
                                        i = mCallbacksForVideo.beginBroadcast();
                                        while (i > 0) {
                                            i--;
                                            try {
                                                mCallbacksForVideo
                                                        .getBroadcastItem(i)
                                                        .LoggedInElsewhere();
                                            } catch (RemoteException e) {
                                            }
                                        }
                                        mCallbacksForVideo.finishBroadcast();
                                    } catch (IllegalStateException e) {
                                        if (IsDebug)
                                            Log.i(tag,
                                                    "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    i = mCallbacksForDeviceList
                                            .beginBroadcast();
                                    while (i > 0) {
                                        i--;
                                        try {
                                            mCallbacksForDeviceList
                                                    .getBroadcastItem(i)
                                                    .LoggedInElsewhere();
                                        } catch (RemoteException e) {
                                        }
                                    }
                                    mCallbacksForDeviceList
                                            .finishBroadcast();
                                } else if (msg.arg1 == 3) {// 网络异常
                                    System.out.println("网络异常...");
                                    Consts.Abnormal = true;
                                } else if (msg.arg1 == 4 || msg.arg1 == 5) {
                                    if (msg.arg1 == 4) {
                                        xToast.makeText(getApplicationContext(), R.string.str_config_success).show();
                                    } else {
                                        xToast.makeText(getApplicationContext(), R.string.str_video_failure).show();
                                    }
                                } else if (msg.arg1 == 13) {
                                    xToast.makeText(getApplicationContext(), R.string.str_User_Unregistered).show();
                                } else if (msg.arg1 == 14) {// 连接断开
                                    xToast.makeText(getApplicationContext(), R.string.str_Network_DisconnectError).show();
                                    BroadcastToStart();
                                } else {
                                    Log.i(tag, "This Is UnProcessed Msg");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TagOfCommonDataCallBackForOnline: {
                    // msg.obj is the device id, shown through its cached name, or the id itself
                    // when no name is found.
                    String OnlineToastText = String.format(getResources()
                                    .getString(R.string.str_Terminal_Online),
                            GetTerminalNameFormCache(msg.obj.toString()));
                    xToast.makeText(getApplicationContext(),
                            OnlineToastText).show();
                    try {
                        i = mCallbacksForDeviceList.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacksForDeviceList.getBroadcastItem(i)
                                        .TerminalOnlineCallBack();
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacksForDeviceList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                // Video clients are told the id first. Device list clients are told only when
                // RemoveOfflineTerminal found and marked the terminal.
                case TagOfCommonDataCallBackForOffline: {
                    String OfflineToastText = String.format(getResources()
                                    .getString(R.string.str_Terminal_Offline),
                            GetTerminalNameFormCache(msg.obj.toString()));
                    xToast.makeText(getApplicationContext(),
                            OfflineToastText).show();
                    try {
                        i = mCallbacksForVideo.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacksForVideo.getBroadcastItem(i)
                                        .TerminalOfflineCallBack(
                                                msg.obj.toString());
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacksForVideo.finishBroadcast();
                    } catch (IllegalStateException e) {
                        if (IsDebug)
                            Log.i(tag,
                                    "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (RemoveOfflineTerminal(msg.obj.toString())) {
                        i = mCallbacksForDeviceList.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacksForDeviceList.getBroadcastItem(i)
                                        .TerminalOfflineCallBack();
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacksForDeviceList.finishBroadcast();
                    }
                }
                break;
                // Unpacks the frame Bundle and hands the same array reference to every video
                // callback in turn.
                case TagOfGetDataCallBack: {
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        byte[] VideoData = mBundle
                                .getByteArray("CallbackParameterForGetData");
                        String CallId = mBundle.getString("CallId");
                        int Size = mBundle.getInt("Size");
                        int Encode = mBundle.getInt("Encode");
                        int Resolution = mBundle.getInt("Resolution");
                        int IFrame = mBundle.getInt("IFrame");
                        int TurnType = mBundle.getInt("TurnType");
                        int Time = mBundle.getInt("Time");
                        try {
                            i = mCallbacksForVideo.beginBroadcast();
                            while (i > 0) {
                                i--;
                                try {
                                    mCallbacksForVideo
                                            .getBroadcastItem(i)
                                            .GetDataCallback(CallId, Size,
                                                    VideoData, Encode,
                                                    Resolution, IFrame,
                                                    TurnType, Time);
                                } catch (RemoteException e) {
                                }
                            }
                            mCallbacksForVideo.finishBroadcast();
                        } catch (IllegalStateException e) {
                            if (IsDebug)
                                Log.i(tag,
                                        "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                // A RemoteException from any client ends the loop early and finishBroadcast runs
                // in the catch, so later clients miss that frame.
                case TagOfGetSdDataCallBack:
                    try {
                        Bundle mBundle = msg.getData();
                        if (mBundle != null) {
                            int recordCount = mCallbacksForVideo.beginBroadcast();
                            byte[] vedioData = mBundle
                                    .getByteArray("CallbackParameterForGetData");
                            int Size = mBundle.getInt("Size");
                            int Encode = mBundle.getInt("Encode");
                            int Resolution = mBundle.getInt("Resolution");
                            int IFrame = mBundle.getInt("IFrame");
                            int TurnType = mBundle.getInt("TurnType");
                            for (int recordCountSum = 0; recordCountSum < recordCount; recordCountSum++) {
                                mCallbacksForVideo
                                        .getBroadcastItem(recordCountSum)
                                        .GetSdDataCallback(Size, vedioData,
                                                Encode, Resolution, IFrame,
                                                TurnType);
                            }
                            mCallbacksForVideo.finishBroadcast();
                        }
                    } catch (RemoteException e) {
                        mCallbacksForVideo.finishBroadcast();
                    } catch (IllegalStateException e) {
                        Log.i(tag,
                                "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                    }
                    break;
                // The Bundle is reread for each callback. Refresh and drop messages carry an empty
                // Bundle, so clients then get zero ids and null strings.
                case TagOfGetLanDateCallBack: {
                    try {
                        i = mCallbacksForLan.beginBroadcast();

                        while (i > 0) {
                            i--;
                            Bundle maBundle = msg.getData();
                            if (maBundle != null) {
                                String devid = maBundle.getString("devid");
                                int hkid = maBundle.getInt("hkid");
                                int ChannelCount = maBundle
                                        .getInt("ChannelCount");
                                String DevType = maBundle.getString("DevType");
                                String AudioType = maBundle.getString("AudioType");
                                String Name = maBundle.getString("Name");
                                mCallbacksForLan
                                        .getBroadcastItem(i)
                                        .GetDeviceListCallBack(hkid,
                                                ChannelCount, devid,
                                                DevType, AudioType, Name);
                            }
                        }
                        mCallbacksForLan.finishBroadcast();
                    } catch (IllegalStateException e) {
                        mCallbacksForLan.finishBroadcast();
                        if (IsDebug) {
                            Log.i(tag,
                                    "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                        }
                    } catch (Exception e) {
                        mCallbacksForLan.finishBroadcast();
                        e.printStackTrace();
                    }

                }
                break;
                // Splits audio into chunks for the decoder queue. 80 or 320 bytes are queued
                // whole, and any other multiple of 320 is cut into 320-byte chunks, so 960 bytes
                // give three. Other sizes are queued whole only for PCM and dropped otherwise.
                case TagOfGetAudioDataCallBack: {
                    try {
                        Bundle maBundle = msg.getData();
                        if (maBundle != null) {
                            int N = 0;
                            int PlayAudioBufLen = 320;
                            byte[] AudioData = maBundle.getByteArray("Data");
                            int Size = maBundle.getInt("Size");
                            if (Size == 80 || Size == 320) {
                                AudioQueue.add(AudioData);
                            } else if (Size % PlayAudioBufLen == 0) {
                                N = (Size / PlayAudioBufLen);
                                byte[] databuf;
                                for (int j = 0; j < N; j++) {
                                    int data = j * PlayAudioBufLen;
                                    databuf = new byte[PlayAudioBufLen];
                                    System.arraycopy(AudioData, data, databuf, 0,
                                            PlayAudioBufLen);
                                    AudioQueue.add(databuf);
                                }
                            } else {
                                if (AudioDecodeType != null
                                        && AudioDecodeType.equals("PCM")) {
                                    AudioQueue.add(AudioData);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case TagOfCommonDataCallBackForClient: {
                    // Reads the status posted by LAN call methods and Type 106 events. With no
                    // talk active, a failure shows a video or audio toast depending on CallType.
                    // During talk, 1 starts the encoder if it is not running and any other value
                    // clears the talk state.
                    if (CallType == NetCallType.Video && !IsSay) {
                        if (msg.arg1 == 0) {
                            xToast.makeText(getApplicationContext(),
                                    R.string.str_Call_ConnectionVideoFail).show();
                        }
                    } else if (CallType == NetCallType.VideoAudioIn && !IsSay) {
                        if (msg.arg1 == 0) {
                            xToast.makeText(getApplicationContext(),
                                    R.string.str_Call_ConnectionAudioFail).show();
                        }
                    } else if (IsSay) {
                        boolean iTag = false;
                        if (msg.arg1 == 1) {
                            iTag = true;
                        } else if (msg.arg1 == 0) {
                            xToast.makeText(getApplicationContext(),
                                    R.string.str_Call_ConnectionAudioFail).show();
                        }
                        if (iTag) {
                            if (!AudioIsEncode)
                                InitializedToSayAudio();
                        } else {
                            AudioSayId = null;
                            AudioEncodeType = null;
                            IsSay = false;
                        }
                    }
                }
                break;
                // Reads Type 105 invite status against the current state. For video, 2 or 6 is
                // success, 3 is silent, 4 and 5 show toasts, and any failure clears the video id
                // and returns CallType to None. For listening, 2 starts the decoder and anything
                // else reverts to Video. For talk, anything but 2 clears the talk state.
                case TagOfCommonDataCallBackForSer: {
                    try {
                        String DevId = msg.obj.toString();
                        boolean iTag = false;
                        // The invite type reported to clients is 0 in every branch.
                        int iType = 0;
                        if (CallType == NetCallType.Video && !IsSay) {
                            if (msg.arg1 == 2 || msg.arg1 == 6) {
                                iTag = true;
                            } else if (msg.arg1 == 3) {
                            } else if (msg.arg1 == 4) {
                                xToast.makeText(
                                        getApplicationContext(),
                                        R.string.str_Call_ConnectionFail)
                                        .show();
                            } else if (msg.arg1 == 5) {
                                xToast.makeText(
                                        getApplicationContext(),
                                        R.string.str_Call_FailForNoMobileAccess)
                                        .show();
                            }
                            try {
                                i = mCallbacksForVideo.beginBroadcast();
                                while (i > 0) {
                                    i--;
                                    try {
                                        mCallbacksForVideo
                                                .getBroadcastItem(i)
                                                .GetDoInviteCallback(iType,
                                                        iTag, DevId, msg.arg1);
                                    } catch (RemoteException e) {
                                    }
                                }
                                mCallbacksForVideo.finishBroadcast();
                            } catch (IllegalStateException e) {
                                if (IsDebug)
                                    Log.i(tag,
                                            "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!iTag) {
                                VideioCallId = null;
                                CallType = NetCallType.None;
                            }
                        } else if (CallType == NetCallType.VideoAudioIn && !IsSay) {
                            if (msg.arg1 == 2) {
                                iTag = true;
                            } else if (msg.arg1 == 4) {
                                xToast.makeText(
                                        getApplicationContext(),
                                        R.string.str_Call_Aduio_ConnectionFail)
                                        .show();
                            }
                            try {
                                i = mCallbacksForVideo.beginBroadcast();
                                while (i > 0) {
                                    i--;
                                    try {
                                        mCallbacksForVideo
                                                .getBroadcastItem(i)
                                                .GetDoAudioInviteCallback(iTag,
                                                        DevId);
                                    } catch (RemoteException e) {
                                    }
                                }
                                mCallbacksForVideo.finishBroadcast();
                            } catch (IllegalStateException e) {
                                if (IsDebug)
                                    e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!iTag) {
                                AudioCallId = null;
                                CallType = NetCallType.Video;
                                AudioDecodeType = null;
                            } else {
                                InitializedToPlayAudio();
                            }
                        } else if (IsSay) {
                            if (msg.arg1 == 2) {
                                iTag = true;
                            } else if (msg.arg1 == 4) {
                                xToast.makeText(
                                        getApplicationContext(),
                                        R.string.str_Call_Aduio_ConnectionFail)
                                        .show();
                            }
                            try {
                                i = mCallbacksForVideo.beginBroadcast();
                                while (i > 0) {
                                    i--;
                                    try {
                                        mCallbacksForVideo.getBroadcastItem(i).AudioSayCallback(iTag, DevId);
                                    } catch (RemoteException e) {
                                    }
                                }
                                mCallbacksForVideo.finishBroadcast();
                            } catch (IllegalStateException e) {
                                if (IsDebug) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!iTag) {
                                AudioSayId = null;
                                AudioEncodeType = null;
                                IsSay = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // A successful delete toasts and tells every online callback to reload.
                // CallbackFunForComData has already started the list download.
                case TagOfCommonDataCallBackForDeleteDev:
                    if (msg.arg1 == 1) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_del_success)
                                .show();
                        i = mCallbacks.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacks.getBroadcastItem(i)
                                        .GetDeviceListCallBack();
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacks.finishBroadcast();
                    } else {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_del_fail)
                                .show();
                    }
                    break;
                // Codes 1, 2, 0 and 5 each show their own toast, and any other value shows
                // nothing.
                case TagOfCommonDataCallBackForAddDevice:
                    if (msg.arg1 == 1) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_add_success)
                                .show();
                    }
                    if (msg.arg1 == 2) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_add_notexist)
                                .show();
                    }
                    if (msg.arg1 == 0) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_add_exist)
                                .show();
                    }
                    if (msg.arg1 == 5) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_add_fail)
                                .show();
                    }
                    break;
                // Only a 0 result shows a toast. Other add-my-device results are silent.
                case TagOfCommonDataCallBackForAddMyDevice:
                    if (msg.arg1 == 0) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_add_fail)
                                .show();
                    }
                    break;
                // Passes the access code result to every SetAccess callback. A RemoteException
                // from one client is skipped and the loop goes on.
                case TagOfCommonDataCallBackForSetAccessPwrd:
                    try {
                        i = mCallbacksForSetAccess.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacksForSetAccess.getBroadcastItem(i)
                                        .GetAccessResultCallBack(msg.arg1);
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacksForSetAccess.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TagOfCommonDataCallBackForUpdataName:
                    if (msg.arg1 == 1) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_config_success)
                                .show();
                    }
                    if (msg.arg1 == 0) {
                        xToast.makeText(
                                getApplicationContext(),
                                R.string.str_video_failure)
                                .show();
                    }
                    break;
                // The loops in these later cases stop at the first RemoteException, so clients
                // after a dead one are skipped for that message.
                case TagOfCommonDataCallBackForLanGetWifiInfo: {
                    // 获取局域网内WIFI信息
                    try {
                        System.out.println(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String wifiInfo = msg.obj.toString();
                    Log.v(tag, "TagOfCommonDataCallBackForLanGetWifiInfo");
                    final int B1 = mCallbacksForLan.beginBroadcast();
                    i = 0;
                    while (i < B1) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i).GetWifiInfo(
                                    wifiInfo);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }
                    mCallbacksForLan.finishBroadcast();
                }
                break;
                // fileInfo is shared by the LAN and WAN SD cases and is only reset after a final
                // chunk (arg1 1), so interleaved LAN and WAN replies would be joined together.
                case TagOfCommonDataCallBackForLanGetSdFile:
                    fileInfo += msg.obj.toString() + "&";
                    if (msg.arg1 == 1) {
                        Log.v(tag, "TagOfCommonDataCallBackForLanGetSdFile");
                        final int B1 = mCallbacksForSdCardFile.beginBroadcast();
                        i = 0;
                        while (i < B1) {
                            try {
                                mCallbacksForSdCardFile.getBroadcastItem(i)
                                        .GetLanSdFileListCallBack(fileInfo);
                            } catch (RemoteException e) {
                                break;
                            }
                            i++;

                        }
                        mCallbacksForSdCardFile.finishBroadcast();
                        fileInfo = "";
                    }
                    break;
                case TagOfCommonDataCallBackForWanGetSdFile:
                    fileInfo += msg.obj.toString() + "&";
                    if (msg.arg1 == 1) {
                        final int B1 = mCallbacksForSdCardFile.beginBroadcast();
                        i = 0;
                        while (i < B1) {
                            try {
                                mCallbacksForSdCardFile.getBroadcastItem(i)
                                        .GetWanSdFileListCallBack(fileInfo);
                            } catch (RemoteException e) {
                                break;
                            }
                            i++;
                        }
                        mCallbacksForSdCardFile.finishBroadcast();
                        fileInfo = "";
                    }
                    break;
                case TagOfCommonDataCallBackForLanGetAlarmMail:
                    String mailInfo = msg.obj.toString();
                    Log.v(tag, "TagOfCommonDataCallBackForLanGetAlarmMail");
                    final int B1 = mCallbacksForLan.beginBroadcast();
                    i = 0;
                    while (i < B1) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i).GetAlarmMail(
                                    mailInfo);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }

                    mCallbacksForLan.finishBroadcast();
                    break;
                // A zero arg1 sends null to the clients instead of reading msg.obj.
                case TagOfCommonDataCallBackForGetPushInfo:
                    String retInfo = null;
                    if (msg.arg1 != 0) {
                        retInfo = msg.obj.toString();
                    }
                    Log.v(tag, "CommonDataCallBackForGetPushInfo");
                    final int B2 = mCallbacks.beginBroadcast();
                    i = 0;
                    while (i < B2) {
                        try {
                            mCallbacks.getBroadcastItem(i).GetPushInfo(retInfo);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }

                    mCallbacks.finishBroadcast();
                    break;
                case TagOfCommonDataCallBackForMenCi:
                    int v1 = msg.arg1;
                    final int A2 = mCallbacksForLan.beginBroadcast();
                    i = 0;
                    while (i < A2) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i).GetMenCiValue(
                                    v1);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }

                    mCallbacksForLan.finishBroadcast();
                    break;
                // Passes the door contact value, count and text from CallbackFunForLanDate code
                // "308" to every LAN callback.
                case TagOfCommonDataCallBackForMenCiStatus:
                    int v_v = msg.arg1;
                    int count = msg.arg2;
                    String BufInfo = (String) msg.obj;
                    final int A9 = mCallbacksForLan.beginBroadcast();
                    i = 0;
                    while (i < A9) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i).GetMenCiStatus(
                                    v_v, count, BufInfo);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }
                    mCallbacksForLan.finishBroadcast();
                    break;
                // NAS server
                case TagOfCommonDataCallBackForNASParam: {
                    try {
                        System.out.println(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String nasParam = msg.obj.toString();
                    Log.v(tag, "TagOfCommonDataCallBackForNASParam");
                    final int C2 = mCallbacksForLan.beginBroadcast();
                    i = 0;
                    while (i < C2) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i).GetNasParam(
                                    nasParam);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }
                    mCallbacksForLan.finishBroadcast();
                }
                break;
                // LAN alarm phone numbers arrive from code "310" in CallbackFunForLanDate, and WAN
                // numbers come from Type 310 in the case below.
                case TagOfCommonDataCallBackForTelephone: {
                    try {
                        System.out.println(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String TelephoneNumber = msg.obj.toString();
                    Log.v(tag, "TagOfCommonDataCallBackForTelephone");
                    final int BC2 = mCallbacksForTelephones.beginBroadcast();
                    i = 0;
                    while (i < BC2) {
                        try {
                            mCallbacksForTelephones.getBroadcastItem(i)
                                    .GetLanTelephonesCallBack(TelephoneNumber);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }
                    mCallbacksForTelephones.finishBroadcast();
                }
                break;
                case TagOfCommonDataCallBackForWanTelephone:
                    String number = (String) msg.obj;
                    final int BC3 = mCallbacksForTelephones.beginBroadcast();
                    i = 0;
                    while (i < BC3) {
                        try {
                            mCallbacksForTelephones.getBroadcastItem(i)
                                    .GetWanTelephonesCallBack(number);
                        } catch (RemoteException e) {
                            break;
                        }
                        i++;
                    }
                    mCallbacksForTelephones.finishBroadcast();
                    break;
            }
        }
    }

    /**
     * Replaced with an empty list each time a LAN SD file chunk arrives.
     */
    private List<SdFileInfo> sdFileInfoList = new ArrayList<SdFileInfo>();
    WifiInfo wi = new WifiInfo();
    List<WifiInfo> list = new ArrayList<WifiInfo>();

    /**
     * The outer-class IServiceCall methods from here on are empty or return fixed values (-1, "",
     * null or false). Clients reach the working versions through ServiceBinder. VolumeChanged and
     * GetDeviceList are the exceptions and do real work.
     */
    @Override
    public void registerCallback(IOnlineServiceCallback cb) {

    }

    @Override
    public void unregisterCallback(IOnlineServiceCallback cb) {

    }

    @Override
    public void registerCallback(IDeviceListServiceCallback cb) {

    }

    @Override
    public void unregisterCallback(IDeviceListServiceCallback cb) {

    }

    @Override
    public void registerCallback(IVideoServiceCallback cb) {

    }

    @Override
    public void unregisterCallback(IVideoServiceCallback cb) {

    }

    @Override
    public void registerCallback(ISdFileCallback cb) {

    }

    @Override
    public void unregisterCallback(ISdFileCallback cb) {

    }

    @Override
    public void registerCallback(ITelephonesCallback cb) {

    }

    @Override
    public void unregisterCallback(ITelephonesCallback cb) {

    }

    @Override
    public int Login(String UserName, String PassWord, String Host) {
        return -1;
    }

    @Override
    public int RegionOnlineServer() {
        return -1;
    }

    @Override
    public int RegionLanServer() {
        return -1;
    }

    @Override
    public int RefreshLan() {
        return -1;
    }

    @Override
    public String CallLanVideo(int ihkid, String DevType, int Channel,
                               int StreamType) {
        return "";
    }

    /**
     * Returns null where most of the other stubbed string methods return "".
     */
    @Override
    public String CallVideo(String Devid, String DevType, int Channel,
                            int StreamType) {
        return null;
    }

    @Override
    public String CallSdVideo(String Devid, String FileName, int Channel) {
        return "";
    }

    @Override
    public String CallLanSdVideo(int hkid, String FileName, int Channel) {
        return "";
    }

    @Override
    public int CloseVideoLan(String CallId) {
        return -1;
    }

    @Override
    public int CloseVideo(String Devid, String CallId) {
        return -1;
    }

    /**
     * Not part of the interface, and takes only a device id, unlike the binder's private
     * two-argument CloseVideoNow.
     */
    public int CloseVideoNow(String Devid) {
        return -1;
    }

    @Override
    public int CloseAudio() {
        return -1;
    }

    @Override
    public int CloseAudioSay() {
        return -1;
    }

    @Override
    public int CloseAudioSayLan() {
        return -1;
    }

    @Override
    public int ReSdDataServer() {
        return -1;
    }

    @Override
    public int RegionVideoDataServer() {
        return -1;
    }

    @Override
    public int ControlPTZA(String Devid, int Direction, int Channel) {
        return -1;
    }

    @Override
    public int Focal(String Devid, int Focal, int Channel) {
        return -1;
    }

    @Override
    public int Preposition(String Devid, int Preset, boolean CallOrSet) {
        return -1;
    }

    @Override
    public int PrepositionLan(int hkid, int Preset, boolean CallOrSet) {
        return -1;
    }

    @Override
    public int getLanReadSdData(int hkid, int currentPage, int pageSize,
                                int ulParam) {
        return -1;
    }

    @Override
    public int getWanReadSdData(String devid, int currentPage, int pageSize,
                                int ulParam) {
        return -1;
    }

    @Override
    public int CruiseControl(String Devid, int nChannel, CruiseControlType Type) {
        return -1;
    }

    @Override
    public int CruiseControlLan(int hkid, int nChannel, CruiseControlType Type) {
        return -1;
    }

    @Override
    public int Diaphragm(String Devid, int Flag, int Channel) {
        return -1;
    }

    @Override
    public int DiaphragmLan(int hkid, int Flag, int Channel) {
        return -1;
    }

    @Override
    public int ControlPTZALan(int hkid, int Direction, int Channel) {
        return -1;
    }

    @Override
    public int LanSendData(int hkid, String jsLanInfo, int ulParam) {
        return -1;
    }

    @Override
    public int WanSendData(String Devid, String jsLanInfo, int ulParam) {
        return -1;
    }

    @Override
    public int FocalLan(int hkid, int Focal, int Channel) {
        return -1;
    }

    @Override
    public int CloseAudioLan() {
        return -1;
    }

    @Override
    public int QuitLanNow() {
        return -1;
    }

    @Override
    public int Quit() {
        return -1;
    }

    @Override
    public List<TerminalLan> GetLanTerminalCache() {
        return null;
    }

    @Override
    public List<TerminalGroup> GetOnlineTerminalCache() {
        return null;
    }

    @Override
    public void registerCallback(ISetAccessCallback cb) {

    }

    @Override
    public void unregisterCallback(ISetAccessCallback cb) {

    }

    public boolean GetLoginState() {
        return false;
    }

    @Override
    public int Check(Context context) {
        return -1;
    }

    @Override
    public String GetUpdateURL() {
        return "";
    }

    @Override
    public String GetLanInfo(int nType, String devid) {
        return "";
    }

    @Override
    public int LocalAlarmSensitivity(String devid, int hkid, int values) {
        return -1;
    }

    @Override
    public int WanAlarmSensitivity(String devid, int values) {
        return -1;
    }

    @Override
    public int SetLanIp(int flag, int hkid, String cIPInfo) {
        return -1;
    }

    @Override
    public int GetWifiSsid(int hkid, String cMac, int ulParam) {
        return -1;
    }

    @Override
    public int SetWifiIp(int flag, int isopen, int hkid, String cWifi) {
        return -1;
    }

    @Override
    public int GetLanDevInfo(int ihkid, String devid, int nType) {
        return -1;
    }

    @Override
    public int SetSysInfo(int ihkid, int nType, String cBufInfo, int nChannel) {
        return -1;
    }

    @Override
    public int GetWanDevInfo(String devid, int nType) {
        return -1;
    }

    @Override
    public int SetWanDevInfo(int nType, String devid, String cBufInfo,
                             int nChannel) {
        return -1;
    }

    @Override
    public int AddWanDev(String devid, String cAlias, String cAccessPwd,
                         int lParam) {
        return -1;
    }

    @Override
    public int AddWanManagerDev(String devInfo, int lParam) {
        return -1;
    }

    @Override
    public int SetLanSdcard(int hkid, String cParam) {
        return -1;
    }

    @Override
    public int SetAccessPwd(String devid, String accPswd, int iPopedom,
                            int lParam) {
        return -1;
    }

    @Override
    public int SetAccessPwdEX(String devid, String accPswd,
                              String accOldPswd, int iPopedom, int lParam) {
        return -1;
    }

    @Override
    public int addUser(String name, String pwd, String emali, String host) {
        return -1;
    }

    @Override
    public int SetOnlineForVideoReversal(ReversalType Type, String devid) {
        return -1;
    }

    @Override
    public int SetLanForVideoReversal(ReversalType Type, int hkid) {
        return -1;
    }

    @Override
    public int updataDevName(String devid, byte[] devName,
                             int size, int lParam) {
        return -1;
    }

    @Override
    public int DeleteDev(String devid, int lParam) {
        return -1;
    }

    @Override
    public int RegionAudioDataServer() {
        return -1;
    }

    @Override
    public int LocalMonUpdateResolution(String Devid, int hkid,
                                        int nResolu, int iStream, int iRate) {
        return -1;
    }

    @Override
    public int MonUpdateResolution(String devid, int nResolu, int iStream,
                                   int iRate) {
        return -1;
    }

    @Override
    public void CallAudioListen(String Devid, String DevAudioType) {

    }

    @Override
    public void CallAudioSay(String Devid, String AudioEncodeType) {

    }

    @Override
    public void CallAudioListenLan(int hkid, String DevAudioType) {

    }

    @Override
    public void CallAudioSayLan(int hkid, String DevAudioType) {

    }

    @Override
    public int SetLocalMailAlarm(int hkid, String mailInfo) {
        return -1;
    }

    @Override
    public int SetWanMailAlarm(String devid, String mailInfo) {
        return -1;
    }

    @Override
    public int GetLocalMailAlarm(int hkid) {
        return -1;
    }

    @Override
    public int GetWanMailAlarm(String devid) {
        return -1;
    }

    @Override
    public int LocalFromatSdCard(int hkid) {
        return -1;
    }

    @Override
    public int GetPushInfo(String DevToken) {
        return -1;
    }

    @Override
    public int SetOrRegisterPushInfo(String DevToken, String jsClient,
                                     int offline, int alarm, int ioalarm) {

        return -1;
    }

    @Override
    public int LocalDeleteSdFile(int hkid, int iDel, String jsFileName) {

        return -1;
    }

    @Override
    public int DeleteSdFile(String devId, int iDel, String jsFileName) {

        return -1;
    }

    @Override
    public int ForgotPwd(String devid, String email, String host) {
        return -1;
    }

    @Override
    public int MonDevUpdate(int nType, String jsDevid, String jsBufInfo,
                            int nChannel) {
        return -1;
    }

    @Override
    public int LocalDevUpdate(int hkid, int nType, String jsBufInfo,
                              int nChannel) {
        return -1;
    }

    @Override
    public int SetLanIoAlarm() {
        return -1;
    }

    @Override
    public int SetWanIoAlarm() {
        return -1;
    }

    @Override
    public int Capture(byte[] Data, byte[] reData, int iWidth,
                       int iHeight) {

        return -1;
    }

    @Override
    public int SetPlayBg(String FilePath, byte[] reData, int iWidth,
                         int iHeight) {

        return -1;
    }

    @Override
    public int SetLanVideoLevel(int iFlag, String devid, int hkid,
                                int level, int nChannel) {

        return -1;
    }

    @Override
    public int SetWanVideoLevel(int iFlag, String devid, int level,
                                int nChannel) {

        return -1;
    }

    @Override
    public int initAviRecord(int videoType, int iRate, int videoW,
                             int videoH, int audioType, String RecPath, String FileName) {

        return -1;
    }

    @Override
    public int pushAviRecordVideo(byte[] Data, int iLen) {
        return -1;
    }

    @Override
    public int getFTPInfo(String nDevid, int nHKid, int nOpt, int nType,
                          int nChannel) {
        return -1;
    }

    @Override
    public int setFTPInfo(String nDevid, int nHKid, int nOpt, String buf,
                          int nType, int nChannel) {
        return -1;
    }

    @Override
    public int initIpRate() {
        return -1;
    }

    @Override
    public int AddTestSrvIP(String ip) {
        return -1;
    }

    @Override
    public int StartCheckRate(String ip) {
        return -1;
    }

    @Override
    public int GetNasParam(int ihkid, int iFlag, String jsNasIp) {
        return -1;
    }

    @Override
    public int SetNasParam(int ihkid, int isOpen, int isAudio,
                           int iFileSize, String jsNasDir) {
        return -1;
    }

    @Override
    public int getLanAlarmPhone(int ihkid, int ulParam) {
        return -1;
    }

    @Override
    public int setLanAlarmPhone(int ihkid, String info, int ulParam) {
        return -1;
    }

    @Override
    public int setLan433Alarm(int hkid, String jsLanInfo, int ulParam) {
        return -1;
    }

    @Override
    public int getWanAlarmPhone(String devid, int ulParam) {
        return -1;
    }

    @Override
    public int setWanAlarmPhone(String devid, String info, int ulParam) {
        return -1;
    }

    @Override
    public int setLibType(int type) {
        return -1;
    }

    @Override
    public int closeAviRecordAudio() {
        return -1;
    }

    @Override
    public int doLanSendDevInvite(int hkid, String jsFileName, int iType,
                                  int iCount) {
        return -1;
    }

    @Override
    public int sendDevData(byte[] Data, int iLen, int lParam) {
        return -1;
    }

    @Override
    public void setAviRecord(boolean isAviRrecord) {

    }

    @Override
    public boolean isAviRecord() {
        return false;
    }

    @Override
    public int updataPwd(String newPwd) {
        return -1;
    }

    /**
     * Rereads the system stream level and applies it to the track while one exists. The decoder
     * threads read AudioVolume when they build their next track.
     */
    @Override
    public void VolumeChanged() {
        // 音量发生变化
        AudioManager am = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            AudioVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            if (IsDebug) {
                Log.i(tag, "Volume Changed:" + AudioVolume);
            }
            if (audioTrack != null) {
                audioTrack.setStereoVolume(AudioVolume, AudioVolume);
            }
        }
    }

    /**
     * The one decoder thread at a time. InitializedToPlayAudio and StopPlayAudio join it before
     * replacing or ending playback.
     */
    private Thread AudioDecoderThread;

    /**
     * The decoder loop runs while this is true. It is set just before a thread starts and cleared
     * to stop it.
     */
    private boolean AudioIsDecode;// 当前是否正在解码

    /**
     * Created and released by the decoder thread. The G726 branch sets it back to null when it
     * ends.
     */
    private AudioTrack audioTrack;// 播放器

    public boolean AviIsRecord = false;// 当前是否在音视频录制

    /**
     * Filled by the handler's audio case on its Looper thread and drained by the decoder thread.
     * It is cleared when playback starts or stops.
     */
    private QueueOfAudioByte AudioQueue = new QueueOfAudioByte();

    /**
     * Read by the decoder thread when it starts to choose G726, G711 or PCM, and by the handler to
     * keep odd-sized chunks only for PCM.
     */
    String AudioDecodeType = null;// 当前解码类型是什么

    /**
     * Public and static. The encoder loop runs while it is true, and the handler checks it so that
     * a second encoder is not started.
     */
    public static boolean AudioIsEncode = false;// 当前是否正在编码

    private Thread AudioEncoderThread;

    String AudioEncodeType = null;

    /**
     * The raw system stream level, not a 0..1 ratio. It is set in onCreate and VolumeChanged.
     */
    private int AudioVolume;

    private static MediaPlayer camear;

    private static MediaPlayer music;

    /**
     * 初始化播放音频数据
     */
    private void InitializedToPlayAudio() {

        // Stops and joins any running decoder, clears stale audio, then starts a new thread that
        // picks its codec from AudioDecodeType. That field must be set before the call because the
        // thread reads it when it starts.
        if (IsDebug) {
            Log.v(tag, "InitializedToPlayAudio...!");
        }
        if (null != AudioDecoderThread && AudioDecoderThread.isAlive()) {
            // 等待上一个解码线程结束
            AudioIsDecode = false;
            try {
                AudioDecoderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (!AudioQueue.isEmpty()) {
            AudioQueue.clear();
        }

        AudioIsDecode = true;
        AudioDecoderThread = new Thread(new Runnable() {
            // When the queue is empty the track is paused and the thread sleeps this long, so new
            // audio can wait up to one second before it plays and a stop request can take as long
            // to finish.
            private int NoDateSleep = 1000;// 休息1000毫秒再进行轮询

            @Override
            public void run() {

                Log.v(tag, "AudioDecoderThread...." + AudioDecodeType);
                if (AudioDecodeType.equals("G726")) {
                    AudioDecoder audioDecoder = new AudioDecoder();
                    // 8000为采样率,1为单声道
                    if (-1 == audioDecoder.init(3, 16000, 8000, 1, 16)) {
                        Log.v(tag, "init audio decoder fail.");
                    } else {
                        // The track buffer is twice the platform minimum for 8 kHz mono 16-bit
                        // output.
                        int bufferSize = AudioTrack.getMinBufferSize(8000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
                        audioTrack = new AudioTrack(
                                AudioManager.STREAM_SYSTEM, 8000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                bufferSize * 2, AudioTrack.MODE_STREAM);
                        audioTrack.setStereoVolume(AudioVolume, AudioVolume);
                        audioTrack.play();
                        // Each queued G726 chunk is decoded as 80 bytes into 320 samples, which is
                        // 40 ms at 8000 Hz, and exactly 320 samples are written per chunk.
                        int samplesBufferSize = 640;
                        short[] samplesBuffer = new short[samplesBufferSize / 2];
                        try {
                            while (AudioIsDecode) {
                                final byte[] bitstream = AudioQueue.poll();
                                if (null != bitstream) {
                                    if (-1 == audioDecoder.decode(bitstream, 80,
                                            samplesBuffer, samplesBufferSize)) {
                                        Log.v(tag, "audio decode fail.");
                                    } else {
                                        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                            System.out
                                                    .println("AudioIsDecode...Success...");
                                        }
                                        // play() is called before every write, so a track paused
                                        // during an idle gap resumes.
                                        audioTrack.play();
                                        audioTrack.write(samplesBuffer,
                                                0, samplesBufferSize / 2);

                                        if (AviIsRecord) {
                                            System.out
                                                    .println(bitstream.length + "...g726");
                                            sccAviRecordAudio(bitstream, bitstream.length);
                                        }
                                    }
                                } else {
                                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                        audioTrack.pause();
                                    }
                                    Thread.sleep(NoDateSleep);
                                }
                            }
                        } catch (final Exception exp) {
                            exp.printStackTrace();

                        } finally {
                            // Cleanup runs even after an exception. Nulling audioTrack makes
                            // VolumeChanged skip the released track.
                            audioTrack.stop();
                            audioTrack.release();
                            audioDecoder.destroy();
                            audioTrack = null;
                            Log.v(tag, "AudioDecoderThread, finally...");

                        }
                    }
                } else if (AudioDecodeType.equals("G711")) {
                    AudioDecoder audioDecoder = new AudioDecoder();
                    // 8000为采样率,1为单声道
                    if (-1 == audioDecoder.init(1, 32000, 8000, 1, 16)) {
                        Log.v(tag, "init audio decoder fail.");
                    } else {
                        int bufferSize = AudioTrack.getMinBufferSize(8000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
                        audioTrack = new AudioTrack(
                                AudioManager.STREAM_SYSTEM, 8000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                bufferSize * 2, AudioTrack.MODE_STREAM);
                        audioTrack.setStereoVolume(AudioVolume, AudioVolume);

                        audioTrack.play();
                        byte[] bitstream = new byte[bufferSize / 2];
                        short[] samplesBuffer = new short[bufferSize / 2];
                        try {
                            while (AudioIsDecode) {
                                final byte[] bitstream2 = AudioQueue.poll();
                                if (null != bitstream2) {
                                    // G.711 codes one sample per byte, so the sample count written
                                    // below equals the input byte count.
                                    if (-1 == audioDecoder.decode(bitstream2,
                                            bitstream2.length, samplesBuffer,
                                            bufferSize)) {
                                        Log.v(tag, "711 audio decode fail.");
                                    } else {
                                        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                            audioTrack.play();
                                        }
                                        audioTrack.write(samplesBuffer, 0,
                                                bitstream2.length);

                                        // The still-encoded input chunk, not the decoded samples,
                                        // goes to the AVI writer.
                                        if (AviIsRecord) {
                                            int K = bitstream2.length;
                                            System.out
                                                    .println(K + "...g711");
                                            sccAviRecordAudio(bitstream2, K);
                                        }
                                    }
                                } else {
                                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                        audioTrack.pause();
                                    }
                                    Thread.sleep(NoDateSleep);
                                }
                            }
                        } catch (final Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            audioTrack.stop();
                            audioTrack.release();
                            audioDecoder.destroy();
                            Log.v(tag, "AudioDecoderThread, finally...");
                        }
                    }
                } else if (AudioDecodeType.equals("PCM")) {
                    // 音频轨
                    final int bufferSize = AudioTrack.getMinBufferSize(8000,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    Log.v(tag, "AudioTrack, min buffer size: " + bufferSize);
                    audioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM,
                            8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2,
                            AudioTrack.MODE_STREAM);
                    audioTrack.setStereoVolume(AudioVolume, AudioVolume);

                    audioTrack.play();
                    try {
                        // PCM chunks are already 16-bit samples, so they are written to the track
                        // as bytes with no decoder.
                        while (AudioIsDecode) {
                            final byte[] bitstream = AudioQueue.poll();
                            if (null != bitstream) {
                                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                    audioTrack.play();
                                }
                                audioTrack.write(bitstream, 0, bitstream.length);
                            } else {
                                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                    audioTrack.pause();
                                }
                                Thread.sleep(NoDateSleep);
                            }

                        }
                    } catch (final Exception ioe) {
                        ioe.printStackTrace();
                    } finally {
                        audioTrack.stop();
                        audioTrack.release();
                        Log.v(tag, "AudioDecoderThread, finally...");
                    }

                } else {
                    Log.v(tag, "init audio decoder fail...audiotype is undefined");
                }
            }
        });
        // An exception that escapes run is handed to SubThreadUncaughtExceptionHandler instead of
        // the thread's default handler.
        AudioDecoderThread
                .setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
        AudioDecoderThread.start();
    }

    /**
     * Blocks the caller until the decoder thread ends, which can take up to its one-second idle
     * sleep, then clears anything left in the queue.
     */
    private void StopPlayAudio() {
        AudioIsDecode = false;// 停止解码线程播放
        if (null != AudioDecoderThread && AudioDecoderThread.isAlive()) {
            try {
                AudioDecoderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!AudioQueue.isEmpty()) {
            AudioQueue.clear();
        }
    }

    /*
     * 初始化对讲录音
     */
    private void InitializedToSayAudio() {
        // Callers in the handler only start it when AudioIsEncode is false, so any previous
        // encoder is already leaving its loop and the join ends. The thread then reads
        // AudioEncodeType to pick G726, G711 or PCM.
        int sampleRateInHz = 8000;// 8000为采样率
        Log.v(tag, "InitializedToSayAudio...!" + AudioEncodeType);
        if (null != AudioEncoderThread && AudioEncoderThread.isAlive()) {
            // 等待上一个编码线程结束
            try {
                AudioEncoderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AudioIsEncode = true;
        AudioEncoderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 对讲线程开启...
                if (AudioEncodeType.equals("G726")) {
                    AudioEncoder audioEncoder = new AudioEncoder();
                    // 8000为采样率,1为单声道
                    if (-1 == audioEncoder.init(3, 16000, 8000, 1, 16, 640)) {
                        Log.v(tag, "init audio encoder fail.");
                    } else {
                        // 音频纪录机
                        final int bufferSize = AudioRecord.getMinBufferSize(
                                sampleRateInHz,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);

                        final AudioRecord audioRecord = new AudioRecord(
                                MediaRecorder.AudioSource.MIC, sampleRateInHz,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10);
                        audioRecord.startRecording();// 开始录制音频
                        // A G726 frame is 640 bytes, which is 320 samples or 40 ms at 8 kHz,
                        // encoded into 640/8 = 80 bytes, the same chunk size the decoder expects.
                        int samplesBufferSize = 640;
                        short[] samplesBuffer = new short[samplesBufferSize / 2];
                        int bitstreamLength = samplesBufferSize / 8;
                        byte[] bitstream = new byte[bitstreamLength];
                        // 收集buf
                        final int sbufSize;
                        // sbuf must hold a full frame plus one read. With a minimum buffer of 640
                        // it is 640. A smaller minimum rounds the frame up to whole buffers, so
                        // 300 gives (640+299)/300*300 = 900. A larger one, such as 1024, gives
                        // 2048-640 = 1408.
                        if (bufferSize == samplesBufferSize) {
                            sbufSize = samplesBufferSize;
                        } else if (bufferSize < samplesBufferSize) {
                            sbufSize = (samplesBufferSize + bufferSize - 1)
                                    / bufferSize * bufferSize;
                        } else {
                            sbufSize = bufferSize * 2 - samplesBufferSize;
                        }
                        final ShortBuffer sbuf = ShortBuffer.allocate(sbufSize);
                        try {
                            while (AudioIsEncode) {
                                // Returns the number of shorts read. A negative error code makes
                                // put throw, which ends the loop through the catch.
                                int readSizeInShort = audioRecord.read(
                                        samplesBuffer, 0, samplesBufferSize / 2);
                                sbuf.put(samplesBuffer, 0, readSizeInShort);
                                // Once at least 320 shorts are gathered, exactly 320 are taken out
                                // and compact moves any extra to the front, so every encoded frame
                                // has a fixed length.
                                if (samplesBufferSize / 2 <= sbuf.position()) {
                                    sbuf.flip();
                                    sbuf.get(samplesBuffer, 0, samplesBufferSize / 2);
                                    sbuf.compact();
                                    // Each frame that encodes is sent at once through native
                                    // AudioData with a time of 0. A failed frame is only logged.
                                    if (-1 == audioEncoder.encode(
                                            samplesBuffer, samplesBufferSize,
                                            bitstream, bitstreamLength)) {
                                        Log.v(tag, "audio encode fail.");
                                    } else {
                                        AudioData(bitstream, bitstreamLength, 0,
                                                "G726");
                                    }
                                }
                            }
                        } catch (final Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            audioRecord.stop();
                            audioRecord.release();
                            audioEncoder.destroy();
                        }
                    }
                } else if (AudioEncodeType.equals("G711")) {
                    AudioEncoder audioEncoder = new AudioEncoder();
                    // 8000为采样率,1为单声道
                    if (-1 == audioEncoder.init(1, 8000, 8000, 1, 16, 320)) {
                        Log.v(tag, "init audio encoder fail.");
                    } else {
                        // 音频纪录机
                        final int bufferSize = AudioRecord.getMinBufferSize(
                                8000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
                        Log.v(tag, "AudioRecord, min buffer size: " + bufferSize);
                        final AudioRecord audioRecord = new AudioRecord(
                                MediaRecorder.AudioSource.MIC, 8000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10);
                        audioRecord.startRecording();// 开始录制音频
                        // G711 frames are 1280 bytes, which is 640 samples or 80 ms, encoded one
                        // byte per sample into 640 bytes. With a minimum buffer of 640, sbuf is
                        // (1280+639)/640*640 = 1280.
                        int samplesBufferSize = 1280;
                        short[] samplesBuffer = new short[samplesBufferSize / 2];
                        int bitstreamLength = samplesBufferSize / 2;
                        byte[] bitstream = new byte[bitstreamLength];
                        // 收集buf
                        final int sbufSize;
                        if (bufferSize == samplesBufferSize) {
                            sbufSize = samplesBufferSize;
                        } else if (bufferSize < samplesBufferSize) {
                            sbufSize = (samplesBufferSize + bufferSize - 1)
                                    / bufferSize * bufferSize;
                        } else {
                            sbufSize = bufferSize * 2 - samplesBufferSize;
                        }
                        final ShortBuffer sbuf = ShortBuffer.allocate(sbufSize);
                        InputStream in = null;
                        boolean isFile = false;

                        try {
                            while (AudioIsEncode) {
                                int readSizeInShort = audioRecord.read(
                                        samplesBuffer, 0, samplesBufferSize / 2);

                                sbuf.put(samplesBuffer, 0, readSizeInShort);
                                if (samplesBufferSize / 2 <= sbuf.position()) {
                                    sbuf.flip();
                                    sbuf.get(samplesBuffer, 0, samplesBufferSize / 2);
                                    sbuf.compact();
                                    if (-1 == audioEncoder.encode(
                                            samplesBuffer, samplesBufferSize,
                                            bitstream, bitstreamLength)) {
                                        Log.v(tag, "audio encode fail.");
                                    } else {
                                        AudioData(bitstream, bitstreamLength, 0,
                                                "G711");
                                    }
                                }
                            }
                        } catch (final Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            audioRecord.stop();
                            audioRecord.release();
                            audioEncoder.destroy();
                            if (isFile) {
                                try {
                                    in.close();
                                } catch (final IOException e) {
                                }
                            }
                        }
                    }

                } else if (AudioEncodeType.equals("PCM")) {

                    // 音频纪录机
                    final int bufferSize = AudioRecord.getMinBufferSize(
                            sampleRateInHz,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    Log.v(tag, "AudioRecord, min buffer size: " + bufferSize);
                    final AudioRecord audioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.MIC, sampleRateInHz,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10);
                    audioRecord.startRecording();// 开始录制音频
                    try {
                        // 定义缓冲
                        byte[] bitstream = new byte[bufferSize];
                        // 不断地从audioRecord中读取数据并保存于bitstream中
                        int size = 0;
                        while (AudioIsEncode) {
                            size = audioRecord.read(bitstream, 0, bufferSize);
                            if (size > 0) {
                                // 发送出去
                                AudioData(bitstream, size, 0, "PCM");
                            } else {
                                // 休息
                                Thread.sleep(500);
                            }
                        }
                        Log.v(tag, "AudioEncoderThread, finally...");
                    } catch (final Exception ioe) {
                        ioe.printStackTrace();
                    } finally {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                } else {
                    Log.v(tag,
                            "init audio encode fail...audiotype is undefined");
                }
            }
        });
        AudioEncoderThread
                .setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
        AudioEncoderThread.start();
    }

    /**
     * Clears the loop flag and waits for the encoder thread, which also stops and releases the
     * microphone in its finally block.
     */
    private void StopSayAudio() {
        AudioIsEncode = false;// 停止编码线程编码
        if (null != AudioEncoderThread && AudioEncoderThread.isAlive()) {
            try {
                AudioEncoderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Somatosensory(int flag) {

    }

    /**
     * The working version used by CallbackFunForComData after an add or delete. It resets the same
     * cache and index as the binder's GetDeviceList.
     */
    @Override
    public int GetDeviceList() {
        // 获取终端设备
        CacheCallbackFunForGetItem = new String[100];
        CacheCallbackFunForGetItemIndex = -1;
        return GetItem(0);
    }

    // ----------------- 以下为本地函数部分---------------------------------

    // 初始化互联网模块
    public native int StartLogin(String jsUser, String jsPass, String cIP);

    // 初始化局域网模块
    public native int LanInit();

    // 局域网注册
    public native int LanPresent();

    // 退出局域网
    public native int QuitLan();

    // 注册互联网事件
    public native int RegionMonServer();

    // 注册视频数据服务
    public native int RegionDataServer();

    // 注册音频数据服务
    public native int RegionAudioServer();

    // 获取设备列表[互联网]
    public native int GetItem(int i);

    // 互联网Invite命令
    public native String DoInvite(String jsWanInfo, String DevType, int iLan,
                                  int iType);

    // 本地Invite命令
    public native String DoLanInvite(int hkid, String DevType, int iLan,
                                     int iType);

    // 关闭互联网呼叫
    public native int DoMonCloseDialog(String jsWanInfo, String CallId);

    // 退出互联网
    public native int QuitSysm();

    // 关闭本地局域网呼叫
    public native int DoLanClose(String CallId);

    // 互联网云台方向控制
    public native int SetPTZ(String Devid, int Direction, int Channel);

    // 互联网焦距控制
    public native int SetFU(String Devid, int Focal, int Channel);

    // 互联网巡航控制
    public native int AutoControl(String Devid, int iType, int Channel);

    // 互联网预置位
    public native int Preset(String Devid, int iType, int Preset);

    // 互联网光圈控制
    public native int Aperture(String Devid, int Flag, int Channel);

    // 局域网云台方向控制
    public native int LanSetPTZ(int hkid, int Direction, int Channel);

    // 局域网焦距控制
    public native int LanSetFU(int hkid, int Focal, int Channel);

    // 局域网巡航控制
    public native int LanAutoControl(int hkid, int iType, int Channel);

    // 局域网预置位
    public native int LanPreset(int hkid, int iType, int Preset);

    // 局域网光圈控制
    public native int LanAperture(int hkid, int Flag, int Channel);

    // 透传数据
    public native int DoMonPenetrateData(String Devid, String jsData,
                                         int ulParam);

    // 局域网发送设备邀请
    public native int DoLanSendDevInvite(int hkid, String jsFileName, int iType,
                                         int iCount);

    // 发送数据给远端设备,使其做出动作
    public native int SendDevData(byte[] data, int iLen, int lParam);

    // 删除本地设备SD卡中的文件
    public native int DoLocalMonDeletePhoto(int hkid, int iDel,
                                            String jsFileName);

    // 删除设备SD卡中的文件
    public native int DoMonDeletePhoto(String Devid, int iDel, String jsFileName);

    // 获取推送信息
    public native int DoGetPushPhoneInfo(String DevToken);

    // 注册或设置推送信息
    public native int DoRegistrationPushPhone(String DevToken,
                                              String jsClient, int PhoneType, int offline, int alarm,
                                              int ioalarm);

    // 获取本地报警邮箱
    public native int DoLocalMonGetAlarmEmail(int Devid, int lParam);

    // 获取广域网报警邮箱
    public native int DoMonGetAlarmEmail(String Devid, int lParam);

    // 设置报警邮箱
    public native int DoLocalMonSetAlarmEmail(int hkid, String Emaile,
                                              int ulParam);

    // 远程设置告警邮箱
    public native int DoMonSetAlarmEmail(String Devid, String Emaile,
                                         int ulParam);

    // 设置WIFI
    public native int SetLanWifi(int flag, int isopen, int hkid, String cWifi);

    // 视频翻转
    public native int DoLocalVideoReversal(int hkid, short nReverse,
                                           int lParam);

    /**
     * Called with reversal code 2 for horizontal and 1 for vertical by SetOnlineForVideoReversal,
     * with lParam 0.
     */
    public native int DoWanVideoReversal(String Devid, short nReverse,
                                         int lParam);

    // 添加设备/访问码
    public native int DoWanAddMyDev(String Devid, int lParam);

    /**
     * Called by AddWanDev with the alias and access code passed through unchanged.
     */
    public native int DoWanAddDev(String Devid, String Devname, String Devpwd,
                                  int lParam);

    /**
     * Called by SetAccessPwd. The EX form below also carries the old access code.
     */
    public native int DoSetAccessPswd(String Devid, String Sw, int nType,
                                      int lParam);

    public native int DoSetAccessPswdEX(String Devid, String Sw,
                                        String OldPass, int nType, int lParam);

    // 本地设置IP
    public native int SetLanDevIP(int flag, int hkid, String cIPInfo);

    /**
     * The device name is sent as raw bytes with an explicit length, so the caller chooses its
     * encoding.
     */
    public native int DoWanUpdateDev(String Devid, byte[] Devname, int size,
                                     int lParam);

    /**
     * Called by DeleteDev. A Type 113 event with result 1 makes CallbackFunForComData reload the
     * device list.
     */
    public native int DoWanDeleteDev(String Devid, int lParam);

    /**
     * Called by updataPwd with the new password only.
     */
    public native int SysUpdatePasswd(String cPwd);

    // 注册新用户
    public native int DoRegistrationUser(String Username, String Name,
                                         String Emaile, String Hosturl);

    // 平台SD卡录像目录
    public native int SetLanSdParam(int hkid, String cParam);

    // 设备时间对齐，还原出厂设置，重启设备等操作
    public native int SetLanSysInfo(int ihkid, int nType, String cBufInfo,
                                    int nChannel);

    // 读取设备参数
    public native int GetLanSysDevInfo(int ihkid, String devid, int nType);

    /**
     * Called by SetWanDevInfo with the type, device id, text and channel unchanged.
     */
    public native int SetWanSysInfo(int nType, String devid, String cBufInfo,
                                    int nChannel);

    /**
     * Called by GetWanDevInfo. It returns an int code, unlike GetWanSysInfo just below, which
     * returns a string.
     */
    public native int GetWanSysDevInfo(String devid, int nType);

    // 获取系统参数
    public native String GetWanSysInfo(int nType, String devid);

    // 获取本地系统参数
    public native String GetLanSysInfo(int nType, String devid);

    // 本地报警灵敏度
    public native int DoLocalAlarmSensitivity(String devid, int nHkId,
                                              int iSensitivity, int lParam);

    /**
     * Called by SetLanVideoLevel, whose level and channel fill the last two parameters.
     */
    public native int DoLanMonSetLevel(int iFlag, String devid, int nHkId,
                                       int iSet, int iSensitivity);

    // 互联网报警灵敏度
    public native int DoMonAlarmSensitivity(String devid, int iSensitivity,
                                            int lParam);

    // 本地更新摄像头分辩率
    public native int DoLocalMonUpdateResolution(String devid, int nHkId,
                                                 int iRslu, int iStream, int iRate);

    /**
     * Called by MonUpdateResolution with the same resolution, stream and rate values.
     */
    public native int DoMonUpdateResolution(String devid, int iRslu,
                                            int iStream, int iRate);

    // 系统搜索局域网wifi设备
    public native int DoLanGetWifiSid(int ihkId, String Devltype, int lParam);

    /**
     * Called by SetWanVideoLevel, whose level and channel fill the last two parameters.
     */
    public native int DoMonSetLevel(int iFlag, String devid, int iSet,
                                    int iSensitivity);

    // 设置摄像头IO属性
    public native int DoLocalMonDevIoAram(int hkId, int iValue, int index);

    // 远程设置摄像头
    public native int DoMonDevIoAram(int hkId, int iValue, int index);

    // 清除Sd卡
    public native int DoLocalMonFormatSD(int hkId, int lParam);

    // 忘记密码
    public native int DoSetUserPassword(String Devid, String email, String host);

    // 对讲与监听
    public native String DoWanAudioInvite(String Devid, String audiofmt,
                                          int iAudioLen, int lParam);

    /**
     * Returns the talk dialog id. The internet path learns success later from a Type 106 result.
     */
    public native String DoWanAudioSayInvite(String Devid, String audiofmt,
                                             int iAudioLen, int lParam);

    /**
     * Returns the LAN listen dialog id, or null on failure, which CallAudioListenLan checks at
     * once.
     */
    public native String DoLanAudioInvite(int hkid, String audiofmt,
                                          int iAudioLen, int lParam);

    /**
     * Returns the LAN talk dialog id, or null, which CallAudioSayLan turns into the status posted
     * to the handler.
     */
    public native String DoLanAudioSayInvite(int hkid, String audiofmt,
                                             int iAudioLen, int lParam);

    // 声音数据
    public native int AudioData(byte[] data, int iLen, int iTime,
                                String audiofmt);

    // **********************************以下为录制函数**************************************************

    // 查询设备SD卡文件列表
    public native int DoMonSDReadData(String Devid, int iRow,
                                      int iRow2, int lParam);

    // 回放SD卡文件
    public native int RegionSdDataServer();

    /**
     * Returns the playback call id that CallSdVideo stores as VideioCallId.
     */
    public native String DoMonDowSdData(String wanInfo, String iTime, int lParam);

    // 本地回放SD卡文件
    public native String DoLanDowSdData(int hkId, String iTime, int lParam);

    // 本地设备SD卡文件列表
    public native int DoLanReadSdData(int hkId, int iRow, int iRow2, int lParam);

    // **********************************以上为录制函数**************************************************

    // **********************************以下为音视频合成函数**************************************************

    public native int InitAviInfo(int videoType, int iRate, int videoW,
                                  int videoH, int audioType, String wavPath, String FileName);

    /**
     * Called by pushAviRecordVideo with frames supplied by the client.
     */
    public native int sccAviRecordVideo(byte[] Data, int iLen);

    /**
     * Called from CallbackFunForAudioData and the decoder threads while AviIsRecord is true.
     */
    public native int sccAviRecordAudio(byte[] data, int iLen);

    /**
     * Called by closeAviRecordAudio and returns the native result.
     */
    public native int sccRecordClose();

    // **********************************以上为音视频合成函数**************************************************

    // **********************************以下为FTP函数**************************************************

    public native int sccGetLANInfo(String nDevId, int nHkId, int nOpt, int nType, int nChannel);

    /**
     * Called by setFTPInfo with all six arguments in the same order.
     */
    public native int sccSetLANInfo(String nDevId, int nHkId, int nOpt, String cBufInfo, int nType, int nChannel);

    // **********************************以上为FTP函数**************************************************

    // **********************************以下为速度检测函数**************************************************
    public native int sccInitIPRate();

    /**
     * checkIPAdd calls this once per test host after sccInitIPRate and before sccStartCheckRate.
     */
    public native int sccAddTestSrvIP(String ip);

    /**
     * checkIPAdd passes an empty string. The chosen host comes back through
     * CallbackFunForIPRateData.
     */
    public native int sccStartCheckRate(String ip);

    // **********************************以上为速度检测函数**************************************************

    // NAS服务器操作
    public native static int sccGetNasParam(int ihkid, int iFlag, String jsNasIp);

    /**
     * Static, like the other NAS and alarm phone calls, and reached through the binder's
     * SetNasParam.
     */
    public native static int sccSetNasParam(int ihkid, int isOpen, int isAudio,
                                            int iFileSize, String jsNasDir);

    /**
     * Used by Capture. The caller supplies both buffers.
     */
    public native int sccYuv2Rgb(byte[] data, byte[] reData, int width,
                                 int height);

    /**
     * Used by SetPlayBg to load the image at filePath into reData.
     */
    public native int sccRgb2YUV(String filePath, byte[] reData,
                                 int width, int height);

    // 告警电话
    public native static int sccDoGetLanAlarmPhone(int ihkid, int ulParam);

    /**
     * Called by setLanAlarmPhone. Replies to the get call arrive as LAN code "310".
     */
    public native static int sccDoSetLanAlarmPhone(int ihkid, String info,
                                                   int ulParam);

    // 设置433遥控器
    public native static int sccDoSetLan433Alarm(int hkid, String jsLanInfo,
                                                 int ulParam);

    // wan
    public native static int sccDoGetWanAlarmPhone(String devid, int ulParam);

    /**
     * Called by setWanAlarmPhone. Replies to the get call arrive as Type 310.
     */
    public native static int sccDoSetWanAlarmPhone(String devid, String info,
                                                   int ulParam);

    /**
     * Called by the binder's setLibType with the value unchanged.
     */
    public native int sccSetLibType(int type);

    // 转成字符串
    public native static String sccDecodeBuf(String buf);

    // 发送数据
    public native int sccLanSendData(int hkid, String jsLanInfo, int ulParam);// 本地

    /**
     * Called by WanSendData after its checks. Invalid input returns 6 before reaching it.
     */
    public native int sccWanSendData(String Devid, String jsLanInfo,
                                     int ulParam);// 远程
}
