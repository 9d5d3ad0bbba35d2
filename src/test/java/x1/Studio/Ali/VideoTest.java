/*
 * Drives the live video screens from the app's start with native graphics, so decoded frames are
 * really drawn and can be checked pixel by pixel. login starts a fresh AppHost, video walks from
 * Main's list to the alarm host's page and its video cell, and await steps the app until a
 * condition holds or 60 s pass. colour draws the whole window into a 480x800 bitmap and reads the
 * middle pixel of a view, and shows counts any non-black middle pixel as a picture. What the
 * camera did is read from the text Cameras.state returns, such as pan, presets, zoom and the calls
 * list that call parses. The After hook closes any video screen still open so its decoding threads
 * stop.
 */
package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.microembed.displaymodule.DisplayManagerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.VideoConfig.QuerySdCard;
import x1.activity.AlarmlogActivity;
import x1.stub.Cameras;
import x1.stub.ShadowOnlineService;

/** The live view (Video) and the one-camera view (Video_2D), driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {

	/**
	 * Set by login. It stays null when a test fails before logging in, which close checks.
	 */
	AppHost host;

	Main login() throws Exception {
		host = new AppHost();
		return host.login("demo", "demo123");
	}

	/** Ends the live views left open, so that their decoding threads stop. */
	@After
	public void close() {
		// Repeats while a video screen is on top: Video is closed through closeVideo(0), Video_2D
		// is finished, and each step lets the screen below come up.
		for (Activity screen = host == null ? null : host.top(); screen instanceof Video || screen instanceof Video_2D; screen = host.top()) {
			if (screen instanceof Video)
				((Video) screen).closeVideo(0);
			else
				screen.finish();
			host.step();
		}
	}

	/** Runs the app until the condition holds (at most 60 s). */
	void await(Callable<Boolean> condition) throws Exception {
		// Bounded by wall time rather than a round count. The failure names the top screen and the
		// last toast.
		for (long end = System.currentTimeMillis() + 60000; !condition.call(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end)
				fail("timed out on " + host.top() + " toast " + AppHost.toast());
			host.step();
		}
	}

	static int row(ListView list, String text) {
		List<String> rows = AppHost.rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text))
				return i;
		// The message lists the rows, so a failure shows what the list held.
		throw new AssertionError(text + " not in " + rows);
	}

	/** Opens the alarm host's page from Main's internet or LAN list and its video cell. */
	Video video(boolean online) throws Exception {
		final Main main = login();
		// For the LAN, switches to the LAN list and searches before reading it.
		if (!online) {
			host.click(R.id.lan_btn);
			host.click(R.id.btn_refresh);
		}
		final ListView list = (ListView) main.findViewById(online ? R.id.WanListView : R.id.LanListView);
		await(() -> AppHost.rows(list).toString().contains("100000001"));
		list.performItemClick(null, row(list, "100000001"), 0);
		await(() -> host.top() instanceof AlarmlogActivity);
		final Activity page = host.top();
		// Clicks the first grid cell each round while the host page is still on top, and stops
		// once a Video is the top screen.
		await(() -> {
			if (host.top() == page)
				((GridView) page.findViewById(R.id.gv_test)).performItemClick(null, 0, 0);
			return host.top() instanceof Video;
		});
		return (Video) host.top();
	}

	/** The colour shown at the middle of a view, the screen drawn at 480x800. */
	static int colour(Activity screen, View view) {
		View root = screen.getWindow().getDecorView();
		// Measuring and laying out at a fixed size gives every view a position and size before
		// drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The middle of the view in window coordinates. A view lying outside the 480x800 bitmap
		// makes getPixel throw.
		return shot.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	static boolean shows(Activity screen, View view) {
		// Width 0 means not laid out yet, which counts as not showing. The mask drops alpha, so
		// only pure black, such as 0xff000000, counts as empty.
		return view.getWidth() > 0 && (colour(screen, view) & 0xffffff) != 0;
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point make a tap in the view's coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void liveViewSwitchesCameraInFourWindowsAndBackToOne() throws Exception {
		final Video video = video(true);
		final DisplayManagerView panes = (DisplayManagerView) video.findViewById(R.id.displayManagerView);
		await(() -> shows(video, panes.displayAtIndex(0)));
		host.click(R.id.BtnControlLayout);
		// Drawing once lays out the four panes, so the second pane's bounds are known before they
		// are read.
		colour(video, panes);
		assertEquals(View.VISIBLE, panes.displayAtIndex(1).getVisibility());
		View second = panes.displayAtIndex(1);
		// A tap 10 px inside the second pane's corner selects it and shows the device list.
		tap(panes, second.getLeft() + 10, second.getTop() + 10);
		host.step();
		ListView devices = (ListView) video.findViewById(R.id.list_dev);
		assertEquals(View.VISIBLE, devices.getVisibility());
		devices.performItemClick(null, row(devices, "Front door"), 0);
		await(() -> shows(video, panes.displayAtIndex(1)));
		// Different middle colours show that the second pane plays another camera.
		assertNotEquals(colour(video, panes.displayAtIndex(0)), colour(video, panes.displayAtIndex(1)));
		assertTrue(Cameras.state("CAM000001").contains("calls=v"));
		host.click(R.id.BtnControlLayout);
		// Drawing again lays out the single-window view. The selected second pane stays visible
		// and the first is hidden.
		colour(video, panes);
		assertEquals(View.GONE, panes.displayAtIndex(0).getVisibility());
		assertEquals(View.VISIBLE, panes.displayAtIndex(1).getVisibility());
	}

	static void press(View button) {
		long t = SystemClock.uptimeMillis();
		// Pressing at (1,1) lands inside any button that has a size.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Whether the camera has a call of the kind open: v video, a listen, s talk, r replay. */
	static boolean call(String id, char kind) {
		// For example, with state "pan=0;calls=v1,a2;zoom=0;" the replace keeps "v1,a2", and kind
		// 'a' matches because "(.*,)?" takes "v1," and "a2" follows.
		return Cameras.state(id).replaceAll(".*calls=([^;]*);.*", "$1").matches("(.*,)?" + kind + "[0-9].*");
	}

	void await(final String id, final String state) throws Exception {
		await(() -> Cameras.state(id).contains(state));
	}

	@Test
	public void panTiltPresetsCruiseFlipsAndQualityOverTheLan() throws Exception {
		final Video video = video(false);
		final DisplayManagerView panes = (DisplayManagerView) video.findViewById(R.id.displayManagerView);
		await(() -> shows(video, panes.displayAtIndex(0)));
		String cam = "100000001";
		host.click(R.id.BtnControlPTZ);
		press(video.findViewById(R.id.BtnPTZ_Left));
		// One press left makes pan -1.
		assertTrue(Cameras.state(cam).contains("pan=-1;"));
		host.click(R.id.BtnControlPresetposition);
		// The phone keeps a preset's file named by the camera id and slot under the app's preset
		// folder.
		final File preset = new File(Global.GetPostionFilePath() + cam + "_1");
		host.click(R.id.BtnPosition1);
		// Tapping the empty slot 1 stores the current position, -1/0, on the camera and writes the
		// file on the phone.
		await(cam, "presets=[1@-1/0]");
		await(() -> preset.exists());
		host.click(R.id.BtnControlPTZ);
		press(video.findViewById(R.id.BtnPTZ_Right));
		// Two presses right move pan from -1 to 1.
		press(video.findViewById(R.id.BtnPTZ_Right));
		assertTrue(Cameras.state(cam).contains("pan=1;"));
		host.click(R.id.BtnControlPresetposition);
		host.click(R.id.BtnPosition1);
		// Tapping the stored preset moves the camera back to pan -1.
		await(cam, "pan=-1;");
		ListView menu = (ListView) video.findViewById(R.id.list_postion);
		video.findViewById(R.id.BtnPosition1).performLongClick();
		// Item 0 of the long-press menu deletes the preset, and its file goes with it.
		menu.performItemClick(null, 0, 0);
		host.step();
		assertTrue(!preset.exists());
		host.click(R.id.BtnControlPTZ);
		press(video.findViewById(R.id.BtnPTZ_Right));
		host.click(R.id.BtnControlPresetposition);
		video.findViewById(R.id.BtnPosition1).performLongClick();
		// Item 1 stores the current position, now 0 after one press right from -1.
		menu.performItemClick(null, 1, 0);
		await(cam, "presets=[1@0/0]");
		await(() -> preset.exists());
		host.click(R.id.BtnControlPTZ);
		press(video.findViewById(R.id.BtnPTZ_Right));
		host.click(R.id.BtnControlPresetposition);
		host.click(R.id.BtnPosition1);
		// After another press right, the preset brings pan back to 0.
		await(cam, "pan=0;");
		host.click(R.id.BtnControlPTZ);
		host.click(R.id.BtnPTZ_Auto);
		host.click(R.id.BtnPTZ_MV);
		host.click(R.id.BtnPTZ_MH);
		assertTrue(Cameras.state(cam), Cameras.state(cam).contains("cruise=3;flip=3;"));
		host.click(R.id.BtnControlQuality);
		host.click(R.id.qualityHigh);
		assertTrue(Cameras.state(cam), Cameras.state(cam).contains("stream=1000, enc=5, rate=15"));
		host.click(R.id.Btn_Config_); // the picture levels open at the device's, on the app's 0..63 scale
		assertEquals(31, ((SeekBar) video.findViewById(R.id.brightnessSeekBar)).getProgress());
	}

	@Test
	public void listenTalkScreenshotAndRecordingShownOnTheFilesPage() throws Exception {
		final Video video = video(true);
		final DisplayManagerView panes = (DisplayManagerView) video.findViewById(R.id.displayManagerView);
		await(() -> shows(video, panes.displayAtIndex(0)));
		String cam = "100000001";
		host.click(R.id.BtnControlAudio);
		host.click(R.id.BtnHeadsetOfAudio);
		assertTrue(AppHost.toast(), AppHost.toast().contains("Alarm host")); // calling: names the device
		await(() -> call(cam, 'a'));
		Thread.sleep(300); // the service notes the call's id after the SDK answers
		host.click(R.id.BtnHeadsetOfAudio);
		await(() -> !call(cam, 'a'));
		host.click(R.id.BtnMicOfAudio);
		// Talking counts as open once an 's' call is listed and the camera's heard value is no
		// longer 0.
		await(() -> call(cam, 's') && !Cameras.state(cam).contains("heard=0;"));
		host.click(R.id.BtnMicOfAudio);
		await(() -> !call(cam, 's'));

		host.click(R.id.BtnControlScreens);
		host.click(R.id.BtnHeadsetOfAudio); // recorded while listening: sound comes on the SDK's audio thread
		await(() -> call(cam, 'a'));
		// The first entry under the recording path, which the files page later shows as its single
		// day.
		final File day = new File(Global.GetRecordVideoFilePath()).listFiles()[0];
		for (int i = 1; i <= 3; i++) { // each stopped while frames and sound arrive
			host.click(R.id.BtnControlVideo);
			final int n = i;
			// Waits for the nth .avi with the newest over 20000 bytes, so each stop comes while
			// data is arriving.
			await(() -> day.listFiles((d, f) -> f.endsWith(".avi")).length == n && newest(day).length() > 20000);
			host.click(R.id.BtnControlVideo);
			try (RandomAccessFile in = new RandomAccessFile(newest(day), "r")) {
				in.seek(4); // closed: the size in the RIFF header is the whole file's, the index included
				// The RIFF size is little-endian at offset 4, so the int read big-endian is
				// byte-reversed. It must equal the file length minus 8, the bytes of "RIFF" and
				// the size field itself.
				assertEquals(in.length() - 8, Integer.reverseBytes(in.readInt()));
			}
			Thread.sleep(1000); // the next recording gets the next second's name
		}
		host.click(R.id.BtnHeadsetOfAudio);
		host.click(R.id.BtnReturn);
		ShadowDialog.getLatestDialog().findViewById(R.id.video_ok).performClick();
		host.step();
		// Confirming the return dialog closes every call, leaving the list empty.
		assertTrue(Cameras.state(cam), Cameras.state(cam).contains("calls=;"));
		host.top().finish(); // back from the host page
		await(() -> host.top() instanceof Main);
		host.click(R.id.file_btn);
		ListView days = (ListView) host.top().findViewById(R.id.FileListView);
		// All recordings and the screenshot fall under one day.
		assertEquals(1, days.getCount());
		days.performItemClick(null, 0, 0);
		await(() -> host.top() instanceof FileView);
		String files = AppHost.rows((ListView) host.top().findViewById(R.id.FileListView)).toString();
		// The listing has a png screenshot before an avi, each named by the camera id followed by
		// digits and dots.
		assertTrue(files, files.matches(".*100000001\\.[0-9.]+\\.png.*100000001\\.[0-9.]+\\.avi.*"));
		byte[] head = java.nio.file.Files.readAllBytes(newest(day).toPath());
		assertEquals("RIFF", new String(head, 0, 4));
		// A 16-bit little-endian value is the low byte plus the high byte shifted by 8. For
		// example, bytes 0x80 and 0x02 give 128 + 512 = 640.
		assertEquals(640, head[64] & 255 | (head[65] & 255) << 8); // the size of resolution code 5
		assertEquals(480, head[68] & 255 | (head[69] & 255) << 8);
		// The first "00dc" chunk tag after offset 326. ISO-8859-1 keeps one char per byte, so
		// indexOf gives the byte offset.
		int frame = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("00dc", 326);
		// The low 5 bits of that byte are the H.264 NAL unit type, and 7 is a sequence parameter
		// set.
		assertEquals(7, head[frame + 12] & 31); // the video begins at a key frame: the sequence parameters
	}

	/** The newest recording in the folder (their names end in the time). */
	static File newest(File day) {
		File[] avi = day.listFiles((d, n) -> n.endsWith(".avi"));
		// Names end in the time, so after sorting by name the last file is the newest. An empty
		// folder makes avi.length - 1 equal -1, and the lookup throws.
		Arrays.sort(avi);
		return avi[avi.length - 1];
	}

	/** Opens one of a device's options from the settings icon of its row in Main's internet list. */
	void option(Main main, String id, int option) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.WanListView);
		int row = row(list, id);
		// Unlike Screens.open, the option is chosen by its position in the menu, not by its text.
		list.getAdapter().getView(row, null, list).findViewById(R.id.icon).performClick();
		View menu = org.robolectric.Shadows.shadowOf(host.app).getLatestPopupWindow().getContentView();
		((ListView) menu.findViewById(R.id.contextMenuList)).performItemClick(null, option, 0);
		host.step();
	}

	@Test
	public void accessPasswordAskedThenSdReplayOfARecording() throws Exception {
		ShadowOnlineService.add("share demo 100000001 0000"); // the account holds an old access password
		final Video video = video(true);
		// Waits for the dialog that asks for the access password, then answers it with 8888.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pwd_edit) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pwd_edit)).setText("8888");
		ShadowDialog.getLatestDialog().findViewById(R.id.updatetip_btn_1).performClick();
		final DisplayManagerView panes = (DisplayManagerView) video.findViewById(R.id.displayManagerView);
		await(() -> shows(video, panes.displayAtIndex(0)));
		host.click(R.id.BtnReturn);
		// OK on the return dialog ends the live view before the host page is finished.
		ShadowDialog.getLatestDialog().findViewById(R.id.video_ok).performClick();
		host.step();
		host.top().finish();
		await(() -> host.top() instanceof Main);

		// Menu position 6 opens the SD recordings screen, which is waited for until it lists at
		// least one file.
		option((Main) host.top(), "100000001", 6);
		await(() -> host.top() instanceof QuerySdCard && ((QuerySdCard) host.top()).getListView().getCount() > 0);
		ListView files = ((QuerySdCard) host.top()).getListView();
		files.performItemClick(null, 0, 0);
		await(() -> host.top() instanceof Video);
		final Video replay = (Video) host.top();
		final DisplayManagerView pane = (DisplayManagerView) replay.findViewById(R.id.displayManagerView);
		await(() -> shows(replay, pane.displayAtIndex(0)));
		// The replay shows a picture and the camera lists an open replay call.
		assertTrue(call("100000001", 'r'));
	}

	@Test
	public void oneCameraViewFromTheDeviceOptionsShowsAndZooms() throws Exception {
		Main main = login();
		await(() -> AppHost.rows((ListView) main.findViewById(R.id.WanListView)).toString().contains("CAM000001"));
		// Menu position 14 opens the one-camera view.
		option(main, "CAM000001", 14);
		await(() -> host.top() instanceof Video_2D);
		final Video_2D video = (Video_2D) host.top();
		final View surface = video.findViewById(R.id.SubVideo);
		await(() -> shows(video, surface));
		// The view saves a thumbnail of the camera, and the test waits until its middle pixel is
		// not black.
		final File thumbnail = new File(host.app.getFilesDir(), "thumbnail/CAM000001.png");
		await(() -> {
			Bitmap picture = BitmapFactory.decodeFile(thumbnail.getPath());
			return picture != null && (picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) & 0xffffff) != 0;
		});
		host.click(R.id.BtnControlPTZ);
		press(video.findViewById(R.id.BtnPTZ_Zoom_P));
		press(video.findViewById(R.id.BtnPTZ_Zoom_P));
		host.step();
		// Two zoom-in presses leave the camera at zoom 2.
		assertTrue(Cameras.state("CAM000001"), Cameras.state("CAM000001").contains("zoom=2;"));
	}
}
