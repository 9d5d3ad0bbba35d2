/*
 * Covers device info and reboot, SD-card settings, paging and deleting SD recordings, and NAS
 * settings, each reached from Main through Screens.open. sure confirms whichever dialog is latest
 * and is shared with the door and network tests, and checked reads a checkbox on the top screen.
 * The settings tests change fields, save, and reopen the screen to read the stored values back.
 */
package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.Video;
import x1.stub.CameraSettings;
import x1.stub.Cameras;

/** Device info and reboot, SD-card settings and recordings, NAS: from the start through Main's device options. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	static void sure(Screens s) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.host.step();
	}

	static boolean checked(Screens s, int id) {
		return ((CheckBox) s.host.top().findViewById(id)).isChecked();
	}

	@Test
	public void deviceInfoShownAndRebootSent() throws Exception {
		Screens s = new Screens();
		s.open(true, 0, R.string.str_device_config, ConfigSystem.class); // an internet row, right after login
		assertEquals("00:1a:2b:00:00:05", s.text(R.id.mac_text));
		assertEquals("192.168.1.105", s.text(R.id.IP_text));
		assertEquals("V2.0.1", s.text(R.id.ver_text));
		s.host.click(R.id.reboot_btn);
		sure(s);
		assertTrue(s.host.top() instanceof Main);
		assertTrue(s.main.isDestroyed()); // CLEAR_TOP: the Main below closed, one Main is left
		// The camera counted exactly one reboot.
		assertEquals(1, CameraSettings.boots("CAM000001"));
	}

	@Test
	public void sdSettingsSavedAndReadBack() throws Exception {
		Screens s = new Screens();
		s.open(false, 0, R.string.str_sdcard_config, ConfigSdCard.class);
		assertTrue(checked(s, R.id.move_cb) && checked(s, R.id.loopwr_cb) && !checked(s, R.id.audio_cb));
		assertEquals("210 MB", s.text(R.id.use_show)); // the 20 recordings of 1..20 MB
		s.host.click(R.id.loopwr_cb);
		s.host.click(R.id.audio_cb);
		s.host.type(R.id.splite_edit, ""); // empty: the default length, 30
		s.host.click(R.id.btn_setSdcard);
		assertEquals(s.main.getString(R.string.str_config_success), AppHost.toast());
		// One second of timers lets the save finish before the screen is reopened.
		s.idle(1000);
		s.open(false, 0, R.string.str_sdcard_config, ConfigSdCard.class);
		assertFalse(checked(s, R.id.loopwr_cb));
		assertTrue(checked(s, R.id.audio_cb) && checked(s, R.id.move_cb));
		assertEquals("30", s.text(R.id.splite_edit));
	}

	@Test
	public void sdRecordingsPagedAndOneDeleted() throws Exception {
		Screens s = new Screens();
		QuerySdCard sd = s.open(true, 0, R.string.str_sdcard_query, QuerySdCard.class);
		ListView list = sd.getListView();
		List<String> rows = AppHost.rows(list);
		// The first page holds 15 of the 20 recordings.
		assertEquals(15, rows.size());
		assertEquals("2016-12-18 08:00 1.0 MB", rows.get(0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		String prompt = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
		assertTrue(prompt, prompt.contains("2016-12-18 08:00")); // the prompt names the recording
		sure(s);
		// The delete leaves 14 rows in the adapter.
		assertEquals(14, list.getAdapter().getCount());
		// First 0 plus 14 visible equals the 14 in total, so the end is reached, and going idle
		// loads the next page.
		sd.onScroll(list, 0, 14, 14);
		sd.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		s.host.step();
		rows = AppHost.rows(list);
		assertEquals(18, rows.size()); // page 2 of the 19 left: files 16..19
		assertEquals("2016-12-18 08:05 2.0 MB", rows.get(0));
		assertEquals("2016-12-18 09:35 20.0 MB", rows.get(17));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 17, 17);
		AlertDialog last = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		prompt = shadowOf(last).getMessage().toString();
		assertTrue(prompt, prompt.contains("2016-12-18 09:35")); // after a delete and a new page
		// Cancel keeps the last recording.
		last.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		list.performItemClick(null, 0, 0); // a tap replays it in the video screen
		Video video = s.host.until(Video.class);
		// The file name passed to the video screen is that of the tapped row 0.
		assertEquals("201612180805000.avi", video.getIntent().getStringExtra("filename"));
		// Up to 20 s for the camera's state to show a replay call.
		for (int i = 0; i < 400 && !Cameras.state("CAM000001").contains("calls=r"); i++) {
			Thread.sleep(50);
			s.host.step();
		}
		assertTrue(Cameras.state("CAM000001").contains("calls=r"));
	}

	@Test
	public void nasSettingsSavedAndDirectoriesListed() throws Exception {
		Screens s = new Screens();
		ConfigNas nas = s.open(false, 0, R.string.str_Nas, ConfigNas.class);
		s.host.type(R.id.nas_ip_edit, "192.168.1.300");
		// Part 300 is out of range, so the directory request stops with the format-error toast
		// prefixed by "IP".
		nas.getNasDir(null);
		assertEquals("IP" + nas.getString(R.string.str_format_err), AppHost.toast());
		s.host.type(R.id.nas_ip_edit, "192.168.1.20");
		nas.getNasDir(null);
		s.host.step();
		ListView dirs = (ListView) shadowOf(s.host.app).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
		assertEquals("[records, backup, camera]", AppHost.rows(dirs).toString());
		// Row 1, "backup", becomes the NAS path that is read back below.
		dirs.performItemClick(null, 1, 1);
		s.host.click(R.id.nasSwich);
		s.host.type(R.id.nas_splite_edit, "");
		nas.SetNasparam(null); // no size: told, nothing saved
		assertEquals(nas.getString(R.string.str_format_err), AppHost.toast());
		s.host.type(R.id.nas_splite_edit, "200");
		nas.SetNasparam(null);
		s.host.step();
		s.open(false, 0, R.string.str_Nas, ConfigNas.class);
		assertTrue(checked(s, R.id.nasSwich));
		assertEquals("200", s.text(R.id.nas_splite_edit));
		assertEquals("backup", s.text(R.id.nas_path_text));
		assertEquals("192.168.1.20", s.text(R.id.nas_ip_edit));
	}
}
