package x1.Studio.Ali.VideoConfig;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.zm.app.zxing.MipcaActivityCapture;

import x.bailing.alarm.R;

import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Tool;
import x1.Studio.Core.WifiUtil;
import x1.activity.BaseActivity;

public class ConfigOnekeyWifi extends BaseActivity {

	private IntentFilter intentFilter;
	private WifiReceiver wifiReceiver;

	private EditText ssidEdit;
	private EditText pwdEdit;
	private TextView btnSettingWifi;
	private TextView apSSidText;
	private TextView apStateText;

	private LinearLayout ssidLayout;

	private IServiceCall Service;

	private String apName;
	/**
	 * Fixed password used for every device access point.
	 */
	private String apPassword = "hk888888";

	private ProgressDialog loginProgress;
	private WifiManager wifiManager;
	private String mac;
	/**
	 * Set by the button and cleared once settings are sent, so only one device-list callback
	 * triggers a send.
	 */
	private boolean isReconnectWifi = false;

	/**
	 * Set on a CONNECTING broadcast; the LAN restart waits for it so a plain already-connected
	 * event does not trigger it.
	 */
	private boolean isConnecting = false;
	/**
	 * Set after a successful send; the next CONNECTED broadcast closes the screen.
	 */
	private boolean isFinish = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_onekeywifi);
		initView();
		getSSid();
		// The scanner result comes back in onActivityResult with request code 0.
		ShowSysScanView();

		getApplication().bindService(
				new Intent(this, OnlineService.class),
				this.serviceConnection, 1);
	};

	private void initView() {

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		ssidEdit = (EditText) findViewById(R.id.ssid_text);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);

		btnSettingWifi = (TextView) findViewById(R.id.btn_settingWifi);
		btnSettingWifi.setOnClickListener(new SettingWifiOnClickListener());
		ssidLayout = (LinearLayout) findViewById(R.id.connect_layout);
		apSSidText = (TextView) findViewById(R.id.apSsid_text);
		apStateText = (TextView) findViewById(R.id.apState_text);
		ssidEdit.setText(getSSid());
	}

	/**
	 * 连接AP
	 */
	private int connectAP(String apName, String apPwd) {
		System.out.println("connectAP:" + apName);
		// The receiver is registered on the first call only and stays until unWifiReceiver runs.
		if (intentFilter == null) {
			intentFilter = new IntentFilter(
					WifiManager.NETWORK_STATE_CHANGED_ACTION);
			wifiReceiver = new WifiReceiver();
			registerReceiver(wifiReceiver, intentFilter);
		}

		WifiUtil wifi = new WifiUtil(ConfigOnekeyWifi.this);
		WifiConfiguration wifiConfiguration=wifi.CreateWifiInfo(apName, apPwd, 3);
		// Both callers ignore the 1 or 0 result.
		return wifi.addNetwork(wifiConfiguration) ? 1 : 0;
	}

	/**
	 * 让设备连接家中Wi-Fi
	 */
	private void setDeviveWifi() {
		isReconnectWifi = false;
		String ssid = ssidEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		// On success the phone rejoins the home network with the same SSID and password.
		if (Service.SetWifiIp(1, 1, 0, setWifiInfo(ssid, pwd)) != -1) {
			isReconnectWifi = false;
			connectAP(ssid, pwd);
			isFinish = true;
		}
	}

	private String setWifiInfo(String Ssid, String Pwd) {
		StringBuffer strBuffer = new StringBuffer();
		// Example: "Home" and "abc" give "sid=Home;pswd=abc;mac=<mac>;entype=auto;satype=auto;",
		// with "null" for the mac if none was parsed.
		strBuffer.append("sid=" + Ssid + ";");
		strBuffer.append("pswd=" + Pwd + ";");
		strBuffer.append("mac=" + mac + ";");
		strBuffer.append("entype=auto;");
		strBuffer.append("satype=auto;");
		System.out.println(strBuffer.toString());
		return strBuffer.toString();
	}

	private String getSSid() {
		String ssid;
		if (wifiManager != null) {
			int wifiState = wifiManager.getWifiState();
			System.out.println(wifiState);
			if (wifiState == 3) { // WIFI_STATE_ENABLED：WiFi已经连接
				android.net.wifi.WifiInfo wifiInfo = wifiManager
						.getConnectionInfo();
				// The platform returns the SSID in quotes, so they are stripped; with Wi-Fi off or
				// no manager the field shows "AP".
				ssid = wifiInfo.getSSID().replace("\"", "");
			} else {
				ssid = "AP";
			}
		} else {
			ssid = "AP";
		}
		return ssid;
	}

	private void getData(String[] Info) {

		if (Info.length <= 0 && Info == null) {
			return;
		}
		try {
			for (int i = 0; i < Info.length; i++) {
				// Each entry must be "key=value" split at the first '='; "mac=AA;k=1" keeps mac
				// "AA", and an entry with no '=' throws, skipping the send.
				String key = Info[i].substring(0, Info[i].indexOf("="));
				String value = Info[i].substring(Info[i].indexOf("=") + 1,
						Info[i].length());
				System.out.println(key + "=" + value);
				if (key.equals("mac")) {
					mac = value;
				}
			}
			setDeviveWifi();

		} catch (Exception e) {
			try {
				// Waits one second on the calling thread after a parse failure, then returns
				// without retrying.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}

	}

	private void showApSSID(String apName) {
		if (apName.equals("")) {
			apSSidText.setText("未知");
		} else {
			apSSidText.setText(apName);
		}
	}

	private void getApState(NetworkInfo.State state) {

		// Every broadcast shows the status row, and state text changes only when the SSID does not
		// contain "unknown".
		ssidLayout.setVisibility(View.VISIBLE);
		String ssid;
		android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ssid = wifiInfo.getSSID().replace("\"", "");
		apSSidText.setText(ssid);
		if (ssid.indexOf("unknown") == -1) {
			if (state.equals(NetworkInfo.State.CONNECTED)) { // 已经连接到AP
				apStateText.setText("已连接:");
				// Restarts LAN discovery while joined to the device access point, which leads to
				// GetDeviceListCallBack.
				if (isReconnectWifi && isConnecting) {
					Service.Quit(); 
					Service.RegionLanServer();
					Tool.IsLanInit = true;
					Service.RefreshLan();
				}
				if (isFinish) {

					ShowCloseDialog();
					Service.QuitLanNow();
					Service.RegionLanServer();
					finish();

				}
			} else if (state.equals(NetworkInfo.State.CONNECTING)) {
				isConnecting = true;
				apStateText.setText("正在连接:");
			} else {
				apStateText.setText("未连接:");
			}
		}
	}

	private void ShowSysScanView() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		startActivityForResult(intent, 0);
	}

	private boolean isPrivateURI(String URI) {
		boolean v = false;
		if (URI != null && URI.startsWith("p2p://dev/")) {
			v = true;
		}
		return v;
	}

	private void showProgressDialog(String TipValue) {
		// Closes any earlier dialog so only one is tracked in loginProgress.
		ShowCloseDialog();
		loginProgress = ProgressDialog.show(this, "", TipValue);
		loginProgress.setCancelable(false);

		loginProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ShowCloseDialog();
					unWifiReceiver();
					Service.QuitLanNow();
					finish();
				}
				// Returning true consumes every key, so only the back branch can leave the dialog.
				return true;
			}
		});
	}

	private void ShowCloseDialog() {
		if (loginProgress != null && loginProgress.isShowing()) {
			loginProgress.dismiss();
			// Nulled so later calls see no dialog and skip.
			loginProgress = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled scan returns no data, leaving apName null so the button does nothing.
		if (data != null) {
			String dataStr = data.getExtras().getString("result");
			if (dataStr != null) {
				if (isPrivateURI(dataStr)) {

					Uri uriobj = Uri.parse(dataStr);
					String ID = uriobj.getQueryParameter("u");
					apName = ID;
					showApSSID(ID == null ? "" : ID);

				} else {
					showApSSID("");
				}
			} else {
				showApSSID("");
			}
		}
	}

	private void unWifiReceiver() {
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
			// Nulling prevents a second unregister from the back-key path and onDestroy, which
			// would throw.
			wifiReceiver = null;
		}
	}

	protected void onDestroy() {
		unWifiReceiver();
		ExitServiceBind();
		super.onDestroy();

	};

	private void ExitServiceBind() {
		// Unbinding here does not stop the service.
		if (Service != null) {
			System.out.println("ExitServiceBind");
			Service.unregisterCallback(LanServiceCallback);
		}
		if (serviceConnection != null) {
			try {
				getApplicationContext().unbindService(serviceConnection);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {

			} else if (intent.getAction().equals(
					WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

				System.out.println("网络状态改变");
				NetworkInfo netWorkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Every state change is passed on, and getApState decides what it means.
				getApState(netWorkInfo.getState());
			}
		}

	}

	class SettingWifiOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 配网操作
			if (apName == null) {
				return;
			}
			showProgressDialog("正在配置，请稍候");
			// Starts the reconnect phase before the phone joins the device access point.
			isReconnectWifi = true;
			connectAP(apName, apPassword);
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall) service;
				Service.registerCallback(LanServiceCallback);
			} catch (Exception ex) {
				Service = null;
				if (ex instanceof RemoteException) {
					Log.d("Data", "Service can't registerCallback");
				} else {
					ex.printStackTrace();
				}
				Log.d("Data", "Service can't connected");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service = null;

		}

	};

	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {

		@Override
		public void GetDeviceListCallBack(int hkid, int ChannelCount,
				String DevId, String DevType, String AudioType, String Name)
				throws RemoteException {

			System.out.println("GetDeviceListCallBack...." + DevId);
			// Runs only during the reconnect phase; the reply is split on ';' into key=value
			// entries for getData.
			if (isReconnectWifi) {
				try {
					getData(Service.GetLanInfo(204, DevId).split(";"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void GetTelephoneInfo(String Telephone) throws RemoteException {

		}

		@Override
		public void GetNasParam(String value) throws RemoteException {

		}

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {

		}

		@Override
		public void GetAlarmMail(String mailInfo) throws RemoteException {
		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {

		}

		@Override
		public void GetMenCiStatus(int value, int count, String buff)
				throws RemoteException {

		}

	};
}
