package x1.Studio.Ali;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: per-host settings kept across restarts (allowed links, link mode, power-failure
 * sound) and the host ids of the last device list.
 */
public class AppApplication extends Application {
	private static AppApplication instance;
	private SharedPreferences hostPrefs;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		hostPrefs = getSharedPreferences("hostFlag", MODE_PRIVATE);
	}

	public static AppApplication getInstance() {
		return instance;
	}

	/** Whether the phone has a connected network. */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether the UI is Chinese. */
	public static boolean isLunarSetting(Context context) {
		return Global.isZh(context);
	}

	/** The host's allowed links, "1".."7" (bit 0 WIFI, bit 1 3G/4G, bit 2 LAN). */
	public String getLock(String cameraId) {
		return hostPrefs.getString("lock" + cameraId, "7");
	}

	public void setLock(String cameraId, String mode) {
		hostPrefs.edit().putString("lock" + cameraId, mode).commit();
	}

	/** The host's link mode: 0 3G/4G, 1 WIFI+3G/4G, 2 WIFI, 3 LAN. */
	public int getSector(String cameraId) {
		return hostPrefs.getInt("sector" + cameraId, 1);
	}

	public void setSector(String cameraId, int mode) {
		hostPrefs.edit().putInt("sector" + cameraId, mode).commit();
	}

	/** The host's power-failure alarm sound, 0 off, 1 on. */
	public int getPower(String cameraId) {
		return hostPrefs.getInt("power" + cameraId, 0);
	}

	public void setPower(String cameraId, int flag) {
		hostPrefs.edit().putInt("power" + cameraId, flag).commit();
	}

	/** Keeps the host ids of the device list. */
	public void saveArray(List<String> ids) {
		SharedPreferences.Editor editor = hostPrefs.edit().putInt("idSize", ids.size());
		for (int i = 0; i < ids.size(); i++)
			editor.putString("id" + i, ids.get(i));
		editor.commit();
	}

	public ArrayList<String> loadArray() {
		ArrayList<String> ids = new ArrayList<String>();
		int size = hostPrefs.getInt("idSize", 0);
		for (int i = 0; i < size; i++)
			ids.add(hostPrefs.getString("id" + i, null));
		return ids;
	}
}
