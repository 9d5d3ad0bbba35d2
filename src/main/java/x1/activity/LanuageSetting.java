/*
 * Shows whether the host is set to Chinese ("1") or English ("0") as a check mark, read from the
 * LanguageType table for this cameraId, and lets the user switch. On open it queries the host with
 * "setLangu". A confirmed choice sends "setLangu1" or "setLangu0" through makeStates and
 * sendCommands, which gate and send the command like the parameter screen does and show a
 * 15-second progress dialog. LanuageReceiver, registered between onResume and onPause, handles the
 * host's replies: a nine-character "setLangu<digit>" reports the host's current language, and a
 * bare "setLangu" confirms a change.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

public class LanuageSetting extends SmsActivity implements View.OnClickListener {
	private ImageView checkLanuage, cHook, eHook;
	private LinearLayout chineseLayout, englishLayout;
	/**
	 * lanuage is set on the tap, before the user confirms, and is stored only when a bare
	 * "setLangu" reply arrives.
	 */
	private String cameraId, lanuage = "1";
	private int hkid = 0;
	private boolean IsOnline = true;
	private Handler mHandler = new Handler();
	private IntentFilter intentFilter;
	private ProgressDialog infoDialogs;
	private LanuageReceiver lanuageReceiver;
    private int typeSwitch = 1;
    private Terminal onlinePlayActivity = null;
    private TerminalLan lanPlayActivity = null;
    private SharedPreferences alarmTypeFlag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_lanuage);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType", true);
		hkid = intent.getIntExtra("hkid", 0);
        alarmTypeFlag = getSharedPreferences("TypeSwitchFlag", Context.MODE_PRIVATE);
        typeSwitch = alarmTypeFlag.getInt("alarmtype", 2);
		if (IsOnline) {
            onlinePlayActivity = (Terminal) getIntent()
                    .getSerializableExtra("onlineVideos");
        } else {
            lanPlayActivity = (TerminalLan) getIntent()
                    .getSerializableExtra("lanVideos");
        }
		chineseLayout = (LinearLayout) findViewById(R.id.c_language);
		englishLayout = (LinearLayout) findViewById(R.id.e_language);
		cHook = (ImageView) findViewById(R.id.c_hook);
		eHook = (ImageView) findViewById(R.id.e_hook);
		checkLanuage = (ImageView) findViewById(R.id.check_lanuage);
		checkLanuage.setOnClickListener(this);
		chineseLayout.setOnClickListener(this);
		englishLayout.setOnClickListener(this);
		showHook();
		makeStates("setLangu");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_lanuage:
			makeStates("setLangu");
			break;
		case R.id.c_language:
			lanuage = "1";
			setLanguageDialog("setLangu1");
			break;
		case R.id.e_language:
			lanuage = "0";
			setLanguageDialog("setLangu0");
			break;

		default:
			break;
		}

	}

	private void setLanguageDialog(final String sendCommand) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.modify_host_language);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						makeStates(sendCommand);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * LAN hosts skip the Consts.OnlineState check; a refusal only shows a toast and opens no
	 * dialog.
	 */
	private void makeStates(String command) {
		if (AppApplication.getInstance().isNetwork(this)) {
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
		// Consts.send is set before the Main.ServiceCall null check, so it becomes true even when
		// nothing is sent.
		Consts.send = true;
		if (Main.ServiceCall != null) {

			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId,
						"devParam=" + command + ";", 0);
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
				// Clears earlier callbacks so only the newest dialog's timeout stays pending.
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
				}, 15000l);
			}
		}
	}

	/**
	 * Keeps the types value of the last matching row; with no match, lanuage keeps its current
	 * value.
	 */
	private void getLanuage() {
		if (Main.deviceDb != null) {

			Cursor cursor = Main.deviceDb.query("LanguageType", null, null,
					null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String cDeviceId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String lTypes = cursor.getString(cursor
							.getColumnIndex("types"));
					if (cDeviceId.equals(cameraId)) {
						lanuage = lTypes;
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Values other than "0" and "1" leave both check marks as they were.
	 */
	private void showHook() {
		getLanuage();

		switch (lanuage) {
		// 当为0时选择的是英文

		case "0": {
			cHook.setVisibility(View.INVISIBLE);
			eHook.setVisibility(View.VISIBLE);
			break;
		}
		case "1": {
			cHook.setVisibility(View.VISIBLE);
			eHook.setVisibility(View.INVISIBLE);
			break;
		}

		default:

			break;

		}
	}
	
	private void goPhoneCall() {
        if (typeSwitch == 3) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            intent.setClass(this,
                    PhoneCall.class);
            if (IsOnline) {
                mBundle.putSerializable("onlineVideos", onlinePlayActivity);
            } else {
                mBundle.putSerializable("lanVideos", lanPlayActivity);
            }
            mBundle.putString("cameraId", cameraId);
            mBundle.putBoolean("NetType", IsOnline);
            intent.putExtras(mBundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

	/**
	 * Appends a row without removing older ones; both callers in the receiver delete this camera's
	 * rows first, so one row remains.
	 */
	public void insertLanuages(String types) {
		if (Main.deviceDb != null) {
			ContentValues values = new ContentValues();
			values.put("cameraId", cameraId);
			values.put("types", types);
			Main.deviceDb.insert("LanguageType", null, values);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		lanuageReceiver = new LanuageReceiver();
		registerReceiver(lanuageReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (lanuageReceiver != null) {
			unregisterReceiver(lanuageReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending timeout so it cannot act after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}

	class LanuageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			String message = bundle.getString("newmsgs");
			if (message == null) {
				return;
			}
			String setLangu = message.length() >= 8 ? message.substring(0, 8)
					: message;
			// An alarm is a 35-character message with cameraId in characters 0-8 and "devAlarm" in
			// characters 10-17; it opens PhoneCall only when typeSwitch is 3.
			if (message.length() == 35) {
				String checkalarm = message.substring(10, 18);
				String cameraIds = message.substring(0, 9);
				if (checkalarm.equals("devAlarm")&&cameraIds.equals(cameraId)) {
					goPhoneCall();
				}
			}
			if(infoDialogs!=null)
			{
			// ——》是否显示对话框
			if (infoDialogs.isShowing()&&message.equals("setLangu")) {
				infoDialogs.dismiss();
				Main.deviceDb.delete("LanguageType", "cameraId=?",
						new String[] { cameraId });
				insertLanuages(lanuage);
				showHook();
				Toast.makeText(getApplicationContext(),
						R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
			}
			// A nine-character reply carries the language in its last character. Example:
			// "setLangu0" stores "0" and shows the English check mark.
			if (infoDialogs.isShowing() && message.length() == 9) {
				if (setLangu.equals("setLangu")) {
					String whereClause = "cameraId=?";
					String[] whereArgs = { cameraId };
					Main.deviceDb.delete("LanguageType", whereClause, whereArgs);
					infoDialogs.dismiss();
					String lanuages = message.substring(8, 9);
					insertLanuages(lanuages);
					showHook();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
			}
		}
		}

	}

}
