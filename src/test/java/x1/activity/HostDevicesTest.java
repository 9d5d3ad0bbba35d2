/*
 * Drives the host's device screens end to end: each test logs in as demo, opens a host from the
 * main list, then taps views. step() or until() lets started screens and posted work run before
 * each assertion. Small helpers find views on the top screen, click grid or list items, press
 * buttons on the latest dialog and collect the texts an adapter draws, so assertions compare what
 * a user would see. Alarms are pushed through AlarmHostSim and reach the app through MyReceiver,
 * with sleeps between them. Several tests leave and reopen a screen, or refresh, to prove a change
 * was read back from the host.
 */
package x1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.Video;
import x1.Studio.Core.MyReceiver;
import x1.stub.AlarmHostSim;

/**
 * The alarm host's sensors, linkage output, smart sockets, video calls, alert type and alarm history,
 * driven from the start (log in as demo, open the host 100000001 of the stand-in's world).
 */
@RunWith(RobolectricTestRunner.class)
public class HostDevicesTest {
	/**
	 * The demo host id, matched as a substring of the main list's row texts.
	 */
	static final String HOST = "100000001";
	AppHost host;

	/**
	 * Each login builds a new AppHost and stores it in the host field that every helper uses, so
	 * login must run first.
	 */
	Main login() throws Exception {
		host = new AppHost();
		return host.login("demo", "demo123");
	}

