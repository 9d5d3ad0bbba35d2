/*
 * Drives the alarm clock and temperature alarm screens end to end through one HostScreens, which
 * logs in, opens the demo host and taps views, running posted work after each action. The clock
 * test checks three things: a switch on an unset clock does nothing, a saved time and weekday
 * choice show on the list, and turning a clock off still shows after the screen is reopened. The
 * temperature test checks two things: the threshold dialog only opens after the temperature alarm
 * is toggled in more settings, and a set threshold reads back on a fresh screen and can be
 * cleared.
 */
package x1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import x.bailing.alarm.R;
import x1.AppHost;

/** The alarm host's alarm clocks and temperature threshold, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HostClockTempTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own HostScreens
	 * and AppHost.
	 */
	final HostScreens s;

	public HostClockTempTest() throws Exception {
		s = new HostScreens();
	}

	boolean checked(int id) {
		// Reads whichever screen is on top now, so call it only after the step that brought the
		// screen up.
		return ((CheckBox) s.host.top().findViewById(id)).isChecked();
	}

	/** Turns a picker as a finger would (the screen follows its change listener). */
	void turn(int id, int value) {
		// NumberPicker.setValue does not notify the change listener, so the old value is kept and
		// the listener is called by hand with old and new values.
		NumberPicker picker = (NumberPicker) s.host.top().findViewById(id);
		int old = picker.getValue();
		picker.setValue(value);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	@Test
	public void clockIsSetForSomeDaysAndSwitchedOff() throws Exception {
		s.hub();
		// Cell 1 of the host page grid opens the alarm clock list.
		s.tap(R.id.gv_test, 1);
		assertTrue(s.host.top() instanceof AlarmClockActivity);
		// The list opens with a progress dialog. The second clock is not set yet, so tapping its
		// switch must leave it unchecked and open no dialog of its own; the latest dialog is then
		// still that progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		s.host.click(R.id.alarmcheck_two);
		assertFalse(checked(R.id.alarmcheck_two));
		assertSame(progress, ShadowDialog.getLatestDialog());

		s.go(R.id.clock_two, AlarmSetting.class);
		turn(R.id.hourpicker, 6);
		turn(R.id.minuteicker, 45);
		s.host.click(R.id.week);
		AlertDialog week = ShadowAlertDialog.getLatestAlertDialog();
		// Four items are ticked, but the assertion below expects only the Monday, Wednesday and
		// Friday names, each followed by a space.
		for (int day : new int[] { 1, 3, 5, 6 })
			shadowOf(week).clickOnItem(day);
		s.ok(week);
		((CheckBox) s.host.top().findViewById(R.id.alarm_check)).setChecked(true);
		s.host.click(R.id.text_save);
		// The fifth clock is saved untouched, so it reads back as 00:00 and everyday.
		s.go(R.id.clock_five, AlarmSetting.class);
		s.host.click(R.id.text_save);
		assertTrue(s.host.top() instanceof AlarmClockActivity);
		assertEquals("06:45", s.text(R.id.clocktime_two));
		assertEquals(s.string(R.string.monday) + " " + s.string(R.string.wednesday) + " " + s.string(R.string.friday) + " ",
				s.text(R.id.datatime_two));
		assertTrue(checked(R.id.alarmcheck_two));
		assertEquals(s.string(R.string.everyday), s.text(R.id.datatime_five));

		// Switching the saved clock off sends it to the host, which the Wifi_send_suc toast
		// confirms.
		s.host.click(R.id.alarmcheck_two);
		assertEquals(s.string(R.string.Wifi_send_suc), AppHost.toast());
		// Leaving and reopening the list proves that the time and the off state were read back
		// rather than held by the screen.
		s.back();
		s.tap(R.id.gv_test, 1);
		assertEquals("06:45", s.text(R.id.clocktime_two));
		assertFalse(checked(R.id.alarmcheck_two));
		assertEquals("00:00", s.text(R.id.clocktime_five));
		// The first clock was never set, so it shows the add_clock text instead of a time.
		assertEquals(s.string(R.string.add_clock), s.text(R.id.clocktime_one));
	}

	@Test
	public void temperatureThresholdIsSetReadAndCleared() throws Exception {
		s.more();
		s.host.click(R.id.open_temp);
		s.back();
		s.back();
		s.go(R.id.temp_layout, TempAlarmActivity.class);
		// After this one toggle, tapping cell 0 only gives the turn_temp_alarm toast; after the
		// second toggle below, it opens the threshold dialog.
		s.tap(R.id.grid_temp, 0);
		assertEquals(s.string(R.string.turn_temp_alarm), AppHost.toast());

		s.back();
		s.go(R.id.btn_add, SettingActivity.class);
		s.go(R.id.more_setting, MoreSetting.class);
		s.host.click(R.id.open_temp);
		s.back();
		s.back();
		s.go(R.id.temp_layout, TempAlarmActivity.class);
		s.tap(R.id.grid_temp, 0);
		Dialog temp = ShadowDialog.getLatestDialog();
		((NumberPicker) temp.findViewById(R.id.temp_picker)).setValue(35);
		temp.findViewById(R.id.temp_ok).performClick();
		// Lets the posted reply run so the grid redraws before its cells are read.
		s.host.step();
		// The threshold cell is drawn as the value with ℃ and comes before the set_temps cell.
		assertEquals(Arrays.asList("35℃", s.string(R.string.set_temps)), s.cells(R.id.grid_temp));
		s.back();
		s.go(R.id.temp_layout, TempAlarmActivity.class);
		assertEquals(Arrays.asList("35℃", s.string(R.string.set_temps)), s.cells(R.id.grid_temp));

		// Tapping the threshold cell asks whether to delete it; confirming leaves only the
		// set_temps cell.
		s.tap(R.id.grid_temp, 0);
		s.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList(s.string(R.string.set_temps)), s.cells(R.id.grid_temp));
	}
}
