package x1.Studio.Ali;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The app's self-update: the version the update server offers ("ver.json" under UPDATE_VER:
 * {"verCode":n,"verName":"..","verInfo":".."}) and where its apk is fetched and saved.
 */
public class Update {
	public static final String UPDATE_VER = "https://update.server.example/alarm/";
	public static final String UPDATE_SERVER = UPDATE_VER;
	public static final String UPDATE_APKNAME = "alarm.apk";
	/** The installer opens the file the download was saved as. */
	public static final String UPDATE_SAVENAME = UPDATE_APKNAME;
	public static int newVerCode = -1;
	public static String newVerName = "";
	public static String verInfo = "";
	public static boolean isUpdate = false;

	/** Fetches the server's version; false when it cannot be had. */
	public static boolean getServerVerCode(Context context) {
		try {
			InputStream in = new URL(UPDATE_VER + "ver.json").openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			JSONObject ver = new JSONObject(out.toString("UTF-8"));
			newVerCode = ver.getInt("verCode");
			newVerName = ver.optString("verName");
			verInfo = ver.optString("verInfo");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The installed version code of the package, -1 when unknown. */
	public static int getVerCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}
}
