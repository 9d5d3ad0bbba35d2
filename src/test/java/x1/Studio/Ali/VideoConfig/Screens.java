package x1.Studio.Ali.VideoConfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.Main;

/** Reaches the camera settings from the start: logs in as demo, then opens a device's options in Main. */
class Screens {
	final AppHost host;
	final Main main;

	Screens() throws Exception {
		host = new AppHost();
		main = host.login("demo", "demo123");
	}

	/** Taps the settings icon of a row of the internet (wan) or, after a search, the LAN list, then the option. */
	<T extends Activity> T open(boolean wan, int row, int option, Class<T> screen) throws Exception {
		if (!wan)
			host.click(R.id.btn_refresh);
		ListView list = (ListView) host.top().findViewById(wan ? R.id.WanListView : R.id.LanListView);
		list.getAdapter().getView(row, null, list).findViewById(R.id.icon).performClick();
		PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.contextMenuList);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (AppHost.texts(items.getAdapter().getView(i, null, items)).contains(main.getString(option)))
				items.performItemClick(null, i, i);
		return host.until(screen);
	}

	/** Lets the app's timers run for the given time. */
	void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		host.step();
	}

	String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}
}
