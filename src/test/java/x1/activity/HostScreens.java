package x1.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.Main;

/** Drives the alarm host's screens from the app's start: logs in as demo and opens the host page. */
class HostScreens {
	static final String HOST = "100000001";
	final AppHost host;

	HostScreens() throws Exception {
		host = new AppHost();
	}

	/** Logs in and opens the host page of the demo alarm host. */
	Activity hub() throws Exception {
		Main main = host.login("demo", "demo123");
		ListView list = (ListView) main.findViewById(R.id.WanListView);
		List<String> rows = AppHost.rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(HOST))
				list.performItemClick(null, i, i);
		host.until(AlarmlogActivity.class);
		host.step();
		return host.top();
	}

	/** Taps the view and returns the screen then on top. */
	<T extends Activity> T go(int id, Class<T> screen) throws Exception {
		host.click(id);
		return screen.cast(host.top());
	}

	Activity more() throws Exception {
		hub();
		go(R.id.btn_add, SettingActivity.class);
		return go(R.id.more_setting, MoreSetting.class);
	}

	/** The texts of each cell of a grid or list, as its adapter draws them. */
	List<String> cells(int id) {
		AbsListView grid = (AbsListView) host.top().findViewById(id);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			cells.add(String.join(" ", AppHost.texts(grid.getAdapter().getView(i, null, grid))));
		return cells;
	}

	/** Taps the cell of a grid or list. */
	void tap(int id, int position) {
		AbsListView grid = (AbsListView) host.top().findViewById(id);
		grid.performItemClick(null, position, position);
		host.step();
	}

	void back() {
		host.top().onBackPressed();
		host.step();
	}

	String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	String string(int id) {
		return host.app.getString(id);
	}

	void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
	}

	/** Sets the pickers of the time dialog and presses OK. */
	void pickTime(int hour, int minute) {
		Dialog time = ShadowDialog.getLatestDialog();
		((NumberPicker) time.findViewById(R.id.hourpicker)).setValue(hour);
		((NumberPicker) time.findViewById(R.id.minuteicker)).setValue(minute);
		time.findViewById(R.id.ok).performClick();
		host.step();
	}

	/** Types into the one-field dialog (midifydialog) and presses OK. */
	Dialog enter(String value) {
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit)).setText(value);
		edit.findViewById(R.id.ok).performClick();
		host.step();
		return edit;
	}
}
