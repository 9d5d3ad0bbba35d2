/*
 * Drives the host's APN, network mode and Wi-Fi screens end to end through HostScreens. Before
 * logging in, each test registers the demo host with a chosen link lock and SIM number. The tests
 * check three things: values are sent to the host and read back, a mode is refused when the lock
 * does not allow it, and settings go by SMS when the host is offline or for Wi-Fi. Sent SMS are
 * read from Robolectric's SmsManager shadow.
 */
package x1.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.stub.AlarmHostSim;
import x1.stub.ShadowOnlineService;

/** The alarm host's APN, network mode and Wi-Fi, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HostNetworkTest {
	/**
	 * A new HostScreens for each test, as JUnit builds a new instance per test method.
	 */
	final HostScreens s;

	public HostNetworkTest() throws Exception {
		s = new HostScreens();
	}

	/** The demo host with the allowed links (lock) and SIM given. */
	static void host(int lock, String sim) {
		// Registers the demo host with AlarmHostSim as one space-separated record; only the lock
		// and SIM fields vary between tests, and "-" is passed for a host with no SIM.
		AlarmHostSim.add("host " + HostScreens.HOST + " 1112560349980 " + lock + " 12345678 861234567890123 " + sim + " 0");
	}

	/**
	 * The APN dialog must list three rows; the row index picked fills the APN and dial number
	 * fields.
	 */
	void pickApn(int row) {
		s.host.click(R.id.select_apn);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView apns = (ListView) list.findViewById(R.id.apn_listview);
		assertEquals(3, AppHost.rows(apns).size());
		apns.performItemClick(null, row, row);
	}

	static ShadowSmsManager.TextSmsParams sms() {
		// The last SMS the shadow recorded; only the latest one is kept, so read it right after
		// the send.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void apnIsPickedSentAndReadBackAndTheModeChangedWithinTheLock() throws Exception {
		host(5, "13800138000");
		s.hub();
		s.go(R.id.go_set_apn, APNSetActivity.class);
		// A host with no APN set shows an empty field, and the mode reads back from lock 5.
		assertEquals("", s.text(R.id.enter_apn));
		assertEquals("WIFI+3G/4G", s.text(R.id.mode_text));
		s.host.click(R.id.gsm_sure_text);
		assertEquals(s.string(R.string.required_cannot_empty), AppHost.toast());
		pickApn(1);
		assertEquals("3gnet", s.text(R.id.enter_apn));
		assertEquals("*99#", s.text(R.id.dial_number));
		s.host.click(R.id.gsm_sure_text);
		assertEquals(s.string(R.string.Wifi_send_suc), AppHost.toast());
		// After the field is cleared, check_apn reads the sent 3gnet back from the host.
		s.host.type(R.id.enter_apn, "");
		s.host.click(R.id.check_apn);
		assertEquals("3gnet", s.text(R.id.enter_apn));

		// Lock 5 refuses the first mode with not_support_link; the second mode needs a
		// confirmation, and it stays after the screen is reopened.
		s.host.click(R.id.radio1);
		assertEquals(s.string(R.string.not_support_link), AppHost.toast());
		s.host.click(R.id.radio2);
		s.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("WIFI", s.text(R.id.mode_text));
		s.back();
		s.go(R.id.go_set_apn, APNSetActivity.class);
		assertEquals("WIFI", s.text(R.id.mode_text));
	}

	@Test
	public void apnGoesBySmsWhenTheHostIsOffline() throws Exception {
		host(5, "13800138000");
		s.hub();
		s.go(R.id.go_set_apn, APNSetActivity.class);
		// The host is marked offline, and step lets the screen take in the change before the send.
		ShadowOnlineService.setOnline(HostScreens.HOST, false);
		s.host.step();
		pickApn(0);
		s.host.click(R.id.gsm_sure_text);
		// Sending while offline offers to go by SMS; accepting sends the APN text to the host's
		// SIM number.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(s.string(R.string.offline_go_gsm), AppHost.texts(offer.findViewById(R.id.title_msg)).get(0));
		offer.findViewById(R.id.sure_btn).performClick();
		assertEquals("13800138000", sms().getDestinationAddress());
		assertEquals("gprsNetwcmnet,,,*99***1#", sms().getText());
	}

	@Test
	public void wifiIsSentBySmsToTheHostSimAndTheModeChanged() throws Exception {
		// With no SIM on record, the Wi-Fi send is refused with add_sim_first until a number is
		// entered.
		host(7, "-");
		s.hub();
		s.go(R.id.go_wifi, SmsConfigWifi.class);
		s.host.type(R.id.config_wifi_account, "Home");
		s.host.click(R.id.config_sure);
		assertEquals(s.string(R.string.add_sim_first), AppHost.toast());
		s.host.click(R.id.config_host_tel);
		// The entered number's leading 00 is shown as +.
		s.enter("008613912345678");
		assertEquals("+8613912345678", s.text(R.id.config_number));
		s.host.type(R.id.config_wifi_account, "");
		s.host.click(R.id.config_sure);
		assertEquals(s.string(R.string.str_ssid_emptys), AppHost.toast());
		s.host.type(R.id.config_wifi_account, "Home");
		s.host.type(R.id.config_wifi_pwd, "pw123456");
		s.host.click(R.id.config_sure);
		// After confirmation, the SMS carries setWIFI followed by the SSID and password joined by
		// a semicolon.
		s.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("+8613912345678", sms().getDestinationAddress());
		assertEquals("setWIFIHome;pw123456", sms().getText());

		// Lock 7 allows the third mode, so after confirmation it shows 3G/4G.
		s.host.click(R.id.radio3);
		s.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("3G/4G", s.text(R.id.mode_text));
	}
}
