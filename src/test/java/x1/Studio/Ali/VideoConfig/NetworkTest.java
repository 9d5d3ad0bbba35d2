/*
 * Checks the camera network screens. LAN IP and Wi-Fi settings are saved and read back, a network
 * is picked from the device's own list, and the phone's network is handed to a camera in two ways:
 * through the camera's access point and by sound. phoneOn sets the Robolectric Wi-Fi shadow's
 * connection and broadcasts each state change, stepping the app after each, and joining reports
 * which configured network the app last enabled. The sound test takes the tone sequence the player
 * recorded and turns pairs of tones back into bytes to find the SSID and password.
 */
package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;

import voice.encoder.VoicePlayer;
import x.bailing.alarm.R;
import x1.AppHost;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.SoundWifi;
import com.zm.app.zxing.MipcaActivityCapture;

/** The cameras' network and Wi-Fi: from the start through Main's device options. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/** Plays the phone's Wi-Fi: it is on the network named and tells the app so. */
	static void phoneOn(Screens s, String ssid, NetworkInfo.State... states) {
		// The connection info is set before any broadcast, so the app sees this SSID when it reads
		// the info on a state change.
		WifiManager wifi = (WifiManager) s.host.app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
		// With no states given, only the connection info changes and no broadcast is sent.
		for (NetworkInfo.State state : states) {
			NetworkInfo net = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
			s.host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
			s.host.step();
		}
	}

	/** The network the app last asked the phone to join. */
	static String joining(Screens s) {
		WifiManager wifi = (WifiManager) s.host.app.getSystemService(Context.WIFI_SERVICE);
		// The first value of the last-enabled pair is the network id.
		int id = shadowOf(wifi).getLastEnabledNetwork().first;
		for (WifiConfiguration c : wifi.getConfiguredNetworks())
			if (c.networkId == id)
				return c.SSID.replace("\"", "");
		return null;
	}

	@Test
	public void wifiAndIpSavedAndReadBack() throws Exception {
		Screens s = new Screens();
		s.open(false, 0, R.string.str_Lan_config, ConfigWifiIp.class);
		assertEquals("192.168.1.105", s.text(R.id.WifiIpEdit));
		assertTrue(((CheckBox) s.host.top().findViewById(R.id.dhcpCB)).isChecked());
		s.host.click(R.id.open_wifi);
		s.host.click(R.id.btn_setIp); // Wi-Fi on with no SSID
		assertEquals(s.main.getString(R.string.str_ssid_empty), AppHost.toast());
		s.host.click(R.id.res_btn); // the device's scan; the first network fills the SSID
		assertEquals("HomeNet", s.text(R.id.ssid_edit));
		s.host.type(R.id.conn_pwd, "secret12");
		// Unchecking DHCP keeps the static address and gateway typed here, and the box reads back
		// unchecked.
		s.host.click(R.id.dhcpCB);
		s.host.type(R.id.WifiIpEdit, "192.168.1.150");
		s.host.type(R.id.WifiWetEdit, "192.168.1.254");
		EditText gateway = (EditText) s.host.top().findViewById(R.id.WifiWetEdit);
		// Leaving the gateway field runs its format check, which must not complain about
		// 192.168.1.254.
		gateway.getOnFocusChangeListener().onFocusChange(gateway, false);
		assertNotEquals(s.main.getString(R.string.str_format_err), AppHost.toast());
		s.host.click(R.id.btn_setIp);
		// Saving asks for confirmation and then returns to Main.
		StorageTest.sure(s);
		assertTrue(s.host.top() instanceof Main);
		s.open(false, 0, R.string.str_Lan_config, ConfigWifiIp.class);
		assertEquals("192.168.1.150", s.text(R.id.WifiIpEdit));
		assertEquals("192.168.1.254", s.text(R.id.WifiWetEdit));
		assertEquals("HomeNet", s.text(R.id.ssid_edit));
		assertFalse(((CheckBox) s.host.top().findViewById(R.id.dhcpCB)).isChecked());
	}

	@Test
	public void wifiPickedFromTheList() throws Exception {
		Screens s = new Screens();
		ConfigWifiIp_ screen = s.open(false, 0, R.string.str_Wifi_config, ConfigWifiIp_.class);
		ListView list = (ListView) screen.findViewById(R.id.wifi_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("HomeNet", s.text(R.id.setting_wifi_SSID_text));
		// Row 1 is the second of the device's two networks, which is read back below as "Office".
		list.performItemClick(null, 1, 1);
		screen.setWifiSwitch(null);
		s.host.type(R.id.setting_wifi_pwd_edit, "office12");
		s.host.click(R.id.btn_setWifiIp);
		StorageTest.sure(s);
		s.open(false, 0, R.string.str_Wifi_config, ConfigWifiIp_.class);
		assertEquals("Office", s.text(R.id.setting_wifi_SSID_text));
	}

	@Test
	public void oneKeyWifiSent() throws Exception {
		Screens s = new Screens();
		phoneOn(s, "HomeNet");
		s.open(true, 0, R.string.str_Config_Wifi_Scaning, MipcaActivityCapture.class);
		s.host.type(R.id.preview_view, "p2p://dev/ap?u=IPCAM-DVR001"); // the QR code of the LAN list's third device (stubs/world.txt)
		s.host.click(R.id.return_scan_result);
		assertEquals("IPCAM-DVR001", s.text(R.id.apSsid_text));
		assertEquals("HomeNet", s.text(R.id.ssid_text));
		s.host.type(R.id.pwd_edit, "secret12");
		s.host.click(R.id.btn_settingWifi);
		// After sending, the app asks the phone to join the camera's access point, named by the
		// code's u value.
		assertEquals("IPCAM-DVR001", joining(s));
		// Connecting and then connected on the camera's network is what makes the app hand over
		// the home network and rejoin it.
		phoneOn(s, "IPCAM-DVR001", NetworkInfo.State.CONNECTING, NetworkInfo.State.CONNECTED);
		assertEquals("HomeNet", joining(s)); // the camera was given the home network; the phone goes back
		phoneOn(s, "HomeNet", NetworkInfo.State.CONNECTED);
		assertTrue(s.host.top() instanceof Main);
		// LAN row 2 is the camera set here, and it now holds HomeNet.
		s.open(false, 2, R.string.str_Lan_config, ConfigWifiIp.class);
		assertEquals("HomeNet", s.text(R.id.ssid_edit));
		s.host.clickText(s.main.getString(R.string.str_back));
		s.open(false, 0, R.string.str_Lan_config, ConfigWifiIp.class); // the first LAN camera was not set
		assertEquals("", s.text(R.id.ssid_edit));
	}

	@Test
	public void soundWaveWifiSent() throws Exception {
		Screens s = new Screens();
		phoneOn(s, "HomeNet");
		SoundWifi sound = s.open(true, 0, R.string.str_sound_name, SoundWifi.class);
		assertEquals("HomeNet", s.text(R.id.ssid_edit));
		s.host.type(R.id.wifi_pwd, "short");
		// The five-character password is refused with the limit toast.
		sound.setWifi(null);
		assertEquals(s.main.getString(R.string.str_sound_limit), AppHost.toast());
		s.host.type(R.id.wifi_pwd, "secret12");
		s.host.type(R.id.ssid_edit, "OfficeNet"); // a network typed over the phone's own
		sound.setWifi(null);
		// Waits up to 20 s for the player to record a tone sequence. The list is then read and
		// cleared under its lock.
		for (int i = 0; i < 400 && VoicePlayer.sent.isEmpty(); i++)
			Thread.sleep(50);
		sound.goBack(null);
		int[] tones;
		synchronized (VoicePlayer.sent) {
			tones = VoicePlayer.sent.get(0);
			VoicePlayer.sent.clear();
		}
		int[] freqs = {4000, 4200, 4600, 4800, 5000, 5200, 5400, 5600, 5800, 6000, 6200, 6400, 6600, 6800, 7000, 7200, 7400, 7600, 7800};
		// tones[0] is not read, and each following pair of tones makes one byte, so 2n+1 tones
		// give n bytes.
		byte[] heard = new byte[(tones.length - 1) / 2];
		for (int i = 0; i < heard.length; i++)
			heard[i] = (byte) (index(freqs, tones[2 * i + 1]) * 16 + index(freqs, tones[2 * i + 2]));
		// ISO-8859-1 maps each byte to one char, so the SSID and password can be searched as text.
		String text = new String(heard, StandardCharsets.ISO_8859_1);
		assertTrue(text, text.contains("OfficeNet") && text.contains("secret12"));
	}

	static int index(int[] freqs, int tone) {
		// Starts at 1, so the value is the position minus one, and a tone equal to freqs[0] throws
		// just as an unknown tone does.
		for (int i = 1; i < freqs.length; i++)
			if (freqs[i] == tone)
				return i - 1;
		throw new AssertionError(tone);
	}
}
