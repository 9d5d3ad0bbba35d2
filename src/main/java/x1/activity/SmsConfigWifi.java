/*
 * An Android screen that configures a remote host in three ways: it sends Wi-Fi credentials and
 * network-mode commands by SMS, and it sends the host phone number and state or mode commands over
 * a WAN or LAN service link. On start it loads the stored host phone, network mode and lock value,
 * then queries the host with "gprsNetw". Replies arrive as broadcasts to ConfigWifiReceiver, which
 * closes the progress dialog and stores the reported mode. If no reply arrives within 15 seconds,
 * or the host is unreachable during a mode change, gsmDialog offers to send the same change by SMS
 * instead.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;

public class SmsConfigWifi extends SmsActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout phoneLayout;
	private TextView phoneText, sureText;
	private EditText wifiEdit, pwdEdit;
	private ImageView connectWifi; // 连接wifi
	private Button sureBtn; // 确认设置
	private ProgressDialog infoDialogs;
	private String cameraId, phone;
	private ConfigWifiReceiver wifiReceiver;
	private IntentFilter intentFilter;
	private int screenWidth;
	/**
	 * SMS text for the GSM fallback, set only when a mode change is confirmed, e.g. "NetMode2".
	 */
	private String allCommand = null;
	private int hkid = 0;
	private boolean IsOnline = true;
	private RadioGroup radioGroup;
	private TextView modeText;
	private RadioButton bothRadio, wifiRadio, gsmRadio, lanRadio;
	/**
	 * Selected mode code (0 3G/4G, 1 WIFI+3G/4G, 2 WIFI, 3 LAN). It is written in onClick before
	 * the user confirms, and read later by the receiver and gsmDialog to persist it.
	 */
	private int netMode = 1;
	private Dialog gsmDialog = null;
	private Handler mHandler = new Handler();
	/**
	 * Set when a mode change is confirmed and never cleared, so every later timeout or unreachable
	 * host offers the SMS fallback instead of a plain toast.
	 */
	private boolean changeMode = false;
	/**
	 * Replaced in init by the stored lock value for this camera; it decides which radio choices
	 * onClick accepts.
	 */
	private String LockMode = "7";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.sms_wifi);

		init();
		
	}

	private void init() {
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType", true);
		hkid = intent.getIntExtra("hkid", 0);

		// Must run before any radio click, because onClick compares against LockMode.
		LockMode = AppApplication.getInstance().getLock(cameraId);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		phoneLayout = (LinearLayout) findViewById(R.id.config_host_tel);
		phoneText = (TextView) findViewById(R.id.config_number);
		sureText = (TextView) findViewById(R.id.config_wifi_ok);
		wifiEdit = (EditText) findViewById(R.id.config_wifi_account);
		pwdEdit = (EditText) findViewById(R.id.config_wifi_pwd);
		sureBtn = (Button) findViewById(R.id.config_sure);
		connectWifi = (ImageView) findViewById(R.id.config_wifi_set);
		modeText = (TextView) findViewById(R.id.mode_text);

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		bothRadio = (RadioButton) findViewById(R.id.radio1);
		wifiRadio = (RadioButton) findViewById(R.id.radio2);
		gsmRadio = (RadioButton) findViewById(R.id.radio3);
		lanRadio = (RadioButton) findViewById(R.id.radio4);

		phoneLayout.setOnClickListener(this);
		sureText.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		connectWifi.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		bothRadio.setOnClickListener(this);
		wifiRadio.setOnClickListener(this);
		gsmRadio.setOnClickListener(this);
		lanRadio.setOnClickListener(this);

		initGroup();
		showMessage();

		// Asks the host for its current state; a "gprsNetw..." reply carries the mode the receiver
		// stores.
		makeStates("gprsNetw");
	}

	private void initGroup() {
		// Maps the stored mode to both the label and the checked radio. An unknown value keeps the
		// "WIFI+3G/4G" label and leaves the radio selection unchanged.
		netMode = AppApplication.getInstance().getSector(cameraId);
		String nowMode = "WIFI+3G/4G";

		switch (netMode) {
		case 0:
			nowMode = "3G/4G";
			radioGroup.check(R.id.radio3);
			break;
		case 1:
			nowMode = "WIFI+3G/4G";
			radioGroup.check(R.id.radio1);
			break;
		case 2:
			nowMode = "WIFI";
			radioGroup.check(R.id.radio2);
			break;
		case 3:
			nowMode = "LAN";
			radioGroup.check(R.id.radio4);
			break;
		default:
			break;
		}

		modeText.setText(nowMode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio1: // wifi+gsm
			// Each radio accepts exactly the LockMode values 1 to 7 that contain given bits: bits
			// 1 and 2 for radio1, bit 1 for radio2, bit 2 for radio3, bit 4 for radio4. For
			// example, "5" allows WIFI-only and LAN-only but rejects both GSM choices. Any other
			// string is rejected.
			if (LockMode.equals("3") || LockMode.equals("7")) {
				netMode = 1;
				changeMode(netMode);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.not_support_link, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.radio2: // only wifi
			if (LockMode.equals("1") || LockMode.equals("3")
					|| LockMode.equals("5") || LockMode.equals("7")) {
				netMode = 2;
				changeMode(netMode);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.not_support_link, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.radio3: // only gsm
			if (LockMode.equals("2") || LockMode.equals("3")
					|| LockMode.equals("6") || LockMode.equals("7")) {
				netMode = 0;
				changeMode(netMode);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.not_support_link, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.radio4: // only LAN
			if (LockMode.equals("4") || LockMode.equals("5")
					|| LockMode.equals("6") || LockMode.equals("7")) {
				netMode = 3;
				changeMode(netMode);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.not_support_link, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.config_wifi_ok:
			sendMessage();
			break;
		case R.id.config_host_tel:
			showHostTel();
			break;
		case R.id.config_wifi_set: // 连接wifi
			Intent intent = new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS); // 显示系统Wifi设置界面
			startActivity(intent);
			break;
		case R.id.config_sure:
			sendMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field of the same name, which onClick has already set to the same
	 * value.
	 */
	private void changeMode(final int netMode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.change_mode_tip));
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changeMode = true;
						// Saved so gsmDialog can resend the change as an SMS if the network path
						// fails.
						allCommand = "NetMode" + netMode;
						// The command goes over the network, e.g. "setNetMd2". The stored mode
						// changes only when the host answers with "setNetMd".
						makeStates("setNetMd" + netMode);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	// 发送短信
	private void sendMessage() {
		String configWifi = wifiEdit.getText().toString();
		String configPwd = pwdEdit.getText().toString();
		if (phone == null) {
			Toast.makeText(getApplicationContext(), R.string.add_sim_first,
					Toast.LENGTH_SHORT).show();
		} else if (configWifi.isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.str_ssid_emptys,
					Toast.LENGTH_SHORT).show();
		} else {
			// The local variable shadows the field, so the fallback command is left untouched.
			// SSID "Home" with password "abc" gives "setWIFIHome;abc"; an empty password is
			// allowed.
			String allCommand = "setWIFI" + configWifi + ";" + configPwd;
			sendWifiDialog(allCommand);
		}
	}

	// 显示主机号码
	private void showMessage() {
		// The phone stays null when none is stored, and sendMessage and gsmDialog check for that.
		phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);
		if (phone != null) {
			phoneText.setTextColor(getResources().getColor(R.color.red));
			phoneText.setText(phone);
		}
	}

	private void showHostTel() {
		final Dialog hostTelDialog = new Dialog(this, R.style.dialog);
		hostTelDialog.setContentView(R.layout.midifydialog);
		WindowManager.LayoutParams params = hostTelDialog.getWindow()
				.getAttributes();
		// For example, a 1080-pixel screen gives 981, because integer division truncates 10800/11.
		params.width = screenWidth * 10 / 11;

		final EditText editTel = (EditText) hostTelDialog.getWindow()
				.findViewById(R.id.edit);
		TextView positiveText = (TextView) hostTelDialog.getWindow()
				.findViewById(R.id.ok);
		TextView negativeText = (TextView) hostTelDialog.getWindow()
				.findViewById(R.id.exit);
		TextView titleText = (TextView) hostTelDialog.getWindow()
				.findViewById(R.id.dialog_title);
		titleText.setText(getResources().getString(R.string.enter_host_number));
		editTel.setText(phoneText.getText().toString());
		editTel.setSelection(phoneText.getText().toString().length());
		editTel.setInputType(InputType.TYPE_CLASS_PHONE);

		positiveText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String hostTel = editTel.getText().toString();
				if (hostTel.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							R.string.cannot_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The 20-character limit is checked before the "00" prefix is shortened, so
					// "0086…" counts both zeros.
					if (hostTel.length() <= 20 && Main.deviceDb != null) {
						if (hostTel.startsWith("00")) {
							// Only the leading "00" becomes "+", because startsWith was checked
							// first: "0086138…" becomes "+86138…".
							hostTel = hostTel.replaceFirst("00", "+");
						}
						// An empty label means no number is stored yet, so a new row is inserted;
						// otherwise the existing one is updated.
						if (phoneText.getText().toString().isEmpty()) {
							new HostTel(getApplicationContext(), hostTel,
									cameraId).insert();
						} else {
							new HostTel(getApplicationContext(), hostTel,
									cameraId).update();
						}
						sendHostTel("setPhone" + hostTel);
						hostTelDialog.dismiss();
						// Reloads the phone field and label from storage, so later SMS sends use
						// the new number.
						showMessage();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.most_at_twenty),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		negativeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (hostTelDialog.isShowing())
					hostTelDialog.dismiss();
			}
		});
		hostTelDialog.show();
	}

	private void sendHostTel(String command) {
		if (Main.ServiceCall != null) {
			if (IsOnline) { // 在线
				// The payload is wrapped as "devParam=<command>;". Online hosts are addressed by
				// cameraId and LAN hosts by hkid.
				Main.ServiceCall.WanSendData(cameraId, "devParam=" + command
						+ ";", 0);
			} else {
				Main.ServiceCall.LanSendData(hkid, "devParam=" + command + ";",
						0);
			}
		}
		// This toast is shown even when the service is absent and nothing was sent.
		Toast.makeText(getApplicationContext(), R.string.set_host_number,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断当前是否连接wifi
	 */
	private boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.isConnected();
	}

	private void sendWifiDialog(final String allCommand) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.sms_configuration_wifi));
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SmsManager smsManager = SmsManager.getDefault();
						// sendIntents and backIntents are inherited from SmsActivity. The toast
						// below reports that the message was handed to SmsManager, not that it was
						// delivered.
						smsManager.sendTextMessage(phone, null, allCommand,
								sendIntents, backIntents);
						Toast.makeText(getApplicationContext(),
								R.string.gsm_send_suc, Toast.LENGTH_SHORT)
								.show();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	class ConfigWifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each check below acts only while the progress dialog is showing, so a stale reply
			// after a timeout is ignored.
			String message = intent.getExtras().getString("newmsgs");

			if (infoDialogs != null) {
				// An exact "gprsNetw" reply carries no mode, so only the dialog is closed.
				if (infoDialogs.isShowing() && message.equals("gprsNetw")) {
					infoDialogs.dismiss();
					Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc,
							Toast.LENGTH_SHORT).show();
				}

				// This confirms a network mode change, so the pending netMode chosen in onClick
				// becomes the stored one.
				if (infoDialogs.isShowing() && message.equals("setNetMd")) {
					infoDialogs.dismiss();

					AppApplication.getInstance().setSector(cameraId, netMode);
					initGroup();

					Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc,
							Toast.LENGTH_SHORT).show();
				}

				// A longer reply such as "setNetMd1" is ignored here, because only the "gprsNetw"
				// prefix is accepted.
				if (message.length() > 8) {
					String checkApn = message.substring(0, 8);
					if (infoDialogs.isShowing() && checkApn.equals("gprsNetw")) {
						infoDialogs.dismiss();
						
						try {
							// The fifth comma-separated field is the mode, e.g.
							// "gprsNetwa,b,c,d,2" gives strm[4] = "2", which is stored as WIFI.
							// Fewer fields or a non-number is caught, and the success toast still
							// shows.
							String name = message.substring(8, message.length());
							String[] strm = name.split(",");
							System.out.println("hh模式..." + strm[4]);
							AppApplication.getInstance().setSector(cameraId,
									Integer.parseInt(strm[4]));
							initGroup();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Toast.makeText(getApplicationContext(),
								R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and released in onPause, so replies are
		// handled only while the screen is in front.
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		wifiReceiver = new ConfigWifiReceiver();
		registerReceiver(wifiReceiver, intentFilter);

		if (isWifiConnected(this)) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// 获取当前wifi名称
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String wifiName = wifiInfo.getSSID();
			// getSSID returns names in double quotes; stripping them turns "\"Home\"" into Home.
			// This runs on every resume and overwrites any typed SSID.
			if (wifiName.startsWith("\"")) {
				wifiName = wifiName.substring(1, wifiName.length() - 1);
			}
			wifiEdit.setText(wifiName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wifiReceiver != null)
			unregisterReceiver(wifiReceiver);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Re-checks the radio for the stored mode, so a tapped choice stays selected only once a
		// reply or the SMS fallback has stored it.
		initGroup();
	}
	
	private void makeStates(String command){
		// Without a network, or with an online host reported offline, nothing is sent. A pending
		// mode change is offered by SMS; otherwise a toast explains why.
		if (AppApplication.getInstance().isNetwork(SmsConfigWifi.this)) {
			if (IsOnline) {	//当前主机是在线
				if(Consts.OnlineState){
					sendCommands(command);
				}else{
					if (changeMode) {
						gsmDialog(getResources().getString(R.string.offline_go_gsm));
					}else{
						Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				// LAN hosts skip the online-state check and are sent the command directly.
				sendCommands(command);
			}
		}else{
			if (changeMode) { //网络不可用
				gsmDialog(getResources().getString(R.string.unconnected_go_gsm));
			}else
				Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendCommands(String command){
		if (Main.ServiceCall != null) {
			Consts.send = true;
			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId, "devParam=" + command
						+ ";", 0);
			} else {
				Main.ServiceCall.LanSendData(hkid, "devParam=" + command + ";",
						0);
			}

			infoDialogs = new ProgressDialog(this);
			infoDialogs.setMessage(getResources().getString(
					R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();

			if (mHandler != null) {
				// Cancels any earlier timeout, so only the newest command's 15-second timer can
				// close the dialog.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A reply that closed the dialog first makes this a no-op.
						if (infoDialogs.isShowing()) {
							infoDialogs.dismiss();
							if (changeMode) {
								gsmDialog(getResources().getString(
										R.string.unwifi_go_gsm));
							} else {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.Wifi_send_failure),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, 15000);
			}
		}
	}
	
	private void gsmDialog(String msg) {
		// Reloads the phone number in case it was added since the screen opened.
		phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);

		gsmDialog = new Dialog(this, R.style.dialog);
		gsmDialog.setContentView(R.layout.deletdialog);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams params = gsmDialog.getWindow()
				.getAttributes();
		// For example, a 1080-pixel screen gives 900.
		params.width = screenWidth * 5 / 6;

		Button positiveText = (Button) gsmDialog.getWindow().findViewById(
				R.id.sure_btn);
		Button negativeText = (Button) gsmDialog.getWindow().findViewById(
				R.id.cancal_btn);
		TextView message = (TextView) gsmDialog.getWindow().findViewById(
				R.id.title_msg);

		message.setText(msg);

		positiveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (phone == null) {
					Toast.makeText(getApplicationContext(),
							R.string.add_sim_first, Toast.LENGTH_SHORT).show();
				} else {
					SmsManager smsManager = SmsManager.getDefault();
					// Sends the saved "NetMode…" text with no sent or delivery intents. The mode
					// is stored right away, without waiting for a reply from the host.
					smsManager.sendTextMessage(phone, null, allCommand, null,
							null);
					AppApplication.getInstance().setSector(cameraId, netMode);
					initGroup();
				}
				gsmDialog.dismiss();
			}
		});
		negativeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (gsmDialog.isShowing())
					gsmDialog.dismiss();
			}
		});
		if (!gsmDialog.isShowing())
			gsmDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending timeout from touching dialogs after the activity is gone, and dismisses
		// the progress dialog so its window does not outlive the activity.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}
}
