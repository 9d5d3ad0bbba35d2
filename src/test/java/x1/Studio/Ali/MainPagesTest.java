/*
 * Checks Main's files, events and info pages after a real login through AppHost. Files come from
 * the record folder, and pushes sent by AlarmHostSim turn into notifications, rows in the Count
 * table and event rows whose colour shows read state. The alert type and push switch are read from
 * preferences at each push. Helpers read rows, text colours, notifications and the latest alert
 * dialog from whatever screen is on top, so each must come after the step that shows that screen.
 * The password change, the exit dialog and the session's loss are driven the same way and end by
 * checking which screen is on top.
 */
package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.VideoConfig.ConfigUpdataPwd;
import x1.Studio.Core.MyReceiver;
import x1.Studio.Core.Tool;
import x1.activity.AlarmlogActivity;
import x1.stub.AlarmHostSim;
import x1.stub.Sessions;

/** Main's files, events and info pages, the alarm push and the session, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
	/**
	 * The alarm host's id, matched in event rows as "name(id)".
	 */
	static final String H1 = "100000001";
	final AppHost host;

	public MainPagesTest() throws Exception {
		// Built in the constructor; JUnit makes a new instance per test, so each test gets its own
		// host.
		host = new AppHost();
	}

	Main login(String name, String password) throws Exception {
		return host.login(name, password);
	}

	/** Logs in and opens the alarm host's page (which learns its sensors' names), where pushes arrive. */
	void hostPage() throws Exception {
		login("demo", "demo123");
		ListView list = (ListView) host.top().findViewById(R.id.WanListView);
		// Row 2 is where the WAN list places the alarm host, after demo's two cameras.
		list.performItemClick(null, 2, 2);
		host.until(AlarmlogActivity.class);
		host.step();
	}

	/** Lets a second pass: the push filter and the event log's times count whole seconds. */
	static void later() throws InterruptedException {
		Thread.sleep(1100);
	}

	/** Waits for FileView's list, made on a worker thread, to have n rows. */
	List<String> files(int n) throws InterruptedException {
		// Polls up to 400 times at 50 ms, about 20 seconds, stepping the host each time; on
		// timeout it returns the rows as they are and lets the caller's assertion fail.
		for (int i = 0; i < 400 && rows(R.id.FileListView).size() != n; i++) {
			Thread.sleep(50);
			host.step();
		}
		return rows(R.id.FileListView);
	}

	void idle(long seconds) {
		// Moves the main looper's clock forward so posts delayed up to that many seconds run, then
		// steps the host.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		host.step();
	}

	List<String> rows(int id) {
		return AppHost.rows((ListView) host.top().findViewById(id));
	}

	int color(int row) {
		ListView list = (ListView) host.top().findViewById(R.id.EventListView);
		// Builds a fresh row view from the adapter, so the colour follows the adapter's current
		// read state rather than an already drawn row.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.log_action)).getCurrentTextColor();
	}

	void confirm() {
		// Acts only on the latest alert dialog, so callers open exactly one before confirming.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.step();
	}

	int notifications() {
		// Counts only notifications still posted; cancelled ones are not included.
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	/**
	 * A blank 40 by 30 image; the width 40 is what the preview check later expects.
	 */
	static void png(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void filesPageOpensADayWhereScreenshotsShowShareAndDelete() throws Exception {
		// Two day folders under the record path; only the first gets files.
		File day = new File(Global.GetRecordVideoFilePath() + "2026-12-01");
		day.mkdirs();
		new File(Global.GetRecordVideoFilePath() + "2026-12-02").mkdirs();
		png(new File(day, "a.png"));
		png(new File(day, "b.png"));
		// Setting a.png's time far back puts the just-written b.png ahead of it.
		new File(day, "a.png").setLastModified(1000000); // the newest first
		// An empty .avi, which the list places after both images.
		new FileOutputStream(new File(day, "c.avi")).close();
		login("demo", "demo123");
		host.click(R.id.file_btn);
		assertEquals(Arrays.asList("2026-12-01", "2026-12-02"), rows(R.id.FileListView));
		((ListView) host.top().findViewById(R.id.FileListView)).performItemClick(null, 0, 0);
		FileView files = host.until(FileView.class);
		ListView list = (ListView) files.findViewById(R.id.FileListView);
		assertTrue(files(3).toString(), files(3).toString().matches(".*b.png.*a.png.*c.avi.*"));

		// Row 1 is a.png: tapping an image opens a popup showing it at its stored size.
		list.performItemClick(null, 1, 1);
		PopupWindow view = shadowOf(host.app).getLatestPopupWindow();
		assertTrue(view.isShowing());
		Bitmap shown = ((BitmapDrawable) ((ImageView) view.getContentView().findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		view.getContentView().findViewById(R.id.btn_dismiss).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.sendBtn).performClick();
		list.performItemClick(null, 2, 2);
		host.step();
		Intent share = host.others.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.png"));
		assertEquals("video/*", host.others.get(1).getType());

		// Long-clicking row 0, b.png, asks for deletion; confirm removes the file, and files(2)
		// waits for the reloaded list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm();
		assertFalse(new File(day, "b.png").exists());
		assertFalse(files(2).toString().contains("b.png"));
	}

	@Test
	public void alarmPushIsAnUnreadEventThatIsReadThenDeleted() throws Exception {
		hostPage();
		// Two different codes from the same host, a second apart; each posts one notification and
		// adds one Count row.
		AlarmHostSim.alarm(H1, "BM00000000010001");
		host.step();
		later();
		AlarmHostSim.alarm(H1, "BI00000000020002");
		host.step();
		assertEquals(2, notifications());
		assertEquals(2, Main.deviceDb.rawQuery("select * from Count", null).getCount());
		// The first notification's content intent is started by hand, as a tap on it would be.
		Intent open = shadowOf(shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0).contentIntent).getSavedIntent();
		Main main = (Main) host.start(open);
		host.step();
		// That intent puts Main on the events page, child 3, and clears both the notifications and
		// the Count table.
		assertEquals(3, ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild());
		assertEquals(0, notifications());
		assertEquals(0, Main.deviceDb.rawQuery("select * from Count", null).getCount());
		List<String> events = rows(R.id.EventListView);
		// Newest first: Hall from the second push, Front door from the first, named as the host
		// page learned them.
		assertTrue(events.get(0).contains("Hall(" + H1 + ")") && events.get(1).contains("Front door(" + H1 + ")"));
		int red = host.app.getResources().getColor(R.color.reds), black = host.app.getResources().getColor(R.color.black);
		// Unread rows are drawn in reds, read ones in black.
		assertEquals(red, color(0));

		((ListView) main.findViewById(R.id.EventListView)).performItemClick(null, 0, 0);
		// Tapping row 0 marks only that row read; backups then marks the rest.
		assertEquals(black, color(0));
		assertEquals(red, color(1));
		host.click(R.id.backups);
		assertEquals(black, color(1));
		ListView list = (ListView) main.findViewById(R.id.EventListView);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm();
		assertEquals(1, rows(R.id.EventListView).size());
		host.click(R.id.btn_1);
		assertEquals(0, rows(R.id.EventListView).size());
		host.click(R.id.btn_0);
		host.click(R.id.btn_recycle);
		confirm();
		assertEquals(0, rows(R.id.EventListView).size());
	}

	@Test
	public void alarmAlertFollowsTheSavedTypeAndThePushSwitch() throws Exception {
		hostPage();
		// alarmtype is read at each push: 4 makes the phone vibrate, 2 plays the receiver's media
		// player.
		host.app.getSharedPreferences("TypeSwitchFlag", 0).edit().putInt("alarmtype", 4).commit();
		AlarmHostSim.alarm(H1, "BM00000000010001");
		host.step();
		assertTrue(shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		host.app.getSharedPreferences("TypeSwitchFlag", 0).edit().putInt("alarmtype", 2).commit();
		later();
		AlarmHostSim.alarm(H1, "BM00000000010001");
		host.step();
		assertTrue(MyReceiver.mediaPlayer.isPlaying());
		// Both pushes posted a notification, whatever the alert type.
		assertEquals(2, notifications());

		// Finishing the host page returns to Main, whose info page holds the push switch.
		host.top().finish();
		host.step();
		host.click(R.id.info_btn);
		// With the switch turned off, the third push adds neither a notification nor an event row.
		host.click(R.id.alarmPushCheck);
		later();
		AlarmHostSim.alarm(H1, "BM00000000010001");
		host.step();
		assertEquals(2, notifications());
		host.click(R.id.event_btn);
		assertEquals(2, rows(R.id.EventListView).size());
	}

	@Test
	public void accountPasswordChangesAndOnlyTheNewOneLogsIn() throws Exception {
		Main main = login("demo", "demo123");
		host.click(R.id.info_btn);
		// Bound connections counted before the password screen opens, to compare once it has
		// closed.
		int binds = shadowOf(host.app).getBoundServiceConnections().size();
		((ListView) main.findViewById(R.id.more_listview)).performItemClick(null, 0, 0);
		host.until(ConfigUpdataPwd.class);
		host.type(R.id.pwd_edit, "fresh456");
		host.click(R.id.btn_updatapwd);
		// Advances one second so posts the password screen delays by up to a second run before
		// waiting for Main.
		idle(1);
		host.until(Main.class);
		assertEquals(binds, shadowOf(host.app).getBoundServiceConnections().size()); // the closed screen let go of the service

		// Back on Main opens the exit dialog; confirming finishes Main and clears Tool.IsLogin.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertNotNull(exit.findViewById(R.id.exit_sure_btn));
		exit.findViewById(R.id.exit_sure_btn).performClick();
		assertTrue(main.isFinishing());
		assertFalse(Tool.IsLogin);
		host.step();

		host.launch(); // the saved account's old password is refused: back to Start
		host.until(Start.class);
		assertEquals(host.app.getString(R.string.str_Login_Error), AppHost.toast());
		// Only the password is retyped; the account name is left as Start shows it.
		host.type(R.id.login_edit_pwd, "fresh456");
		host.click(R.id.start_btn_login);
		host.until(Main.class);
		assertTrue(rows(R.id.WanListView).toString().contains("CAM000001"));
	}

	@Test
	public void lostConnectionLogsInAgainAndALoginElsewhereGoesBackToStart() throws Exception {
		login("demo", "demo123");
		// A dropped session must pass through NetConnect and end on Main with the list loaded
		// again.
		Sessions.drop();
		host.step();
		assertTrue(host.screens.contains("NetConnect"));
		assertTrue(host.top() instanceof Main);
		assertTrue(rows(R.id.WanListView).toString().matches(".*CAM000001.*100000001.*"));

		// A login elsewhere instead ends on Start with its own toast.
		Sessions.loggedInElsewhere();
		host.step();
		assertTrue(host.top() instanceof Start);
		assertEquals(host.app.getString(R.string.str_User_LoggedInElsewhere), AppHost.toast());
	}
}
