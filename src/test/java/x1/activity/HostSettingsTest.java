/*
 * Drives the host's more settings, host parameter and SMS centre screens end to end through
 * HostScreens. Each test reaches the more settings page through s.more(). Changes are sent from
 * dialogs and pickers, then read back with the check buttons or shown on another screen, to prove
 * the host stored them. Input checks are covered by the refused values and their toasts: blank
 * fields, wrong lengths and a blank centre. Resets are covered both as a host command and as an
 * SMS read from Robolectric's shadow.
 */
package x1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.stub.AlarmHostTimers;

/** The alarm host's more settings, firmware and SMS centre, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HostSettingsTest {
	/**
	 * A new HostScreens for each test, as JUnit builds a new instance per test method.
	 */
	final HostScreens s;

	public HostSettingsTest() throws Exception {
		s = new HostScreens();
	}

	/**
	 * Visibility of a view on the top screen, to compare with View.VISIBLE or View.INVISIBLE.
	 */
	int visibility(int id) {
		return s.host.top().findViewById(id).getVisibility();
	}

	@Test
	public void timedArmAndDisarmAreSetReadBackAndDeleted() throws Exception {
		s.more();
		assertEquals("", s.text(R.id.arm_text));
		// With no timed arm set, the arm time is empty and its delete button is hidden.
		assertEquals(View.INVISIBLE, visibility(R.id.del_timing_arm));
		s.host.click(R.id.timing_arm);
		s.pickTime(7, 30);
		s.host.click(R.id.timing_disarm);
		s.pickTime(22, 5);
		// check_mor reads the timers back from the host, so the asserted times are stored ones.
		s.host.click(R.id.check_mor);
		assertEquals("07:30", s.text(R.id.arm_text));
		assertEquals("22:05", s.text(R.id.disarm_text));
		assertEquals(View.VISIBLE, visibility(R.id.del_timing_arm));

		// Deleting the timed arm, once confirmed, clears only the arm time; the disarm time stays.
		s.host.click(R.id.del_timing_arm);
		s.ok(ShadowAlertDialog.getLatestAlertDialog());
		s.host.click(R.id.check_mor);
		assertEquals("", s.text(R.id.arm_text));
		assertEquals(View.INVISIBLE, visibility(R.id.del_timing_arm));
		assertEquals("22:05", s.text(R.id.disarm_text));
	}

	@Test
	public void delaysChannelAndHostIdAreSet() throws Exception {
		s.more();
		assertEquals(s.string(R.string.dual_alarm), s.text(R.id.alarm_check_text));
		s.host.click(R.id.delay_time_arm);
		// The item at index 45 is expected to read back as 45, and index 30 as 30.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(45);
		s.host.click(R.id.delay_time_sos);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(30);
		s.host.click(R.id.alarm_check);
		AlertDialog channel = ShadowAlertDialog.getLatestAlertDialog();
		// Channel item 1, once confirmed, reads back as wifi_alarm in place of dual_alarm.
		shadowOf(channel).clickOnItem(1);
		s.ok(channel);
		s.host.click(R.id.check_mor);
		assertEquals("45", s.text(R.id.delay_text_arm));
		assertEquals("30", s.text(R.id.delay_text_sos));
		assertEquals(s.string(R.string.wifi_alarm), s.text(R.id.alarm_check_text));

		s.host.click(R.id.modify_hostid);
		// A seven-character id is refused with length_eight and the dialog stays open; eight
		// characters close it, and the new id also shows on the parameter screen.
		Dialog edit = s.enter("1234567");
		assertEquals(s.string(R.string.length_eight), AppHost.toast());
		assertTrue(edit.isShowing());
		s.enter("87654321");
		assertFalse(edit.isShowing());
		assertEquals("87654321", s.text(R.id.m_hostid));
		s.go(R.id.host_parameter, HostParameterActivity.class);
		assertEquals("87654321", s.text(R.id.host_ids));
	}

	@Test
	public void firmwareIsReadAndTheImeiChangedAfterThreeTaps() throws Exception {
		s.more();
		s.go(R.id.host_parameter, HostParameterActivity.class);
		// The parameter screen reads the id, IMEI and firmware version from the host.
		assertEquals("12345678", s.text(R.id.host_ids));
		assertEquals("861234567890123", s.text(R.id.imeis));
		assertEquals("V2.1", s.text(R.id.host_version));
		Dialog progress = ShadowDialog.getLatestDialog();
		// Two taps on gsm_imei open nothing, so the latest dialog is still the progress one; the
		// third tap opens the edit dialog.
		s.host.click(R.id.gsm_imei);
		s.host.click(R.id.gsm_imei);
		assertSame(progress, ShadowDialog.getLatestDialog());
		s.host.click(R.id.gsm_imei);
		// A blank IMEI is refused with imei_not_blank and a 14-digit one with imei_is_fifth; 15
		// digits close the dialog, and check_parameter reads the value back.
		Dialog edit = s.enter("");
		assertEquals(s.string(R.string.imei_not_blank), AppHost.toast());
		s.enter("86123456789012");
		assertEquals(s.string(R.string.imei_is_fifth), AppHost.toast());
		s.enter("869999999999999");
		assertFalse(edit.isShowing());
		assertEquals("869999999999999", s.text(R.id.imeis));
		s.host.click(R.id.check_parameter);
		assertEquals("869999999999999", s.text(R.id.imeis));
	}

	@Test
	public void systemResetClearsTheTimersAndTheFactoryResetGoesBySms() throws Exception {
		s.more();
		s.host.click(R.id.timing_arm);
		s.pickTime(6, 0);
		s.go(R.id.host_parameter, HostParameterActivity.class);
		// The system reset goes to the host as a command and reports Wifi_send_suc.
		s.host.click(R.id.resetSys);
		s.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(s.string(R.string.Wifi_send_suc), AppHost.toast());
		// The factory reset is sent by SMS to the host's SIM number, with the text asserted below.
		s.host.click(R.id.sms_resetsys);
		s.ok(ShadowAlertDialog.getLatestAlertDialog());
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+8613800000001", sms.getDestinationAddress());
		assertEquals("0#075525911778*", sms.getText());
		// Back on more settings, the screen still shows the 06:00 set before the reset; check_mor
		// then reads back an empty arm time.
		s.back();
		assertEquals("06:00", s.text(R.id.arm_text));
		s.host.click(R.id.check_mor);
		assertEquals("", s.text(R.id.arm_text));
	}

	@Test
	public void smsCentreIsSetUnlessEmpty() throws Exception {
		s.more();
		s.go(R.id.host_parameter, HostParameterActivity.class);
		s.go(R.id.service_centre, GsmCentre.class);
		// text_ok with an empty field is refused with cannot_empty; gsm_sure_text sends the typed
		// centre.
		s.host.click(R.id.text_ok);
		assertEquals(s.string(R.string.cannot_empty), AppHost.toast());
		s.host.type(R.id.service_edit, "+8613800755500");
		s.host.click(R.id.gsm_sure_text);
		assertEquals(s.string(R.string.Wifi_send_suc), AppHost.toast());
		// AlarmHostTimers reports the centre the host stored for the demo host.
		assertEquals("+8613800755500", AlarmHostTimers.centre(HostScreens.HOST));
	}
}
