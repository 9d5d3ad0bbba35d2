/*
 * Settings screen for one alarm host, identified by cameraId for WAN or hkid for LAN, that shows
 * and changes its arm/disarm timers, arm and alarm delays, host id and alarm channel. Stored
 * values are read from tables in Main.deviceDb and painted by showMoreMessage. Each edit goes
 * through makeStates and sendCommands as a "devParam=...;" command, and the request is kept in
 * fields such as timingCommand, timings, delayCommand, delays, hostId, alarmchoose and delTiming.
 * MoreSettingReceiver, registered only between onResume and onPause, reads those fields when the
 * reply arrives and only then writes the database and refreshes the screen. The progress dialog
 * marks that a reply is pending: every reply branch acts only while it is showing, and a 15-second
 * timeout dismisses it with a failure toast.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Global.AlarmChannel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

public class MoreSetting extends SmsActivity implements View.OnClickListener {

	private RelativeLayout timingArm, timingDisarm, delayArm, delaySos,
					alarmType, modifyHostid, hostParameter, setAPN;
	private TextView tArmText, tDisarmText, dArmText, dSosText, alarmCheckText,
			mHostId;
	private ImageView checkMor;
	private RelativeLayout delArm, delDisarm;
	private CheckBox openTemp;

	private ProgressDialog infoDialogs = null;
	/**
	 * Values cached from the database by getMessage; for the two timers, "-1:-1" means no timer is
	 * set.
	 */
	private String armTiming = null, disarmTiming = null, dArmTime = null,
			dSosTime = null;
	private Handler mHandler = new Handler();
	
	/**
	 * The pending timer request: timingCommand is the prefix chosen in onClick and timings is the
	 * dialog value, both read back when the "setTimer" reply arrives.
	 */
	private String timings, timingCommand;

	/**
	 * IsOnline picks WAN sending by cameraId or LAN sending by hkid; delTiming tells the receiver
	 * whether the pending setTimer was a delete.
	 */
	private boolean IsOnline = true, delTiming = false;
	private int hkid = 0;
	private String hID = null;
	private String hostId;

	/**
	 * The pending delay request, read by the receiver when the "setDelay" reply arrives.
	 */
	private String delayCommand;
	private String delays;
	private int screenWidth;

	/**
	 * Read from preferences key "alarmtype" with default 2; goPhoneCall acts only when it is 3.
	 */
	private int typeSwitch = 1;
	/**
	 * 1 means dual alarm and 2 means wifi alarm; the choice dialog uses alarmchoose - 1 as its
	 * index and the value is also sent as "alarmMod1" or "alarmMod2".
	 */
	private int alarmchoose = 1;

	/**
	 * Only the one matching IsOnline is filled in init; it is passed on unchanged to
	 * HostParameterActivity and PhoneCall.
	 */
	private TerminalLan lanPlayActivity = null;
	private Terminal onlinePlayActivity = null;
	private SharedPreferences alarmTypeFlag = null;
	private String cameraId;

	private MoreSettingReceiver msettingReceiver;
	private IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_more);

		init();
	}

	/**
	 * Reads the launch extras, wires every clickable view to onClick, then shows the locally
	 * stored values before asking the device for its current ones.
	 */
	private void init() {
		Intent intent = getIntent();

		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType", true);
		hkid = intent.getIntExtra("hkid", 0);

		alarmTypeFlag = getSharedPreferences("TypeSwitchFlag", MODE_PRIVATE);
		// Falls back to 2 when the preference was never written, so goPhoneCall does nothing by
		// default.
		typeSwitch = alarmTypeFlag.getInt("alarmtype", 2);

		if (IsOnline) {
			onlinePlayActivity = (Terminal) getIntent().getSerializableExtra(
					"onlineVideos");
		} else {
			lanPlayActivity = (TerminalLan) getIntent().getSerializableExtra(
					"lanVideos");
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		timingArm = (RelativeLayout) findViewById(R.id.timing_arm);
		timingDisarm = (RelativeLayout) findViewById(R.id.timing_disarm);
		delayArm = (RelativeLayout) findViewById(R.id.delay_time_arm);
		delaySos = (RelativeLayout) findViewById(R.id.delay_time_sos);
		alarmType = (RelativeLayout) findViewById(R.id.alarm_check);
		modifyHostid = (RelativeLayout) findViewById(R.id.modify_hostid);
		hostParameter = (RelativeLayout) findViewById(R.id.host_parameter);
		setAPN = (RelativeLayout)findViewById(R.id.set_apn);

		tArmText = (TextView) findViewById(R.id.arm_text);
		tDisarmText = (TextView) findViewById(R.id.disarm_text);
		dArmText = (TextView) findViewById(R.id.delay_text_arm);
		dSosText = (TextView) findViewById(R.id.delay_text_sos);
		alarmCheckText = (TextView) findViewById(R.id.alarm_check_text);
		checkMor = (ImageView) findViewById(R.id.check_mor);
		mHostId = (TextView) findViewById(R.id.m_hostid);

		delArm = (RelativeLayout) findViewById(R.id.del_timing_arm);
		delDisarm = (RelativeLayout) findViewById(R.id.del_timing_disarm);
		openTemp = (CheckBox) findViewById(R.id.open_temp);

		delArm.setOnClickListener(this);
		delDisarm.setOnClickListener(this);
		checkMor.setOnClickListener(this);
		timingArm.setOnClickListener(this);
		timingDisarm.setOnClickListener(this);
		delayArm.setOnClickListener(this);
		delaySos.setOnClickListener(this);
		alarmType.setOnClickListener(this);
		modifyHostid.setOnClickListener(this);
		hostParameter.setOnClickListener(this);
		openTemp.setOnClickListener(this);
		setAPN.setOnClickListener(this);
		showMoreMessage();
		// Sends "checkMor" on open; the reply replaces all stored timers and delays for this
		// camera and repaints the screen.
		makeStates("checkMor");

	}

	/**
	 * Reloads the cached fields from the database and then paints them. getMessage and getHostID
	 * assign a field only when a row matches, so a field with no row keeps its earlier value; the
	 * timer delete handler sets "-1:-1" itself before calling this so the timer shows as cleared.
	 */
	private void showMoreMessage() {

		getHostID();
		if (hID != null) {
			mHostId.setTextColor(getResources().getColor(R.color.red));
			mHostId.setText(hID);
		}

		getMessage();
		if (armTiming != null) {
			// The "-1:-1" value hides the delete button and blanks the text, so a stored empty
			// timer looks the same as having no row.
			if (!armTiming.equals("-1:-1")) {
				tArmText.setText(armTiming);
				tArmText.setTextColor(getResources().getColor(R.color.red));
				delArm.setVisibility(View.VISIBLE);
			} else {
				tArmText.setTextColor(getResources().getColor(R.color.gray));
				tArmText.setText("");
				delArm.setVisibility(View.INVISIBLE);
			}
		}

		if (disarmTiming != null) {
			if (!disarmTiming.equals("-1:-1")) {
				tDisarmText
						.setTextColor(getResources().getColor(R.color.red));
				tDisarmText.setText(disarmTiming);
				delDisarm.setVisibility(View.VISIBLE);
			} else {
				tDisarmText.setTextColor(getResources().getColor(R.color.gray));
				tDisarmText.setText("");
				delDisarm.setVisibility(View.INVISIBLE);
			}
		}

		if (dArmTime != null) {
			dArmText.setTextColor(getResources().getColor(R.color.red));
			dArmText.setText(dArmTime);
		}

		if (dSosTime != null) {
			dSosText.setTextColor(getResources().getColor(R.color.red));
			dSosText.setText(dSosTime);
		}

		// AlarmChannel returning true maps to choice 1 (dual alarm) and false to choice 2 (wifi
		// alarm); this also sets the preselected item of showAlarmSwitch.
		if (new AlarmChannel(getApplicationContext()).GetAlarmChannel(cameraId)) {
			alarmchoose = 1;
			alarmCheckText
					.setTextColor(getResources().getColor(R.color.red));
			alarmCheckText.setText(R.string.dual_alarm);
		} else {
			alarmchoose = 2;
			alarmCheckText
					.setTextColor(getResources().getColor(R.color.red));
			alarmCheckText.setText(R.string.wifi_alarm);
		}

		openTemp.setChecked(getBooleanOpen());

	}

	/**
	 * Scans every OpenTemp row and filters by cameraId in Java, so the last matching row wins; "1"
	 * gives true and anything else false. With no database or no matching row the checkbox
	 * defaults to checked.
	 */
	private boolean getBooleanOpen() {
		Cursor cursor;
		boolean IsOpen = true;
		if (Main.deviceDb != null) {
			cursor = Main.deviceDb.query("OpenTemp", null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					String tempCameraId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String Isopens = cursor.getString(cursor
							.getColumnIndex("Isopen"));
					if (tempCameraId.equals(cameraId)) {
						if (Isopens.equals("1")) {
							IsOpen = true;
						} else {
							IsOpen = false;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return IsOpen;
	}

	/**
	 * Same full-table scan over Firmware; hID is set to the last hostId whose cameraId matches and
	 * otherwise stays as it was.
	 */
	public void getHostID() {
		Cursor cursor;
		if (Main.deviceDb != null) {
			cursor = Main.deviceDb.query("Firmware", null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String hostId = cursor.getString(cursor
							.getColumnIndex("hostId"));
					if (deviceId.equals(cameraId)) {
						hID = hostId;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

	}

	@Override
	public void onClick(View v) {

		// Timer set commands carry a trailing comma before the chosen time, while delete commands
		// have none; the receiver compares timingCommand with these exact strings to pick the
		// table to change.
		switch (v.getId()) {
		case R.id.alarm_check:
			showAlarmSwitch();
			break;
		case R.id.check_mor:
			makeStates("checkMor");
			break;
		case R.id.timing_arm:
			// Reset here so a set request after an earlier delete is not handled as a delete when
			// the reply comes.
			delTiming = false;
			timingCommand = "setTimer0,";
			showTiming(getResources().getString(R.string.timely_arm));
			break;
		case R.id.del_timing_arm:
			timingCommand = "setTimer0";
			// Set before the confirm dialog, so cancelling it still leaves delTiming and
			// timingCommand pointing at this delete until the next timer action.
			delTiming = true;
			delTiming(timingCommand);
			break;
		case R.id.timing_disarm:
			delTiming = false;
			timingCommand = "setTimer1,";
			showTiming(getResources().getString(R.string.timely_disarm));
			break;
		case R.id.del_timing_disarm:
			timingCommand = "setTimer1";
			delTiming = true;
			delTiming(timingCommand);
			break;
		case R.id.delay_time_arm:
			showDelayArmTime();
			break;
		case R.id.delay_time_sos:
			showDelaySosTime();
			break;
		case R.id.modify_hostid:
			showHostID();
			break;
		case R.id.host_parameter:
			goHostParameter();
			break;
		case R.id.set_apn:
			setAPNs();
			break;
		case R.id.open_temp:
			instertTemp();
			break;
		}

	}

	/**
	 * Passes NetType, cameraId and hkid, but not the terminal objects that goHostParameter
	 * forwards.
	 */
	private void setAPNs() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.putExtras(mBundle);
		intent.setClass(MoreSetting.this, APNSetActivity.class);
		startActivity(intent);
	}

	/**
	 * Stores the checkbox state locally only, with no device command; deleting first keeps at most
	 * one OpenTemp row per camera, which getBooleanOpen reads on the next refresh.
	 */
	private void instertTemp() {
		
		Main.deviceDb.delete("OpenTemp", "cameraId=?",
					new String[] { cameraId });

		String Isopen;
		
		if(openTemp.isChecked()){
			Isopen = "1";
		}else{
			Isopen = "0";
		}
		ContentValues values = new ContentValues();
		values.put("Isopen", Isopen);
		values.put("cameraId", cameraId);
		Main.deviceDb.insert("OpenTemp", null, values);
	}

	/**
	 * Sends the delete command only after the user confirms; the negative button just closes the
	 * dialog.
	 */
	private void delTiming(final String delCommand) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreSetting.this);
		builder.setMessage(R.string.confirm_delete);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						makeStates(delCommand);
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
	 * timingCommand must already be set by onClick; the chosen value is kept in timings so the
	 * receiver can store it once the device answers.
	 */
	private void showTiming(String title) {
		TimeDialog dialog = new TimeDialog(MoreSetting.this,
				new TimeDialog.OnOKListener() {
					@Override
					public void getDialogValue(String value) {
						timings = value;
						makeStates(timingCommand + timings);
					}
				});
		dialog.setTitle(title);
		dialog.show();
		// Applied after show; tapping outside does not cancel the time dialog.
		dialog.setCanceledOnTouchOutside(false);
	}

	private void showDelayArmTime() {

		AlertDialog.Builder builder = new AlertDialog.Builder(MoreSetting.this);

		builder.setTitle(R.string.arm_time);

		// Offers 0 to 90 inclusive, and the item index equals its number: tapping the item at
		// index 45 sends "setDelay0,45" and keeps "45" in delays.
		final String[] time = new String[91];
		for (int i = 0; i < 91; i++) {
			time[i] = new StringBuilder().append(i).toString();
		}
		builder.setItems(time, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delayCommand = "setDelay0,";
				delays = time[which];
				makeStates(delayCommand + delays);
			}
		});

		builder.show();
	}

	private void showDelaySosTime() {

		AlertDialog.Builder builder = new AlertDialog.Builder(MoreSetting.this);

		builder.setTitle(R.string.alarm_time);

		// Offers 0 to 30 inclusive; tapping index 10 sends "setDelay1,10".
		final String[] time = new String[31];
		for (int i = 0; i < 31; i++) {
			time[i] = new StringBuilder().append(i).toString();
		}
		builder.setItems(time, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delayCommand = "setDelay1,";
				delays = time[which];
				makeStates(delayCommand + delays);
			}
		});

		builder.show();
	}

	private void showAlarmSwitch() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreSetting.this);
		builder.setTitle(R.string.select_type); // 设置对话框的标题
		String[] choose = {
				getResources().getString(R.string.dual_alarm),
				getResources().getString(R.string.wifi_alarm)};
		// A one-element array lets the item listener change the selection from inside the
		// anonymous class; the choice is only applied and sent on OK, and Cancel leaves
		// alarmchoose as it was.
		final int[] picked = { alarmchoose };
		builder.setSingleChoiceItems(choose, alarmchoose - 1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("选择..." + which);
						picked[0] = which + 1;
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alarmchoose = picked[0];
						System.out.println("HHHH..." + alarmchoose);
						makeStates("alarmMod" + alarmchoose);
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
	 * Edits the host id in a custom dialog that is 10/11 of the screen width, e.g. 1080 px gives
	 * 10800 / 11 = 981 px with integer division.
	 */
	private void showHostID() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		final Dialog editDialog = new Dialog(MoreSetting.this, R.style.dialog);
		editDialog.setContentView(R.layout.midifydialog);
		WindowManager.LayoutParams params = editDialog.getWindow()
				.getAttributes();
		params.width = screenWidth * 10 / 11;
		final EditText hostIdEdit = (EditText) editDialog.getWindow()
				.findViewById(R.id.edit);
		TextView positiveText = (TextView) editDialog.getWindow().findViewById(
				R.id.ok);
		TextView negativeText = (TextView) editDialog.getWindow().findViewById(
				R.id.exit);

		TextView dialogTitle = (TextView) editDialog.getWindow().findViewById(
				R.id.dialog_title);
		dialogTitle.setText(R.string.input_host_id);
		hostIdEdit.setText(mHostId.getText().toString());
		// The edit box holds the same text as mHostId, so this puts the cursor at its end.
		hostIdEdit.setSelection(mHostId.length());
		hostIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		positiveText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hostId = hostIdEdit.getText().toString().trim();
				// Only exactly 8 characters after trimming are sent, as "setHosid" plus the id;
				// any other length shows a toast and leaves the dialog open.
				if (hostId.length() == 8) {
					makeStates("setHosid" + hostId);
					editDialog.dismiss();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.length_eight, Toast.LENGTH_SHORT).show();
				}

			}
		});
		negativeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (editDialog.isShowing()) {
					editDialog.dismiss();
				}
			}
		});
		editDialog.show();
	}

	/**
	 * Unlike setAPNs, forwards the terminal object matching the connection type as well.
	 */
	protected void goHostParameter() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		if (IsOnline) {
			mBundle.putSerializable("onlineVideos", onlinePlayActivity);
		} else {
			mBundle.putSerializable("lanVideos", lanPlayActivity);
		}
		intent.putExtras(mBundle);
		intent.setClass(MoreSetting.this, HostParameterActivity.class);
		startActivity(intent);

	}

	/**
	 * Gatekeeper for every command: nothing is sent without a network, and in WAN mode also not
	 * while Consts.OnlineState is false; LAN mode skips the host-online check. Each refusal shows
	 * a toast.
	 */
	private void makeStates(final String command) {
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

	/**
	 * Wraps the command as "devParam=" + command + ";", e.g. "setDelay1,10" becomes
	 * "devParam=setDelay1,10;". If Main.ServiceCall is null nothing is sent and no progress dialog
	 * appears.
	 */
	private void sendCommands(final String command) {
		if (Main.ServiceCall != null) {
			Consts.send = true;
			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId, "devParam=" + command
						+ ";", 0);
			} else {
				Main.ServiceCall.LanSendData(hkid, "devParam=" + command + ";",
						0);
			}

			// A new dialog is created for each send; the receiver only looks at the newest one
			// through infoDialogs.
			infoDialogs = new ProgressDialog(MoreSetting.this);
			infoDialogs.setMessage(getResources().getString(
					R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			if (mHandler != null) {
				// Cancels the timeout of any earlier command so only the latest send can report
				// failure.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If the receiver already handled the reply the dialog is gone and no
						// failure toast is shown.
						if (infoDialogs.isShowing()) {
							infoDialogs.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Wifi_send_failure,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, 15 * 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending timeout so it does not run on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}

	/**
	 * Opens the phone-call screen for this camera only when typeSwitch is 3; CLEAR_TOP brings an
	 * existing PhoneCall instance forward instead of stacking a new one.
	 */
	private void goPhoneCall() {
		if (typeSwitch == 3) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.setClass(this, PhoneCall.class);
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
	 * Handles "newmsgs" strings from the device. Command replies are matched by exact text
	 * ("setTimer", "setDelay", "setHosid", "alarmMod") or by the "checkMor" prefix, and only while
	 * the progress dialog is showing.
	 */
	class MoreSettingReceiver extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			String message = extras.getString("newmsgs");
			if (message == null || message.length() < 8) {
				return;
			}
			// Safe because shorter messages returned above; used only by the checkMor branch.
			String checkMors = message.substring(0, 8);

			// A 35-character message whose first 9 characters equal cameraId and whose characters
			// 10 to 17 read "devAlarm" triggers goPhoneCall, whether or not a command is pending.
			if (message.length() == 35) {
				String checkalarm = message.substring(10, 18);
				String cameraIds = message.substring(0, 9);
				if (checkalarm.equals("devAlarm") && cameraIds.equals(cameraId)) {
					goPhoneCall();
				}
			}

			if (infoDialogs != null && Main.deviceDb != null) {
				// The reply says only "setTimer", so which timer and whether it was a delete come
				// from timingCommand and delTiming saved at send time.
				if (infoDialogs.isShowing() && message.equals("setTimer")) {
					infoDialogs.dismiss();
					if (delTiming) {
						if (timingCommand.equals("setTimer0")) {
							armTiming = "-1:-1";
							Main.deviceDb.delete("TimingArm", "cameraId=?",
									new String[] { String.valueOf(cameraId) });
						} else {
							disarmTiming = "-1:-1";
							Main.deviceDb.delete("TimingDisarm", "cameraId=?",
									new String[] { String.valueOf(cameraId) });
						}

						showMoreMessage();
						Toast.makeText(
								getApplicationContext(),
								R.string.successful_delete, Toast.LENGTH_SHORT)
								.show();
					} else {
						// Delete then insert keeps one row per camera, holding the time saved in
						// timings.
						if (timingCommand.equals("setTimer0,")) {
							Main.deviceDb.delete("TimingArm", "cameraId=?",
									new String[] { cameraId });
							insertArmTime(cameraId, timings);
						} else {
							Main.deviceDb.delete("TimingDisarm", "cameraId=?",
									new String[] { cameraId });
							insertDisarmTime(cameraId, timings);
						}
						showMoreMessage();
						Toast.makeText(getApplicationContext(),
								R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
								.show();
					}
				}

				if (infoDialogs.isShowing() && message.equals("setDelay")) {
					infoDialogs.dismiss();
					// delayCommand decides whether the arm delay or the alarm delay table receives
					// delays.
					if (delayCommand.equals("setDelay0,")) {
						Main.deviceDb.delete("DelayArm", "cameraId=?",
								new String[] { cameraId });
						insertdArmTime(cameraId, delays);
					} else {
						Main.deviceDb.delete("DelaySos", "cameraId=?",
								new String[] { cameraId });
						insertdSosTime(cameraId, delays);
					}
					showMoreMessage();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}

				if (infoDialogs.isShowing() && message.equals("setHosid")) {
					infoDialogs.dismiss();
					// update only changes an existing Firmware row for this camera; no row is
					// inserted if none exists.
					inserthostID(hostId);
					showMoreMessage();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}

				if (infoDialogs.isShowing() && message.equals("alarmMod")) {
					infoDialogs.dismiss();
					// Replaces the stored channel for this camera with the confirmed alarmchoose.
					new AlarmChannel().DelChannel(MoreSetting.this, cameraId);
					new AlarmChannel(getApplicationContext(), alarmchoose + "",
							cameraId).insert();
					showMoreMessage();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
				// Full status reply: after the 8-character prefix, comma-separated fields are arm
				// timer, disarm timer, arm delay, alarm delay and alarm channel. For example
				// "checkMor-1:-1,-1:-1,30,10,2" stores both timers as unset, delays 30 and 10, and
				// channel 2 (wifi alarm).
				if (infoDialogs.isShowing() && message.length() > 9
						&& checkMors.equals("checkMor")) {
					infoDialogs.dismiss();
					// Clears the four timer and delay tables for this camera before inserting only
					// the fields the reply carries.
					deleteAll();

					final String[] timing = message.substring(8,
							message.length()).split(",");
					// Both timers are stored together, so a payload with one field stores neither.
					if (timing.length > 1) {
						String armTime = timing[0];
						insertArmTime(cameraId, armTime);

						String disarmTime = timing[1];
						insertDisarmTime(cameraId, disarmTime);

					}

					if (timing.length > 2) {
						String dArmTime = timing[2];
						insertdArmTime(cameraId, dArmTime);
					}

					if (timing.length > 3) {
						String dSosTime = timing[3];
						insertdSosTime(cameraId, dSosTime);
					}
					if (timing.length > 4) {
						// The channel is replaced only when the fifth field is all digits;
						// otherwise the old channel row stays.
						if (timing[4].matches("^[0-9]+$")) {
							new AlarmChannel().DelChannel(MoreSetting.this,
									cameraId);
							new AlarmChannel(getApplicationContext(),
									timing[4], cameraId).insert();
						}
					}

					showMoreMessage();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Removes this camera's rows from the four timer and delay tables; OpenTemp, Firmware and the
	 * alarm channel are not touched.
	 */
	protected void deleteAll() {
		if (Main.deviceDb != null) {
			Main.deviceDb.delete("TimingArm", "cameraId=?",
					new String[] { cameraId });
			Main.deviceDb.delete("TimingDisarm", "cameraId=?",
					new String[] { cameraId });
			Main.deviceDb.delete("DelayArm", "cameraId=?",
					new String[] { cameraId });
			Main.deviceDb.delete("DelaySos", "cameraId=?",
					new String[] { cameraId });
		}
	}

	/**
	 * The insert helpers never remove old rows; callers delete first so each camera keeps one row
	 * per table.
	 */
	public void insertArmTime(String deviceId, String armTimes) {
		ContentValues values = new ContentValues();
		values.put("timingarm", armTimes);
		values.put("cameraId", deviceId);
		Main.deviceDb.insert("TimingArm", null, values);
	}

	public void insertDisarmTime(String deviceId, String disarmTime) {
		ContentValues values = new ContentValues();
		values.put("disarm", disarmTime);
		values.put("cameraId", deviceId);
		Main.deviceDb.insert("TimingDisarm", null, values);
	}

	private void insertdArmTime(String deviceId, String delayArm) {
		ContentValues values = new ContentValues();
		values.put("delayArm", delayArm);
		values.put("cameraId", deviceId);
		Main.deviceDb.insert("DelayArm", null, values);
	}

	private void insertdSosTime(String deviceId, String SosTime) {
		ContentValues values = new ContentValues();
		values.put("delaySos", SosTime);
		values.put("cameraId", deviceId);
		Main.deviceDb.insert("DelaySos", null, values);
	}

	public void inserthostID(String hostID) {
		ContentValues values = new ContentValues();
		values.put("hostId", hostID);
		Main.deviceDb.update("Firmware", values, "cameraId=?",
				new String[] { cameraId });
	}

	/**
	 * Loads the four cached values with full-table scans filtered by cameraId in Java; within each
	 * table the last matching row wins and a field is left unchanged when no row matches.
	 */
	public void getMessage() {
		Cursor cursor;
		if (Main.deviceDb != null) {
			cursor = Main.deviceDb.query("TimingArm", null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String timingarm = cursor.getString(cursor
							.getColumnIndex("timingarm"));
					if (deviceId.equals(cameraId)) {
						armTiming = timingarm;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			cursor = Main.deviceDb.query("TimingDisarm", null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String disarm = cursor.getString(cursor
							.getColumnIndex("disarm"));
					if (deviceId.equals(cameraId)) {
						disarmTiming = disarm;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			cursor = Main.deviceDb.query("DelayArm", null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String delayArm = cursor.getString(cursor
							.getColumnIndex("delayArm"));
					if (deviceId.equals(cameraId)) {
						dArmTime = delayArm;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			cursor = Main.deviceDb.query("DelaySos", null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String delaySos = cursor.getString(cursor
							.getColumnIndex("delaySos"));
					if (deviceId.equals(cameraId)) {
						dSosTime = delaySos;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Registers a new receiver on each resume, so device replies are only handled while this
	 * screen is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		msettingReceiver = new MoreSettingReceiver();
		registerReceiver(msettingReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; replies arriving while paused are lost and the
		// pending dialog then times out.
		if (msettingReceiver != null) {
			unregisterReceiver(msettingReceiver);
		}
	}

}
