/*
 * Drives OnlineService as a bound client would, through the IServiceCall that onBind returns. Each
 * test calls a binder method and then drains the main looper with ShadowLooper.idleMainLooper so
 * that posted replies run. It then checks the callback trace in got, the cached terminals or the
 * latest toast. Replies reach the test only through callbacks registered on the binder, and a test
 * may add further callback kinds (device list, LAN) next to the one registered in bind. bind runs
 * before every test, so each test starts with a fresh service and an empty trace.
 */
package x1.Studio.Core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

/** OnlineService's handling of the SDK's answers (the SDK being stubs/shadows' stand-in), through its binder. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

    Application app = RuntimeEnvironment.getApplication();
    IServiceCall call;
    List<String> got = new ArrayList<String>();

    @Before
    public void bind() {
        for (int raw : new int[]{R.raw.camera, R.raw.system})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo());
        // Robolectric creates the service, running onCreate, before onBind hands out the binder
        // the tests use.
        call = (IServiceCall) Robolectric.buildService(OnlineService.class).create().get().onBind(null);
        // Records only the three callbacks the tests assert on, as "login N", "region N" and
        // "list", in arrival order; the other three ignore their input.
        call.registerCallback(new IOnlineServiceCallback.Stub() {
            public void LoginCallBack(int v) { got.add("login " + v); }
            public void RegionMonServerCallBack(int v) { got.add("region " + v); }
            public void GetDeviceListCallBack() { got.add("list"); }
            public void GetPushInfo(String r) {}
            public void GetMenCiStatus(int v) {}
            public void GetMenCiValue(int v) {}
        });
    }

    void login(String user, String pass) {
        // The host address comes from the app's Host string resource, the same value every login
        // and registration uses.
        call.Login(user, pass, app.getString(R.string.Host));
        // The login answer is posted, so without draining the looper got would still be empty when
        // a test checks it.
        ShadowLooper.idleMainLooper();
    }

    String devices() {
        // Writes one "id name type on;" or "off;" entry per cached group in cache order, so a
        // single string comparison checks the whole list and its order.
        StringBuilder s = new StringBuilder();
        for (TerminalGroup g : call.GetOnlineTerminalCache())
            s.append(g.getGroup().getDevId()).append(' ').append(g.getGroup().getName()).append(' ')
                    .append(g.getGroup().getTypeStringForCall()).append(g.getGroup().getOnlineState() ? " on;" : " off;");
        return s.toString();
    }

    String toast() {
        // The service's toast uses a custom view, so the message is read from its tvMsg text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
    }

    @Test
    public void loginListsTheAccountsDevices() {
        login("demo", "demo123");
        call.RegionOnlineServer();
        ShadowLooper.idleMainLooper();
        call.GetDeviceList();
        ShadowLooper.idleMainLooper();
        // Login 0 means accepted; wrongPasswordIsRefused shows 1 for a refusal.
        assertEquals("[login 0, region 1, list]", got.toString());
        // Expected cache order: two cameras, the second offline, then two alarm hosts.
        assertEquals("CAM000001 Front door H264 on;CAM000002 Garage MJPEG off;100000001 Alarm host H264 on;100000002 Shop alarm H264 on;", devices());
    }

    @Test
    public void wrongPasswordIsRefused() {
        login("demo", "wrong");
        assertEquals("[login 1]", got.toString());
        assertEquals(app.getString(R.string.str_Login_Error), toast());
    }

    @Test
    public void takenNameIsNotRegistered() {
        // The name is already taken, so registration fails with str_User_exist and the old
        // password still logs in.
        call.addUser("demo", "other", "x@mail.example", app.getString(R.string.Host));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.str_User_exist), toast());
        login("demo", "demo123");
        assertEquals("[login 0]", got.toString());
    }

    @Test
    public void wrongAccessPasswordAddsNothing() {
        final List<String> lists = new ArrayList<String>();
        call.registerCallback(new IDeviceListServiceCallback.Stub() {
            // Takes a snapshot of the whole cache on each device-list reply to this callback.
            public void GetDeviceListCallBack() { lists.add(devices()); }
            public void Disconnection() {}
            public void LoggedInElsewhere() {}
            public void TerminalOnlineCallBack() {}
            public void TerminalOfflineCallBack() {}
        });
        login("guest", "guest123");
        call.GetDeviceList();
        ShadowLooper.idleMainLooper();
        // "bad" is the wrong access password, so the add fails and adds nothing; "1234" then
        // succeeds.
        call.AddWanDev("CAM000001", "Door", "bad", 200);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.str_add_fail), toast());
        call.AddWanDev("CAM000001", "Door", "1234", 200);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.str_add_success), toast());
        // lists holds a single snapshot, and it already includes CAM000001 after the guest's own
        // camera, so no device-list reply reaches this callback before the successful add.
        assertEquals("[CAM000003 Guest camera H264_2 on;CAM000001 Door H264 on;]", lists.toString());
    }

    @Test
    public void lanSearchListsTheLanDevices() {
        final List<String> found = new ArrayList<String>();
        call.registerCallback(new ILanServiceCallback.Stub() {
            public void GetDeviceListCallBack(int hkid, int ch, String devid, String type, String audio, String name) {
                // Replies with a null devid are skipped; each other reply is recorded as "name
                // hkid type audio".
                if (devid != null)
                    found.add(name + " " + hkid + " " + type + " " + audio);
            }
            public void GetAlarmMail(String r) {}
            public void GetWifiInfo(String r) {}
            public void GetTelephoneInfo(String r) {}
            public void GetMenCiValue(int r) {}
            public void GetMenCiStatus(int a, int b, String c) {}
            public void GetNasParam(String r) {}
        });
        call.RegionLanServer();
        call.RefreshLan();
        ShadowLooper.idleMainLooper();
        // The DVR is reported once per channel, suffixed -1 to -4, all with hkid 7 and empty
        // audio, giving six replies and six cached LAN terminals.
        assertEquals("[CAM000001 5 H264 G711, 100000001 6 H264 G726, DVR000001-1 7 hkdvr , DVR000001-2 7 hkdvr , "
                + "DVR000001-3 7 hkdvr , DVR000001-4 7 hkdvr ]", found.toString());
        assertEquals(6, call.GetLanTerminalCache().size());
    }
}
