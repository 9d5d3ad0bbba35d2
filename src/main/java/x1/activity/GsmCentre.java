/*
 * Lets the user send a "setCTsms" command carrying the typed text to a device, over the WAN by
 * camera id or over the LAN by hkid, depending on the NetType extra. A click rejects empty input,
 * makeStates checks connectivity and, for WAN, the host's online flag, and sendCommands sends the
 * command and shows a progress dialog. The dialog is closed either by GsmCentreReceiver when a
 * matching broadcast arrives or by a 15-second timeout that reports failure.
 */
package x1.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;

public class GsmCentre extends SmsActivity {
	private EditText serviceEdit;
	private TextView textSure, gsmSureText;
	private String cameraId;
	private IntentFilter intentFilter;
	private GsmCentreReceiver parametReceiver;
	private ProgressDialog infoDialogs;
	private Handler mHandler = new Handler();
	/**
	 * True means WAN sending by cameraId; false means LAN sending by hkid, which also skips the
	 * online check in makeStates.
	 */
	private boolean IsOnline = true;
	private int hkid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_gsmcentre);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType",true);
		hkid = intent.getIntExtra("hkid",0);
		textSure = (TextView) findViewById(R.id.text_ok);
		serviceEdit = (EditText) findViewById(R.id.service_edit);
		gsmSureText = (TextView) findViewById(R.id.gsm_sure_text);
		textSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String command = serviceEdit.getText().toString();
				if (command.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							R.string.cannot_empty, Toast.LENGTH_SHORT).show();
				} else {
					makeStates("setCTsms" + command);
				}
			}
		});
		// Same behaviour as the text_ok listener, so either view submits the command.
		gsmSureText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String command = serviceEdit.getText().toString();
				if (command.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							R.string.cannot_empty, Toast.LENGTH_SHORT).show();
				} else {
					makeStates("setCTsms" + command);
				}
			}
		});

	}
	/**
	 * Both paths need a network; only the WAN path also requires Consts.OnlineState before
	 * sending.
	 */
	private void makeStates(String command) {
		if (AppApplication.getInstance().isNetwork(GsmCentre.this)) {
			if (IsOnline) {
				if (Consts.OnlineState) {
					sendCommands(command);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.host_offline, Toast.LENGTH_SHORT).show();
				}
			} else {
				sendCommands(command);
			}
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	private void sendCommands(String command) {
		// With no ServiceCall nothing is sent and no dialog appears, so the user gets no feedback
		// at all.
		if (Main.ServiceCall != null) {
			Consts.send = true;
			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId, "devParam="
						+ command + ";", 0);
			} else {
				Main.ServiceCall.LanSendData(hkid,
						"devParam=" + command + ";", 0);
			}
			infoDialogs = new ProgressDialog(GsmCentre.this);
			infoDialogs.setMessage(getResources().getString(
					R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			if (mHandler != null) {
				// Clearing earlier callbacks keeps a previous send's timeout from closing this new
				// dialog early, so each send restarts the 15000 ms window.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (infoDialogs.isShowing()) {
							infoDialogs.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Wifi_send_failure,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, 15000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending timeout from touching the dialog after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		intentFilter = new IntentFilter();
		// Registered on resume and unregistered on pause, so replies are only seen while the
		// screen is in front; a reply missed while paused leaves the timeout to report failure.
		intentFilter.addAction("studycode.action.broadcast.add");
		parametReceiver = new GsmCentreReceiver();
		registerReceiver(parametReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (parametReceiver != null) {
			unregisterReceiver(parametReceiver);
		}
	}

	class GsmCentreReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String message = intent.getExtras().getString("newmsgs");
			if (infoDialogs != null && infoDialogs.isShowing()) {
				// The reply must be exactly "setCTsms", without the typed text that was appended
				// to the sent command.
				if (message.equals("setCTsms")) {
					infoDialogs.dismiss();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
