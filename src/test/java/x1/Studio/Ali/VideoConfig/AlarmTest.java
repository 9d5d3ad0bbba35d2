/*
 * Opens each settings screen of a device through Screens, changes values through the views, saves,
 * advances the clock, reopens the screen and checks the values read back. pick, stream and checked
 * act on whatever is currently on top, so each must follow the click that shows its screen or
 * drop-down. Refused saves are checked by their toast before any valid change is made.
 */
package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.stub.CameraSettings;

/** Video, alarm and alarm-mail settings: from the start through Main's device options. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/** Picks an entry of the drop-down list the screen shows. */
	static void pick(Screens s, int position) {
		// Takes the latest popup window, so the drop-down must have been opened by the click just
		// before; position is a row of list_menu.
		ListView menu = (ListView) shadowOf(s.host.app).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
		menu.performItemClick(null, position, position);
		// One step lets the chosen entry reach the screen's text field.
		s.host.step();
	}

	static void stream(Screens s, int kbps) {
		((SeekBar) s.host.top().findViewById(R.id.streamSeekBar)).setProgress(kbps);
	}

	static boolean checked(Screens s, int id) {
		// id must name a CheckBox on the top screen.
		return ((CheckBox) s.host.top().findViewById(id)).isChecked();
	}

	@Test
	public void videoSettingsSavedAndReadBack() throws Exception {
		Screens s = new Screens();
		s.open(true, 0, R.string.str_video_config, ConfigVideo.class);
		// The device's stored values before any change: 15 frames and VGA.
		assertEquals("15", s.text(R.id.rate));
		assertEquals("VGA(640*480)", s.text(R.id.enc_spinner));
		stream(s, 0);
		s.host.click(R.id.btn_setVideo); // a stream of 0 is refused
		assertEquals(s.main.getString(R.string.str_video_failure), AppHost.toast());
		s.host.click(R.id.rate_text);
		// Row 9 of the rate list reads back as 20, and row 1 of the encoding list as HD.
		pick(s, 9);
		s.host.click(R.id.enc_text);
		pick(s, 1);
		stream(s, 300);
		s.host.click(R.id.main_stream);
		s.host.click(R.id.btn_setVideo);
		assertEquals(s.main.getString(R.string.str_config_success), AppHost.toast());
		// Each save is followed by idle before reopening, so the read-back sees the stored values.
		s.idle(1000);
		s.open(true, 0, R.string.str_video_config, ConfigVideo.class);
		assertEquals("20", s.text(R.id.rate));
		assertEquals("HD(1280*720)", s.text(R.id.enc_spinner));
		assertEquals("300", s.text(R.id.streamEdit));
		assertTrue(((RadioButton) s.host.top().findViewById(R.id.main_stream)).isChecked());
		s.host.click(R.id.quality_text);
		pick(s, 3); // the medium preset: HD at 12 frames
		s.host.click(R.id.btn_setVideo);
		s.idle(1000);
		s.open(true, 0, R.string.str_video_config, ConfigVideo.class);
		assertEquals("12", s.text(R.id.rate));
		assertEquals("HD(1280*720)", s.text(R.id.enc_spinner));
	}

	@Test
	public void alarmSettingsSavedAndReadBack() throws Exception {
		Screens s = new Screens();
		s.open(false, 0, R.string.str_alarm_config, ConfigAlarm.class);
		// Defaults read from the device: motion and SD on, audio off.
		assertTrue(checked(s, R.id.move_Cb) && checked(s, R.id.sdCard_Cb) && !checked(s, R.id.audio_Cb));
		s.host.click(R.id.audio_Cb);
		s.host.click(R.id.body_Cb);
		s.host.click(R.id.sdCard_Cb);
		s.host.click(R.id.btn_Sure);
		s.idle(1000);
		s.open(false, 0, R.string.str_alarm_config, ConfigAlarm.class);
		assertTrue(checked(s, R.id.audio_Cb) && checked(s, R.id.body_Cb) && !checked(s, R.id.sdCard_Cb));
		assertEquals("Medium (70dB~80dB)", s.text(R.id.audio_alarmEdit));
		// an older device (stubs/world.txt): sensitivity, SD and mail settings apart
		s.host.click(R.id.btn_return);
		// Index 2 in place of 0 reaches the older device, whose picture sensitivity reads 1.
		s.open(false, 2, R.string.str_alarm_config, ConfigAlarm.class);
		assertEquals("1", s.text(R.id.pic_alarmEdit));
		s.host.click(R.id.move_Cb);
		s.host.click(R.id.btn_Sure);
		s.idle(1000);
		s.open(false, 2, R.string.str_alarm_config, ConfigAlarm.class);
		// After the save, motion and SD both read back unticked on this device.
		assertFalse(checked(s, R.id.move_Cb) || checked(s, R.id.sdCard_Cb));
	}

	@Test
	public void mailSettingsSavedReadBackAndTested() throws Exception {
		Screens s = new Screens();
		s.open(false, 0, R.string.str_alarm_email, ConfigMailAlarm.class);
		assertEquals("25", s.text(R.id.portEdit));
		assertEquals(s.main.getString(R.string.bad), s.text(R.id.alarm_spinner)); // the device's sensitivity, 2
		s.host.type(R.id.receiveEdit, "me@mail.example");
		s.host.type(R.id.senderEdit, "cam@mail.example");
		s.host.type(R.id.serEdit, "smtp.mail.example");
		s.host.type(R.id.userEdit, "cam");
		s.host.type(R.id.pwdEdit, "mailpw");
		s.host.type(R.id.mailContentEdit, "Front door");
		// The port is cleared only to check the refusal; the test mail goes out after 587 is
		// typed.
		s.host.type(R.id.portEdit, "");
		s.host.click(R.id.btn_mailAlarm); // no port: refused
		assertEquals(s.main.getString(R.string.str_video_failure), AppHost.toast());
		s.host.type(R.id.portEdit, "587");
		s.host.click(R.id.testBtn);
		// One click of the test button records one mail for CAM000001, to the receiver with the
		// content text.
		assertEquals("[me@mail.example: Front door]", CameraSettings.mails("CAM000001").toString());
		s.host.click(R.id.moCb); // motion mail off
		s.host.click(R.id.btn_mailAlarm);
		assertEquals(s.main.getString(R.string.str_config_success), AppHost.toast());
		s.idle(1000);
		s.open(false, 0, R.string.str_alarm_email, ConfigMailAlarm.class);
		assertEquals("me@mail.example", s.text(R.id.receiveEdit));
		assertEquals("smtp.mail.example", s.text(R.id.serEdit));
		assertEquals("587", s.text(R.id.portEdit));
		assertFalse(checked(s, R.id.moCb));
		s.host.click(R.id.sec_menu);
		pick(s, 1); // SSL
		for (int save = 0; save < 2; save++) { // set, then saved unchanged: it stays
			s.host.click(R.id.btn_mailAlarm);
			s.idle(1000);
			s.open(false, 0, R.string.str_alarm_email, ConfigMailAlarm.class);
			assertEquals("SSL", s.text(R.id.securityEdit));
		}
	}
}