	/**
	 * Clicks each row whose text contains id, so an id contained in two rows clicks both, then
	 * waits until the host page is on top.
	 */
	AlarmlogActivity openHost(Main main, String id) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.WanListView);
		List<String> rows = AppHost.rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(id))
				list.performItemClick(null, i, i);
		return host.until(AlarmlogActivity.class);
	}

	<T extends Activity> T tap(int id, Class<T> screen) throws Exception {
		// Clicks the view on the current top screen, then waits until the given screen class is on
		// top.
		host.top().findViewById(id).performClick();
		return host.until(screen);
	}

	/** The screen on top once what was started or posted has run. */
	<T extends Activity> T now(Class<T> screen) {
		host.step();
		// cast throws ClassCastException when a different screen is on top, so a wrong screen
		// fails the test right here.
		return screen.cast(host.top());
	}

	void item(int list, int position) {
		// performItemClick is given no view, which is enough for listeners that read only the
		// position; step then lets the dialog or screen it opens appear.
		AdapterView<?> view = (AdapterView<?>) host.top().findViewById(list);
		view.performItemClick(null, position, position);
		host.step();
	}

	void dialogClick(int id) {
		// Acts on the most recently shown dialog, so call it right after the dialog opened and
		// before any other dialog appears.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		host.step();
	}

	void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.step();
	}

	List<String> grid() {
		// Each cell view is built fresh by the adapter with no recycled view, and all texts found
		// in each are added in grid order.
		GridView grid = (GridView) host.top().findViewById(R.id.grid_child);
		List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.addAll(AppHost.texts(grid.getAdapter().getView(i, null, grid)));
		return names;
	}

	String text(int s) {
		return host.app.getString(s);
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly; returns null if
	 * none matches, and the caller then fails on that null.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = byText(((android.view.ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static int image(View v) {
		// Gives the resource id the drawable was created from, so it only works when the
		// ImageView's drawable was loaded from a resource.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sensorsAddedTypedAndScannedEditedAndDeleted() throws Exception {
		openHost(login(), HOST);
		tap(R.id.door_layout, ChilddDevice.class);
		// Before any change the door grid holds one sensor, with the add cell last.
		assertEquals("[Front door, " + text(R.string.str_add_device) + "]", grid().toString());

		// Index 1 is the add cell while one sensor exists.
		item(R.id.grid_child, 1);
		now(TransitionActivity.class);
		// A wrong prefix and a too-short id are refused with input_error. BM00000000010001 belongs
		// to the front door, as the detail check below shows, so it gives exists_device.
		host.type(R.id.id_edit, "XX00000000030003");
		host.click(R.id.sure_btn);
		assertEquals(text(R.string.input_error), AppHost.toast());
		host.type(R.id.id_edit, "BM0000000003");
		host.click(R.id.sure_btn);
		assertEquals(text(R.string.input_error), AppHost.toast());
		host.type(R.id.id_edit, "BM00000000010001");
		host.click(R.id.sure_btn);
		assertEquals(text(R.string.exists_device), AppHost.toast());
		host.type(R.id.id_edit, "BM00000000030003");
		host.click(R.id.sure_btn);
		now(AddChildDevice.class);
		// The address must be non-empty and may not contain a comma.
		host.type(R.id.address_edit, "");
		host.click(R.id.btn_addDev);
		assertEquals(text(R.string.address_not_empty), AppHost.toast());
		host.type(R.id.address_edit, "Back, door");
		host.click(R.id.btn_addDev);
		assertEquals(text(R.string.illegal_characters), AppHost.toast());
		host.type(R.id.address_edit, "Back door");
		host.click(R.id.btn_addDev);
		now(AlarmlogActivity.class);

		tap(R.id.door_layout, ChilddDevice.class);
		// Back door already shows, so the add cell has moved to index 2.
		item(R.id.grid_child, 2);
		now(TransitionActivity.class);
		// The scan screen returns the text typed into preview_view as the scanned code.
		host.top().findViewById(R.id.scan_add_btn).performClick();
		host.step();
		host.type(R.id.preview_view, "BM00000000040004");
		host.click(R.id.return_scan_result);
		now(AddChildDevice.class);
		host.type(R.id.address_edit, "Garage door");
		host.click(R.id.btn_addDev);
		AlarmlogActivity hub = now(AlarmlogActivity.class);

		// the host lists what was added: a refresh rebuilds the sensors from its reply
		hub.findViewById(R.id.btn_refreshs).performClick();
		host.step();
		tap(R.id.door_layout, ChilddDevice.class);
		assertEquals("[Front door, Back door, Garage door, " + text(R.string.str_add_device) + "]", grid().toString());

		// The edit dialog opens AddChildDevice filled with the sensor's current address; saving it
		// renames Back door to Rear door.
		item(R.id.grid_child, 1);
		dialogClick(R.id.dialog_edit_address);
		AddChildDevice edit = now(AddChildDevice.class);
		assertEquals("Back door", ((EditText) edit.findViewById(R.id.address_edit)).getText().toString());
		host.type(R.id.address_edit, "Rear door");
		host.click(R.id.btn_addDev);
		now(AlarmlogActivity.class);

		tap(R.id.door_layout, ChilddDevice.class);
		item(R.id.grid_child, 0);
		dialogClick(R.id.dialog_device_details);
		DeviceDetail detail = now(DeviceDetail.class);
		// The first cell is Front door, and its details show the id that the add step above was
		// refused for.
		assertEquals("BM00000000010001", ((TextView) detail.findViewById(R.id.detail_ids)).getText().toString());
		detail.finish();
		host.step();
		item(R.id.grid_child, 0);
		dialogClick(R.id.dialog_remove_device);
		// The grid drops the removed sensor at once; the refresh below proves the host dropped it
		// too.
		confirm();
		assertEquals("[Rear door, Garage door, " + text(R.string.str_add_device) + "]", grid().toString());

		host.top().finish();
		host.step();
		host.top().findViewById(R.id.btn_refreshs).performClick();
		host.step();
		tap(R.id.door_layout, ChilddDevice.class);
		assertEquals("[Rear door, Garage door, " + text(R.string.str_add_device) + "]", grid().toString());
	}

	@Test
	public void linkageModeSwitchedAndReadBack() throws Exception {
		openHost(login(), "100000002"); // the world's second host: no video, so its linkage mode opens
		ChilddDevice linkage = tap(R.id.linkage_layout, ChilddDevice.class);
		// At first the linkage screen shows the plain linkages icon on access.
		assertEquals(R.drawable.linkages, image(linkage.findViewById(R.id.access)));
		// The first tap on the manipulator switches access to guard_en and shows the manipulator
		// off; a second tap turns it on.
		host.click(R.id.manipulator_layout);
		assertEquals(R.drawable.guard_en, image(linkage.findViewById(R.id.access)));
		assertEquals(R.drawable.manipulator_off, image(linkage.findViewById(R.id.manipulator)));
		host.click(R.id.manipulator_layout);
		assertEquals(R.drawable.manipulator_on, image(linkage.findViewById(R.id.manipulator)));
		host.click(R.id.menjin_layout);
		assertEquals(R.drawable.guard, image(linkage.findViewById(R.id.access)));
		linkage.finish();
		host.step();
		// The reopened screen reads the mode back from the host. The manipulator now shows
		// manipulator_en, not the manipulator_on it showed before leaving.
		linkage = tap(R.id.linkage_layout, ChilddDevice.class);
		assertEquals(R.drawable.guard, image(linkage.findViewById(R.id.access)));
		assertEquals(R.drawable.manipulator_en, image(linkage.findViewById(R.id.manipulator)));

		// a linkage output is added under its own LD id, whatever sensor prefix was typed
		item(R.id.grid_child, 0);
		now(TransitionActivity.class);
		host.type(R.id.id_edit, "BM00000000050005");
		host.click(R.id.sure_btn);
		AddChildDevice add = now(AddChildDevice.class);
		// The typed BM prefix has been replaced by LD while the digits are kept.
		assertEquals("LD00000000050005", ((EditText) add.findViewById(R.id.id_edit)).getText().toString());
		host.type(R.id.address_edit, "Gate");
		host.click(R.id.btn_addDev);
		now(AlarmlogActivity.class);
		tap(R.id.linkage_layout, ChilddDevice.class);
		assertEquals("[Gate, " + text(R.string.str_add_device) + "]", grid().toString());
	}

	@Test
	public void socketsRenamedAddedByQrSwitchedAndListed() throws Exception {
		openHost(login(), HOST);
		// Cell 2 of the host page grid opens the smart sockets.
		item(R.id.gv_test, 2);
		IntelligentControl sockets = now(IntelligentControl.class);

		// A long press opens the rename dialog; a name of one space is refused with cannot_empty.
		sockets.findViewById(R.id.control_one).performLongClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText(" ");
		dialogClick(R.id.ok);
		assertEquals(text(R.string.cannot_empty), AppHost.toast());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("Lamp");
		dialogClick(R.id.ok);
		assertEquals("Lamp", ((TextView) sockets.findViewById(R.id.control_name_one)).getText().toString());

		host.click(R.id.in_control_one); // not added yet: not switched
		assertEquals(text(R.string.add_socket), AppHost.toast());
		assertFalse(((CheckBox) sockets.findViewById(R.id.in_control_one)).isChecked());

		// A five-character code is refused with qr_code_wrong; the 14-character code below is
		// accepted and then asks for a name.
		host.click(R.id.qrcode_2);
		host.type(R.id.preview_view, "12345");
		host.click(R.id.return_scan_result);
		assertEquals(text(R.string.qr_code_wrong), AppHost.toast());
		host.click(R.id.qrcode_2);
		host.type(R.id.preview_view, "AB345678901234");
		host.click(R.id.return_scan_result);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("Fan");
		dialogClick(R.id.ok);
		// An added socket shows socket_en; the unadded first socket keeps the plain socket icon.
		assertEquals(R.drawable.socket_en, image(sockets.findViewById(R.id.socket2)));
		host.click(R.id.in_control_two);
		assertTrue(((CheckBox) sockets.findViewById(R.id.in_control_two)).isChecked());

		// Reopening proves that both names, the added state and the switch states were read back.
		sockets.finish();
		host.step();
		item(R.id.gv_test, 2);
		sockets = now(IntelligentControl.class);
		assertEquals("Lamp", ((TextView) sockets.findViewById(R.id.control_name_one)).getText().toString());
		assertEquals("Fan", ((TextView) sockets.findViewById(R.id.control_name_two)).getText().toString());
		assertEquals(R.drawable.socket, image(sockets.findViewById(R.id.socket1)));
		assertEquals(R.drawable.socket_en, image(sockets.findViewById(R.id.socket2)));
		assertFalse(((CheckBox) sockets.findViewById(R.id.in_control_one)).isChecked());
		assertTrue(((CheckBox) sockets.findViewById(R.id.in_control_two)).isChecked());
	}

	@Test
	public void videoCallAlertRingsIsLoggedAndOpensVideo() throws Exception {
		Main main = login();
		openHost(main, HOST);
		MyReceiver.mediaPlayer = null; // a new process: no siren yet
		AlarmHostSim.alarm(HOST, "BM00000000010001"); // alert type sound: the siren, no call screen
		host.step();
		// The sound alert type plays the siren through MyReceiver's static player and keeps the
		// host page on top.
		assertTrue(MyReceiver.mediaPlayer.isPlaying());
		assertTrue(host.top() instanceof AlarmlogActivity);
		host.top().finish();
		host.step();

		// info_btn then modeView opens the alert type screen, where the audio hook marks the
		// current type.
		host.click(R.id.info_btn);
		host.click(R.id.modeView);
		TypeSetting type = now(TypeSetting.class);
		assertEquals(View.VISIBLE, type.findViewById(R.id.audio_hook).getVisibility());
		host.click(R.id.type_video);
		assertEquals(View.VISIBLE, type.findViewById(R.id.video_hook).getVisibility());
		assertEquals(View.INVISIBLE, type.findViewById(R.id.audio_hook).getVisibility());
		type.finish();
		host.step();

		openHost(main, HOST);
		Thread.sleep(1100); // MyReceiver takes one alarm a second
		// With the video type chosen, an infrared sensor's alarm opens the call screen; phone_out
		// declines it, which is logged as not answered.
		AlarmHostSim.alarm(HOST, "BI00000000020002");
		now(PhoneCall.class);
		host.click(R.id.phone_out);
		Thread.sleep(1100); // MyReceiver takes one alarm a second
		AlarmHostSim.alarm(HOST, "BM00000000010001");
		now(PhoneCall.class);
		// phone_in answers the second call and opens the live video.
		host.click(R.id.phone_in);
		// the live video gets the host's terminal under the key it reads
		assertEquals(HOST, ((x1.Studio.Core.Terminal) now(Video.class).getIntent()
				.getSerializableExtra("viewer@example.com")).getDevId());
		// left once the camera has answered: Video's call task waits for the answer, which a closed Video
		// no longer hears, and would hold up every later AsyncTask of the process
		for (int i = 0; i < 400 && !x1.stub.Cameras.state(HOST).contains("calls=v"); i++) {
			Thread.sleep(50);
			host.step();
		}
		Thread.sleep(300); // the camera answers 0.1 s after the call
		host.step();
		host.top().finish();
		host.step();

		// Cell 3 of the host page grid opens the call log, newest first: the answered call, then
		// the declined one.
		item(R.id.gv_test, 3);
		VedioTalk log = now(VedioTalk.class);
		List<String> calls = AppHost.rows((ListView) log.findViewById(R.id.call_list));
		assertEquals(2, calls.size());
		assertTrue(calls.toString(), calls.get(0).contains(text(R.string.have_answered)));
		assertTrue(calls.toString(), calls.get(1).contains(text(R.string.not_answer)));
		// Tapping a row asks to delete that one call; delete_call asks to clear the whole log.
		item(R.id.call_list, 0);
		confirm();
		assertEquals(1, AppHost.rows((ListView) log.findViewById(R.id.call_list)).size());
		host.click(R.id.delet_call);
		confirm();
		assertEquals(0, AppHost.rows((ListView) log.findViewById(R.id.call_list)).size());
	}

	@Test
	public void historyListsOneHostsAlarmsAndDeletesOneAndAll() throws Exception {
		openHost(login(), HOST);
		// Each alarm is stepped so MyReceiver handles it before the next one is pushed.
		AlarmHostSim.alarm(HOST, "BM00000000010001");
		host.step();
		Thread.sleep(1100);
		AlarmHostSim.alarm("100000002", "BM00000000010001"); // another host's alarm: not in this history
		host.step();
		Thread.sleep(1100); // MyReceiver takes one alarm a second
		AlarmHostSim.alarm(HOST, "BI00000000020002");
		host.step();
		// The history entry is found by its shown text, and the search covers the whole window of
		// the top screen.
		byText(host.top().getWindow().getDecorView(), text(R.string.history_alarm)).performClick();
		HistoryAlarm history = now(HistoryAlarm.class);
		ListView list = (ListView) history.findViewById(R.id.listview);
		List<String> rows = AppHost.rows(list);
		assertEquals(2, rows.size());
		// Newest first: the infrared alarm comes before the door alarm, and the other host's alarm
		// is absent.
		assertTrue(rows.toString(), rows.get(0).contains(text(R.string.re_infrared_alarm)));
		// Each row's item_right view deletes that row at once, with no confirmation.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
		host.step();
		rows = AppHost.rows(list);
		assertEquals(1, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains(text(R.string.re_door_alarm)));
		// delete_all needs its own dialog's sure_btn before the list empties.
		host.click(R.id.delete_all);
		dialogClick(R.id.sure_btn);
		assertEquals(0, AppHost.rows(list).size());
	}
}
