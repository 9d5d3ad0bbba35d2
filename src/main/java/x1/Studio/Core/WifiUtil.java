package x1.Studio.Core;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/** Joins the phone to a Wi-Fi network (the camera's access point during one-key setup). */
public class WifiUtil
{
	private final WifiManager manager;

	public WifiUtil(Context ctx)
	{
		manager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** A network configuration; type 1 open, 2 WEP, 3 WPA-PSK. */
	public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type)
	{
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == 3)
		{
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		else
		{
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			if (type == 2)
			{
				config.wepKeys[0] = "\"" + pwd + "\"";
				config.wepTxKeyIndex = 0;
			}
		}
		return config;
	}

	/** Adds the network and connects to it; false if either fails. */
	public boolean addNetwork(WifiConfiguration config)
	{
		int id = manager.addNetwork(config);
		return id != -1 && manager.enableNetwork(id, true);
	}
}
