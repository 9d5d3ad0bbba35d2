package x1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x.bailing.alarm.R;
import x1.Studio.Ali.Main;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Tool;

/**
 * Plays Android's part for the app under Robolectric: runs OnlineService and hands its binder to
 * the binds, registers the raw sounds with the media player, launches the launcher and starts (and
 * finishes, with results) each activity the app starts. Tests drive the screens through it.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** The screens opened, in order. */
	public final List<String> screens = new ArrayList<String>();
	/** What the app asked other apps to do (a viewer, a share target): recorded, not opened. */
	public final List<Intent> others = new ArrayList<Intent>();

	public AppHost() throws Exception {
		// Android sets up its native graphics before any app thread runs. Here the first native
		// buffer copy does that, and two of the app's threads must not be the first at once.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(ByteBuffer.allocate(4));
		for (Field raw : R.raw.class.getFields())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw.getInt(null)),
					new ShadowMediaPlayer.MediaInfo());
		ComponentName service = new ComponentName(app, OnlineService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(service,
				Robolectric.buildService(OnlineService.class).create().get().onBind(null));
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as Android: only a dead service disconnects
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = service;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) { // named, as on a phone on Wi-Fi
			boolean wifi = type == ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
			shadowOf(net).setNetworkInfo(type, info);
		}
		shadowOf(net).setActiveNetworkInfo(net.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		if (Main.deviceDb != null)
			Main.deviceDb.close();
		Main.deviceDb = null;
		Main.ServiceCall = null;
		Tool.IsLanInit = Tool.IsLogin = false;
	}

	/** Starts the app from the manifest's launcher. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Opens a screen; until() or step() then runs what it does. */
	public Activity start(Intent intent) {
		open(intent, -1);
		return top();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Launches the app, logs in on its login screen and runs it until Main is on top. */
	public Main login(String name, String password) throws InterruptedException {
		launch();
		until(x1.Studio.Ali.Start.class);
		type(R.id.login_edit_account, name);
		type(R.id.login_edit_pwd, password);
		click(R.id.start_btn_login);
		return until(Main.class);
	}

	/** Runs the app until a screen of the class is on top (at most 20 s). */
	public <T extends Activity> T until(Class<T> screen) throws InterruptedException {
		for (int i = 0; i < 400 && !screen.isInstance(top()); i++) {
			step();
			Thread.sleep(50);
		}
		return screen.cast(top());
	}

	/** Runs what is posted, opens what was started and closes what finished. */
	public void step() {
		for (boolean changed = true; changed;) {
			ShadowLooper.idleMainLooper();
			List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
			for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null;)
				started.add(0, next);
			changed = !started.isEmpty();
			for (ShadowActivity.IntentForResult next : started)
				if (next.intent.getComponent() == null)
					others.add(next.intent);
				else
					open(next.intent, next.requestCode);
			for (int i = stack.size() - 1; i >= 0; i--)
				if (stack.get(i).get().isFinishing()) {
					close(i);
					changed = true;
				}
		}
	}

	private void open(Intent intent, int requestCode) {
		// as Android does for a screen of the standard launch mode: CLEAR_TOP closes the screen of the
		// class that is on the stack and those above it, and the screen opens anew with the intent
		for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < stack.size(); i++)
			if (stack.get(i).get().getClass() == classOf(intent))
				for (int j = i; j < stack.size(); j++)
					stack.get(j).get().finish();
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		// binds made in onCreate are delivered before the (slow, here) rest of the start: Video waits only 800 ms for them
		int binds = shadowOf(app).getBoundServiceConnections().size();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(intent), intent).create();
		if (shadowOf(app).getBoundServiceConnections().size() > binds)
			ShadowLooper.idleMainLooper();
		stack.add(screen.start().postCreate(null).resume().visible());
		statusBar();
		screens.add(top().getClass().getSimpleName());
		requestCodes.add(requestCode);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void close(int i) {
		ActivityController<? extends Activity> done = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		boolean wasTop = i == stack.size();
		(wasTop ? done.pause().stop() : done).destroy();
		if (wasTop && !stack.isEmpty()) {
			Activity back = top();
			if (requestCode >= 0)
				shadowOf(back).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(),
						shadowOf(done.get()).getResultIntent());
			stack.get(stack.size() - 1).restart().resume();
			statusBar();
		}
	}

	/** Android's status bar: the top screen's window gets a top inset as tall as the bar BaseActivity tints. */
	private void statusBar() {
		Resources res = app.getResources();
		top().getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(
				Insets.of(0, res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), 0, 0)).build());
	}

	public void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
	}

	public void click(int id) {
		top().findViewById(id).performClick();
		step();
	}

	/** Clicks the view that shows the text. */
	public void clickText(String text) {
		find(top().getWindow().getDecorView(), text).performClick();
		step();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The text of the last toast shown. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		View msg = toast.getView() == null ? null : toast.getView().findViewById(R.id.tvMsg);
		return msg != null ? ((TextView) msg).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The texts of each row of a list, as its adapter draws them. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		return rows;
	}

	/** The non-empty texts shown in a view and its children. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup && !(view instanceof ListView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		if (view instanceof ListView)
			texts.addAll(rows((ListView) view));
		return texts;
	}
}
