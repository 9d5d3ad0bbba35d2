package x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.microembed.displaymodule.DisplayManagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import x.bailing.alarm.R;
import x1.Studio.Ali.FileView;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.Splash;
import x1.Studio.Ali.Start;
import x1.Studio.Ali.Video;
import x1.activity.AlarmlogActivity;

/**
 * Starts the app as a phone would (from the launcher, Splash), logs in with an account of the SDK
 * stand-in's world and goes through Main's device list, the alarm host's page, its live video and the
 * files page. Prints each screen's visible texts and saves its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void startLogInAndListTheDevices() throws Exception {
		AppHost host = new AppHost();
		Activity splash = host.launch();
		assertTrue(splash instanceof Splash);
		show(splash, 1);
		Start start = host.until(Start.class);
		host.type(R.id.login_edit_account, "demo");
		host.type(R.id.login_edit_pwd, "demo123");
		show(start, 2);
		host.click(R.id.start_btn_login);
		Main main = host.until(Main.class);
		List<String> rows = AppHost.rows((ListView) main.findViewById(R.id.WanListView));
		show(main, 3);
		assertEquals(4, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("CAM000001"));

		// the alarm host's page and its video cell: the live view of its camera
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains("100000001"))
				((ListView) main.findViewById(R.id.WanListView)).performItemClick(null, i, 0);
		Activity page = host.until(AlarmlogActivity.class);
		show(page, 4);
		for (int i = 0; i < 400 && !(host.top() instanceof Video); i++, Thread.sleep(50)) {
			if (host.top() == page)
				((GridView) page.findViewById(R.id.gv_test)).performItemClick(null, 0, 0);
			host.step();
		}
		View window = ((DisplayManagerView) host.top().findViewById(R.id.displayManagerView)).currentDisplay();
		for (int i = 0; i < 400 && !lit(window); i++, Thread.sleep(50))
			host.step();
		show(host.top(), 5);
		assertTrue("a decoded frame is shown", lit(window));

		// a snapshot, then back to Main and the files page: the day's files
		host.click(R.id.BtnControlScreens);
		host.click(R.id.BtnReturn);
		ShadowDialog.getLatestDialog().findViewById(R.id.video_ok).performClick();
		page.finish();
		host.until(Main.class).findViewById(R.id.file_btn).performClick();
		host.step();
		((ListView) host.top().findViewById(R.id.FileListView)).performItemClick(null, 0, 0);
		show(host.until(FileView.class), 6);
	}

	/** Whether the middle of a laid-out view is drawn in a colour other than black. */
	static boolean lit(View view) {
		if (view.getWidth() == 0)
			return false;
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return (shot.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xffffff) != 0;
	}

	/** Prints the screen's class and texts and saves its screenshot. */
	static void show(Activity screen, int n) throws Exception {
		View view = screen.getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		new File("target/screens").mkdirs();
		String name = "target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(name)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + screen.getClass().getName() + " (" + name + ")\n   " + AppHost.texts(view));
	}
}
