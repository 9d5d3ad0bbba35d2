/*
 * Drives Main's device list through adding, renaming, setting an access password and deleting,
 * using taps on real screens from one logged-in Screens. The helpers work together: devices reads
 * the internet list's rows, choose finds the row that shows an id and picks a menu option by its
 * string, add fills and sends the add form, and toast steps the app until the expected message
 * shows. The single test depends on its own order. The last add succeeds only because the access
 * password was changed to 9999 earlier in the same run.
 */
package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.app.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.Main;

/** Device management from Main: add by id and by QR, rename, access password, delete. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * JUnit builds a new test object for each test, so each test starts from its own login.
	 */
	final Screens s;

	public DevicesTest() throws Exception {
		s = new Screens();
	}

	String string(int id) {
		return s.main.getString(id);
	}

	List<String> devices() {
		// The rows of the internet list on the top screen, each as its shown text.
		return AppHost.rows((ListView) s.host.top().findViewById(R.id.WanListView));
	}

	/** Opens the options of the device row that shows id and picks one; returns the menu. */
	PopupWindow choose(String id, int option) {
		List<String> rows = devices();
		int row = 0;
		// Takes the first row whose text contains id. If no row does, rows.get throws and the test
		// fails there.
		while (!rows.get(row).contains(id))
			row++;
		ListView list = (ListView) s.host.top().findViewById(R.id.WanListView);
		list.getAdapter().getView(row, null, list).findViewById(R.id.icon).performClick();
		PopupWindow menu = shadowOf(s.host.app).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.contextMenuList);
		// With option 0 the loop never runs and the menu stays open, so the caller can read its
		// title. Every item whose text contains the option's string is clicked.
		for (int i = 0; option != 0 && i < items.getAdapter().getCount(); i++)
			if (AppHost.texts(items.getAdapter().getView(i, null, items)).contains(string(option)))
				items.performItemClick(null, i, i);
		s.host.step();
		return menu;
	}

	void add(String id, String password) throws Exception {
		s.host.click(R.id.add_id);
		s.host.until(AddDevice.class);
		s.host.type(R.id.devid_edit, id);
		s.host.type(R.id.visitPwd_edit, password);
		s.host.click(R.id.add_sure);
		s.host.until(Main.class);
		s.host.step();
	}

	/** Waits for a toast, which some screens show after a worker thread's turn. */
	void toast(int id) throws InterruptedException {
		// Up to 400 rounds of 50 ms, about 20 s, stepping the app each round. The assert after the
		// loop reports the last toast when the expected one never came.
		for (int i = 0; i < 400 && !string(id).equals(AppHost.toast()); i++) {
			Thread.sleep(50);
			s.host.step();
		}
		assertEquals(string(id), AppHost.toast());
	}

	@Test
	public void devicesAreAddedRenamedGivenAnAccessPasswordAndDeleted() throws Exception {
		s.host.click(R.id.add_id);
		AddDevice add = s.host.until(AddDevice.class);
		s.host.click(R.id.add_sure);
		toast(R.string.str_add_requiredempty);
		// An empty form keeps the add screen open, so it is finished by hand and the next add
		// starts from Main.
		assertFalse(add.isFinishing());
		add.finish();
		s.host.step();
		// With password 0000 the add fails and the device stays out of the list; with 5678 it is
		// added.
		add("CAM000003", "0000");
		toast(R.string.str_add_fail);
		assertFalse(devices().toString().contains("CAM000003"));
		add("CAM000003", "5678");
		toast(R.string.str_add_success);
		assertTrue(devices().toString().contains("CAM000003"));

		s.host.click(R.id.add_id);
		s.host.until(AddDevice.class);
		s.host.click(R.id.scan_add_btn);
		s.host.until(MipcaActivityCapture.class);
		// The scanned text carries the id in u and the password in a. Confirming the add with
		// nothing typed puts DVR000001 in the list.
		s.host.type(R.id.preview_view, "p2p://dev/?u=DVR000001&a=4321");
		s.host.click(R.id.return_scan_result);
		s.host.click(R.id.add_sure);
		s.host.until(Main.class);
		s.host.step();
		assertTrue(devices().toString().contains("DVR000001"));

		choose("CAM000003", R.string.rename);
		s.host.until(ConfigOptions.class);
		s.host.type(R.id.devNameEdit, "Back door");
		s.host.click(R.id.btn_updataDevName);
		s.host.until(Main.class);
		s.host.step();
		// Option 0 only opens the menu, whose title now shows the new name.
		PopupWindow menu = choose("CAM000003", 0);
		assertEquals("Back door", ((TextView) menu.getContentView().findViewById(R.id.contextMenuTitle)).getText().toString());
		menu.dismiss();

		choose("CAM000003", R.string.str_access_pwd);
		s.host.until(SetAccessPwd.class);
		// An empty form gives the required-fields toast. The wrong old password 1111 is refused,
		// and only 5678, the one used to add, passes.
		s.host.click(R.id.btn_setPwd);
		toast(R.string.str_add_requiredempty);
		s.host.type(R.id.pwd_edit, "1111");
		s.host.type(R.id.new_pwd_edit, "9999");
		s.host.type(R.id.confrim, "9999");
		s.host.click(R.id.btn_setPwd);
		toast(R.string.str_oldaccpwd_error);
		s.host.type(R.id.pwd_edit, "5678");
		s.host.click(R.id.btn_setPwd);
		toast(R.string.str_config_success);
		// One second of the app's timers lets the password screen close after success.
		s.idle(1000);
		s.host.until(Main.class);

		choose("CAM000003", R.string.delet_device);
		// Confirms the delete in its dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.host.step();
		toast(R.string.str_del_success);
		assertFalse(devices().toString().contains("CAM000003"));
		add("CAM000003", "9999"); // the new access password
		toast(R.string.str_add_success);
	}
}
