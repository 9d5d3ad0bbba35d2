/*
 * Runs the app's alarm-host screens from login onwards through AppHost, with AlarmHostSim and
 * ShadowOnlineService providing the host and device replies. Each test moves by clicking view ids
 * and calls host.step after each action before it checks views, toasts, saved events or rows of
 * Main.deviceDb read through one. Navigation follows a fixed path: the Main device list, then
 * AlarmlogActivity, then SettingActivity or SuperControlActivity and their sub-screens. back()
 * returns one screen at a time. H1 is in demo's list from the start; H2 appears only after
 * secondHost has run.
 */
package x1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Global;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Event;
import x1.stub.AlarmHostSim;
import x1.stub.ShadowOnlineService;

/** The alarm-host page and its arm, number and settings screens, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostTest {
	static final String H1 = "100000001", H2 = "100000002";
	final AppHost host;

	public AlarmHostTest() throws Exception {
		// JUnit makes a new instance for each test method, so every test gets its own AppHost.
		host = new AppHost();
	}

	/** A second host in demo's list, disarmed, without SIM or sensors. */
	static void secondHost() {
		// Both records go into the simulators before the test logs in, so the login's device list
		// already includes H2.
		ShadowOnlineService.add("device " + H2 + " H264 1 8888 demo 1 10 1 - Shop alarm");
		AlarmHostSim.add("host " + H2 + " 1112300359980 3 87654321 861234567890456 - 1");
	}

	/** Logs in as demo and opens the host page of the device row that shows id. */
	AlarmlogActivity open(String id) throws Exception {
		host.login("demo", "demo123");
		return tap(id);
	}

	/** On Main: taps the row of host id. */
	AlarmlogActivity tap(String id) throws Exception {
		return tap(id, R.id.WanListView);
	}

	AlarmlogActivity tap(String id, int listId) throws Exception {
		// Matches rows by their text as AppHost.rows renders it, so a row is found by any text
		// containing the id.
		ListView list = (ListView) host.top().findViewById(listId);
		List<String> rows = AppHost.rows(list);
		// Clicks every matching row, not just the first, passing the row index as both position
		// and id.
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(id))
				list.performItemClick(null, i, i);
		return go(AlarmlogActivity.class);
	}

	<T extends Activity> T go(Class<T> screen) throws Exception {
		// Waits until the screen is on top, then steps once more before returning it, so checks
		// see the state after that extra step.
		T t = host.until(screen);
		host.step();
		return t;
	}

	<T extends Activity> T go(int id, Class<T> screen) throws Exception {
		host.top().findViewById(id).performClick();
		return go(screen);
	}

	void back() {
		// Finishing the top activity and stepping returns to the screen beneath; tests chain
		// several calls to climb back to Main.
		host.top().finish();
		host.step();
	}

	/** Types into the open edit dialog and presses its OK. */
	void edit(String text) {
		// Acts on the latest dialog, so it must follow the click that opened the edit dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit)).setText(text);
		d.findViewById(R.id.ok).performClick();
		host.step();
	}

	void alertOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.step();
	}

	String toast(int id) {
		// Only resolves a string resource to compare against; the toast actually shown comes from
		// AppHost.toast().
		return host.app.getString(id);
	}

	static int image(Activity a, int id) {
		// The shadow reports which drawable resource the image came from, so state icons compare
		// as R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String one(String sql, String... args) {
		Cursor c = Main.deviceDb.rawQuery(sql, args);
		// Returns the first column of the first row, or null when the query finds no row; the
		// cursor is closed either way.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	@Test
	public void openHostSeesItsState() throws Exception {
		AlarmlogActivity page = open(H1);
		assertEquals(H1, text(page, R.id.text_alarm));
		assertEquals(R.drawable.disarm, image(page, R.id.state));
		assertEquals("25", text(page, R.id.temperature));
		assertEquals("60", text(page, R.id.humidity));
		assertEquals(R.drawable.power, image(page, R.id.power));
		// Opening the page saves the host's sensors in Book (two rows for H1, one named Front
		// door) and its SIM number.
		assertEquals("2", one("select count(*) from Book where videoId=?", H1));
		assertEquals("Front door", one("select name from Book where devid=?", "BM00000000010001"));
		assertEquals("+8613800000001", new HostTel(host.app).GetHostTel(H1));
		assertEquals(toast(R.string.Wifi_send_suc), AppHost.toast());

		// A keypad change of H1 to state 2 on the host side, after one step, turns the icon to
		// stays, so the open page follows state the host pushes.
		AlarmHostSim.keypad(H1, 2);
		host.step();
		assertEquals(R.drawable.stays, image(page, R.id.state));
		// LanOnClick leads back to Main; after a refresh, tapping H1 in the LAN list reopens the
		// page with the same stay state and a second send-success toast.
		page.LanOnClick(null);
		go(Main.class);
		host.click(R.id.btn_refresh);
		page = tap(H1, R.id.LanListView);
		assertEquals(R.drawable.stays, image(page, R.id.state));
		assertEquals(toast(R.string.Wifi_send_suc), AppHost.toast());
	}

	@Test
	public void armDisarmStaySosOnlineThenBySmsWhenOffline() throws Exception {
		AlarmlogActivity page = open(H1);
		go(R.id.host_state, SuperControlActivity.class);
		int[] buttons = { R.id.arm, R.id.stay, R.id.disarm, R.id.sos };
		// The first character of H1's Parameter.hostparameter expected after each button: arm 0,
		// stay 2, disarm 1; sos leaves it at 1.
		String[] states = { "0", "2", "1", "1" };
		for (int i = 0; i < buttons.length; i++) {
			host.click(buttons[i]);
			assertEquals(toast(R.string.Wifi_send_suc), AppHost.toast());
			assertEquals(states[i], one("select substr(hostparameter, 1, 1) from Parameter where cameraId=?", H1));
		}
		// Each of the four commands adds one Oplog event.
		assertEquals(4, new Event(host.app).GetEventList("Oplog").size());
		AlarmHostSim.leaveOpen(H1, "BM00000000010001", true);
		AlarmHostSim.leaveOpen(H1, "BI00000000020002", true);
		// With two sensors left open, arming shows a dialog listing them by name, and after
		// backing out the page shows armed.
		host.click(R.id.arm);
		ListView open = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.door_listview);
		assertEquals("[Front door, Hall]", AppHost.rows(open).toString());
		back();
		assertEquals(R.drawable.arm, image(page, R.id.state));

		// Taking H1 offline shows a toast naming the device.
		ShadowOnlineService.setOnline(H1, false);
		host.step();
		assertTrue(AppHost.toast(), AppHost.toast().contains("Alarm host")); // names the device
		go(R.id.go_remote, SuperControlActivity.class);
		// While the host is offline, disarm offers SMS instead; confirming sends "setState1" to
		// the host's SIM number.
		host.click(R.id.disarm);
		Dialog sms = ShadowDialog.getLatestDialog();
		assertEquals(toast(R.string.offline_go_gsm), ((TextView) sms.findViewById(R.id.title_msg)).getText().toString());
		sms.findViewById(R.id.sure_btn).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+8613800000001", sent.getDestinationAddress());
		assertEquals("setState1", sent.getText());
	}

	@Test
	public void oneKeyArmsTwoHosts() throws Exception {
		secondHost();
		open(H1);
		go(R.id.go_remote, SuperControlActivity.class);
		OnekeyActivity onekey = go(R.id.go_onkey, OnekeyActivity.class);
		// With the second host added, the one-key list holds four entries.
		assertEquals(4, ((ListView) onekey.findViewById(R.id.allid_list)).getAdapter().getCount());
		// Arming with nothing selected only shows device_not_selected.
		host.click(R.id.all_arm);
		assertEquals(toast(R.string.device_not_selected), AppHost.toast());
		host.click(R.id.select_all);
		host.click(R.id.all_arm);
		// Two backs return to H1's page, which shows armed; a third reaches Main, where H2 also
		// shows armed, so one press armed both hosts.
		back();
		back();
		assertEquals(R.drawable.arm, image(host.top(), R.id.state));
		back();
		assertEquals(R.drawable.arm, image(tap(H2), R.id.state));
	}

	@Test
	public void simNumberAndAddressSavedAndReadBack() throws Exception {
		AlarmlogActivity page = open(H1);
		SettingActivity set = go(R.id.btn_add, SettingActivity.class);
		assertEquals("+8613800000001", text(set, R.id.tel_number));
		assertEquals("", text(set, R.id.address));
		host.click(R.id.host_tel);
		// An empty number is refused with cannot_empty.
		edit("");
		assertEquals(toast(R.string.cannot_empty), AppHost.toast());
		// The leading 00 is shown as +, so "00861390000" becomes "+861390000".
		edit("00861390000");
		assertEquals("+861390000", text(set, R.id.tel_number));
		host.click(R.id.host_address);
		// The comma is refused with illegal_characters; the same address without it is accepted.
		edit("Road 1, Flat 2");
		assertEquals(toast(R.string.illegal_characters), AppHost.toast());
		edit("Road 1 Flat 2");
		assertEquals("Road 1 Flat 2", text(set, R.id.address));
		// Reading back from the host keeps the address and stores hostId 12345678 for H1 in
		// Firmware.
		host.click(R.id.check_set);
		assertEquals("Road 1 Flat 2", text(set, R.id.address));
		assertEquals("12345678", one("select hostId from Firmware where cameraId=?", H1));
		back();
		// The local SIM record is overwritten with "+1" so that the page refresh has to bring back
		// "+861390000".
		new HostTel(host.app, "+1", H1).update();
		host.click(R.id.btn_refreshs);
		assertEquals("+861390000", new HostTel(host.app).GetHostTel(H1));
	}

	/** Slots 1 and 2 of host 1, slot 1 of host 2: deleting host 1's slot 1 leaves host 2's. */
	@Test
	public void callAndSmsNumbersAddedListedDeleted() throws Exception {
		secondHost();
		open(H2);
		go(R.id.btn_add, SettingActivity.class);
		PhoneSettingActivity phone = go(R.id.configure_number, PhoneSettingActivity.class);
		// H2 has no numbers yet, so opening its number screen shows no_alarm_number.
		assertEquals(toast(R.string.no_alarm_number), AppHost.toast());
		host.click(R.id.number_one);
		edit("13900000002");
		back();
		back();
		// Three backs climb from the number screen to Main so H1 can be tapped.
		back();
		tap(H1);
		go(R.id.btn_add, SettingActivity.class);
		phone = go(R.id.configure_number, PhoneSettingActivity.class);
		host.click(R.id.number_one);
		edit("");
		assertEquals(toast(R.string.cannot_empty), AppHost.toast());
		edit("13800000011");
		host.click(R.id.number_two);
		edit("13800000012");
		// Setting slot 1 again replaces it, so check_phone reads back 13800000021 rather than
		// 13800000011.
		host.click(R.id.number_one);
		edit("13800000021");
		host.click(R.id.check_phone);
		assertEquals("13800000021", text(phone, R.id.tel_one));
		assertEquals("13800000012", text(phone, R.id.tel_two));
		// Confirming the delete clears slot 1 and hides its delete button, while H2's row with
		// serialNumber 11 keeps its number.
		host.click(R.id.del_one);
		alertOk();
		assertEquals("", text(phone, R.id.tel_one));
		assertEquals(View.GONE, phone.findViewById(R.id.del_one).getVisibility());
		assertEquals("13900000002", one("select telNumber from AlarmNumber where cameraId=? and serialNumber=11", H2));
		back();
		// The settings page shows already_set with a count of 1, the one call number H1 still has.
		assertEquals(host.app.getString(R.string.already_set, 1), text(host.top(), R.id.phone_num));
		assertTrue(text(host.top(), R.id.phone_num).contains("1")); // the count shows

		SmsSettingActivity sms = go(R.id.configure_msg, SmsSettingActivity.class);
		host.click(R.id.number_one);
		edit("13800000031");
		host.click(R.id.number_three);
		edit("13800000033");
		// The SMS delete works like the call one: after confirming and reading back, slot one is
		// empty and slot three keeps its number.
		host.click(R.id.del_ones);
		alertOk();
		host.click(R.id.check_sms);
		assertEquals("", text(sms, R.id.sms_one));
		assertEquals("13800000033", text(sms, R.id.sms_three));
	}

	@Test
	public void alarmCentreSetAndReadBack() throws Exception {
		open(H1);
		go(R.id.btn_add, SettingActivity.class);
		AlarmCenterActivity centre = go(R.id.alarm_center, AlarmCenterActivity.class);
		// No centre number is set yet, and confirming with nothing entered shows types_not_mpty.
		assertEquals(toast(R.string.no_center_number), AppHost.toast());
		host.click(R.id.sure_text);
		assertEquals(toast(R.string.types_not_mpty), AppHost.toast());
		host.click(R.id.center_layout);
		edit("110");
		host.click(R.id.tv_with_pop);
		((ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_lv)).performItemClick(null, 1, 1);
		host.click(R.id.sure_text);
		assertEquals(toast(R.string.Wifi_send_suc), AppHost.toast());
		back();
		centre = go(R.id.alarm_center, AlarmCenterActivity.class);
		// Reopening the screen reads back both the number and the chosen type.
		assertEquals("110", text(centre, R.id.centerNumber));
		assertEquals(host.app.getString(R.string.the_phone), text(centre, R.id.tv_with_pop));
	}

	@Test
	public void hostLanguageSet() throws Exception {
		open(H1);
		go(R.id.btn_add, SettingActivity.class);
		LanuageSetting lang = go(R.id.language, LanuageSetting.class);
		// e_hook starts visible; choosing c_language, confirming and reading back moves the hook
		// to c_hook, and the settings page then shows chinese.
		assertEquals(View.VISIBLE, lang.findViewById(R.id.e_hook).getVisibility());
		host.click(R.id.c_language);
		alertOk();
		host.click(R.id.check_lanuage);
		assertEquals(View.VISIBLE, lang.findViewById(R.id.c_hook).getVisibility());
		assertEquals(View.INVISIBLE, lang.findViewById(R.id.e_hook).getVisibility());
		back();
		assertEquals(host.app.getString(R.string.chinese), text(host.top(), R.id.language_text));
	}

	/** The phone's SMS inbox: the host's replies, newest last. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static, so every query, whatever its uri, selection or order, sees exactly the rows a
		 * test has added, in columns date, body, address and type.
		 */
		static final MatrixCursor sms = new MatrixCursor(new String[] { "date", "body", "address", "type" });

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return sms; }
		public String getType(Uri u) { return null; }
		/**
		 * The write methods change nothing, so only rows added to the cursor are visible.
		 */
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void smsRepliesReadWhenOffline() throws Exception {
		// Registers the inbox under the "sms" authority, so the app's SMS queries reach it.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// Two replies from the host's SIM number in its "SMS:" form, followed by a plain text from
		// the same number.
		SmsInbox.sms.addRow(new Object[] { 2L, "SMS:" + H1 + ",0", "+8613800000001", 1 });
		SmsInbox.sms.addRow(new Object[] { 3L, "SMS:" + H1 + ",1,0BM,Door open", "+8613800000001", 1 });
		SmsInbox.sms.addRow(new Object[] { 4L, "Hello", "+8613800000001", 1 });
		host.login("demo", "demo123");
		// With no active network, tapping the host shows network_not_connected and the page takes
		// its state from the inbox.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AlarmlogActivity page = tap(H1);
		assertEquals(toast(R.string.network_not_connected), AppHost.toast());
		assertEquals(R.drawable.arm, image(page, R.id.state));
		assertEquals("1", text(page, R.id.doorCount));
		// The open-door reply is logged as an SMS event addressed with the sensor text and the
		// host id in brackets.
		assertEquals("Door open(" + H1 + ")", new Event(host.app).GetEventList("SMS").get(0).getAddress());
	}

	@Test
	public void alarmPushShownAndLogged() throws Exception {
		AlarmlogActivity page = open(H1);
		// The door count stays hidden until an alarm arrives, then shows 1.
		assertEquals(View.GONE, page.findViewById(R.id.doorCount).getVisibility());
		AlarmHostSim.alarm(H1, "BM00000000010001");
		host.step();
		assertEquals("1", text(page, R.id.doorCount));
		// pushTime is reset between the two pushes, and both are expected to be logged: two WIFI
		// events.
		Global.pushTime = 0;
		AlarmHostSim.powerFail(H1);
		host.step();
		// A power failure push greys the power icon.
		assertEquals(R.drawable.power_gray, image(page, R.id.power));
		assertEquals(2, new Event(host.app).GetEventList("WIFI").size());

		host.click(R.id.set_power_voice);
		Dialog tone = ShadowDialog.getLatestDialog();
		((CheckBox) tone.findViewById(R.id.power_checkbox)).setChecked(true);
		// Ticking the power checkbox and confirming stores 1 as H1's power setting in
		// AppApplication.
		tone.findViewById(R.id.power_ok).performClick();
		host.step();
		assertEquals(1, AppApplication.getInstance().getPower(H1));
		page.EventOnClick(null);
		Main main = go(Main.class);
		// The event button opens Main with view flipper child 3 showing, and Count has no row.
		assertEquals(3, ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild());
		assertNull(one("select type from Count"));
	}
}
