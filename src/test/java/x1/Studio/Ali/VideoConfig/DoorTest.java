/*
 * Tests the door-contact and sensor screens reached from Main's device options, sending device
 * events through CameraSettings.sensor and waiting for the app's polling to pick them up. await
 * steps the app until a condition holds, name fills the naming dialog that a learn or edit opens
 * and confirms it with StorageTest.sure, sensors reads the room grid's map keyed "room-slot", and
 * find searches a view tree for a label. The door test covers learning, refusing a duplicate,
 * testing, arming, renaming and deleting, then reads the arm state back over LAN and the internet.
 * The sensor test checks that a cancelled learn stores nothing, then learns a sensor, links a
 * preset and deletes it.
 */
package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.SettingSelect;
import x1.oem.UI.adapter.xMenciExpandableListViewAdapter;
import x1.stub.CameraSettings;

/** Door contacts and 433 sensors: from the start through Main's device options. */
@RunWith(RobolectricTestRunner.class)
public class DoorTest {

	/** Runs the app (and its polling timer) until the device's answer has come. */
	static void await(Screens s, java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Up to 400 rounds of 50 ms, about 20 s. The final assert fails the test when the
		// condition never held.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			s.host.step();
		}
		assertTrue(done.call());
	}

	static void name(Screens s, String name) {
		// The latest dialog is the one the learn or edit step just opened, and its etname field
		// takes the name.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etname)).setText(name);
		StorageTest.sure(s);
	}

	/** The sensors the room grid shows, by "room-slot". */
	static java.util.Map<String, x1.Studio.Ali.Bean.MenciInfo> sensors(ExpandableListView rooms) {
		// Reads the adapter's map directly, so a key appears only once the app has stored a sensor
		// in that room and slot.
		return ((xMenciExpandableListViewAdapter) rooms.getExpandableListAdapter()).menciMap;
	}

	static View find(View view, String text) {
		// Depth-first. Returns the first TextView, in child order, whose text equals text exactly,
		// or null when none does.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void doorContactLearnedNamedTestedRenamedAndDeleted() throws Exception {
		final Screens s = new Screens();
		s.open(false, 0, R.string.DoorContactConfig_study, ConfigMenci.class);
		assertEquals(s.main.getString(R.string.DoorContactConfig_alarm), s.text(R.id.oad_btn));
		// Two contacts are learned in turn. Each waits for a dialog newer than the one before its
		// code was sent, so a dialog left over from before does not count.
		for (final int code : new int[]{4321, 5678}) {
			s.host.click(R.id.codeing_btn);
			CameraSettings.sensor("CAM000001", code); // the door contact sends its code
			final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			await(s, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
			// The second contact gets an empty name, and the list then shows it by its code, 5678.
			name(s, code == 4321 ? "Back door" : "");
		}
		final ListView list = (ListView) s.host.top().findViewById(R.id.menci_list);
		assertEquals("[Back door, 5678]", AppHost.rows(list).toString());
		s.host.click(R.id.codeing_btn); // the same contact again: refused
		CameraSettings.sensor("CAM000001", 4321);
		await(s, () -> s.main.getString(R.string.DoorContactConfig_studyFailedMessage_exist).equals(AppHost.toast()));
		// Selecting row 1 makes the test button send only to contact 5678.
		list.performItemClick(null, 1, 1);
		s.host.click(R.id.test_btn);
		assertEquals("[5678]", CameraSettings.tests("CAM000001").toString());
		s.host.click(R.id.oad_btn); // arm
		// Row 0's edit icon reopens the naming dialog for the first contact.
		list.getAdapter().getView(0, null, list).findViewById(R.id.menci_edit_icon).performClick();
		name(s, "Garage door");
		list.getAdapter().getView(0, null, list).findViewById(R.id.menci_edit_icon).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		s.host.step(); // Cancel keeps the name
		assertEquals("[Garage door, 5678]", AppHost.rows(list).toString());
		// A long press on row 1 asks to delete that contact, and sure confirms it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		StorageTest.sure(s);
		assertEquals("[Garage door]", AppHost.rows(list).toString());
		s.host.click(R.id.test_btn); // the selected contact is gone: nothing to test
		assertEquals("[5678]", CameraSettings.tests("CAM000001").toString());
		s.host.click(R.id.btn_return);
		// Reopened over the LAN, the button offers remove-alarm, so the arming done earlier was
		// kept.
		s.open(false, 0, R.string.DoorContactConfig_study, ConfigMenci.class);
		assertEquals(s.main.getString(R.string.DoorContactConfig_removeAlarm), s.text(R.id.oad_btn));
		assertEquals("[Garage door]", AppHost.rows((ListView) s.host.top().findViewById(R.id.menci_list)).toString());
		s.host.click(R.id.btn_return);
		s.open(true, 0, R.string.DoorContactConfig_study, ConfigMenci.class); // over the internet: disarm
		assertEquals(s.main.getString(R.string.DoorContactConfig_removeAlarm), s.text(R.id.oad_btn));
		s.host.click(R.id.oad_btn);
		s.host.click(R.id.btn_return);
		s.open(true, 0, R.string.DoorContactConfig_study, ConfigMenci.class);
		assertEquals(s.main.getString(R.string.DoorContactConfig_alarm), s.text(R.id.oad_btn));
	}

	@Test
	public void sensorAddedToARoomLinkedToAPresetAndDeleted() throws Exception {
		final Screens s = new Screens();
		ConfigMenciNew wan = s.open(true, 0, R.string.DoorContactConfig_sensor, ConfigMenciNew.class);
		s.host.step(); // the state over the internet comes without a record
		// Over the internet the sensor screen stays open even though no record came.
		assertFalse(wan.isFinishing());
		wan.goBack(null);
		s.host.step();
		final ConfigMenciNew grid = s.open(false, 0, R.string.DoorContactConfig_sensor, ConfigMenciNew.class);
		final ExpandableListView rooms = (ExpandableListView) grid.findViewById(R.id.room_lv);
		rooms.expandGroup(1);
		rooms.performItemClick(null, 3, 3); // room 1, slot 1 (empty): learn
		ShadowAlertDialog.getLatestDialog().cancel(); // back: learning stops
		CameraSettings.sensor("CAM000001", 777);
		// About 4.5 s of steps. With learning cancelled, the code sent must not fill slot 1-1.
		for (int i = 0; i < 90; i++) {
			Thread.sleep(50);
			s.host.step();
		}
		assertFalse(sensors(rooms).containsKey("1-1"));
		rooms.performItemClick(null, 3, 3);
		CameraSettings.sensor("CAM000001", 777);
		await(s, () -> sensors(rooms).containsKey("1-1"));
		rooms.performItemClick(null, 3, 3); // the filled slot: its actions
		s.host.step();
		// Finds the action by its exact label anywhere in the window and taps it.
		find(grid.getWindow().getDecorView(), "关联预置位").performClick();
		s.host.step();
		SettingSelect select = (SettingSelect) s.host.top();
		((ListView) select.findViewById(R.id.setting_select_list)).performItemClick(null, 4, 4);
		select.goBack(null);
		s.idle(1000);
		grid.goBack(null);
		s.host.step();
		ConfigMenciNew again = s.open(false, 0, R.string.DoorContactConfig_sensor, ConfigMenciNew.class);
		ExpandableListView roomsAgain = (ExpandableListView) again.findViewById(R.id.room_lv);
		// The reopened grid shows the preset chosen before, stored as alarm position "4".
		assertEquals("4", sensors(roomsAgain).get("1-1").getAlarmPosition());
		roomsAgain.expandGroup(1);
		roomsAgain.performItemClick(null, 3, 3);
		s.host.step();
		find(again.getWindow().getDecorView(), "删除报警器").performClick();
		// One second of timers lets the delete be answered, after which the map holds no sensor.
		s.idle(1000);
		assertTrue(sensors(roomsAgain).isEmpty());
	}
}
