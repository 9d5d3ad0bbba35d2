/*
 * Edits one alarm-clock entry for a device, sends it as a command, and stores it locally once the
 * device confirms. init reads the current time, repeat days and target from the launching Intent
 * into fields. The hour and minute pickers and the day dialog then update those fields. Tapping
 * save turns them into an "alarmClk..." string, which makeStates gates on connectivity and
 * sendCommands sends over WAN or LAN while a progress dialog waits. AlarmSettingReceiver,
 * registered only between onResume and onPause, takes the device's reply, inserts the row and
 * closes the screen; otherwise a 15-second timer reports failure.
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
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;

public class AlarmSetting extends SmsActivity implements NumberPicker.Formatter,
		NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener, View.OnClickListener {
	private NumberPicker hourPicker, minutePicker;
	/**
	 * Hour and minute currently chosen. They are set from timeValue by initTime and afterwards
	 * only by onValueChange.
	 */
	private int hour = 0, fen = 0;	
	/**
	 * Repeat days in Monday-to-Sunday order, matching allWeeks; all seven stay on when the Intent
	 * carries no day string.
	 */
	private boolean[] selected = { true, true, true, true, true, true, true };
	private String[] allWeeks = null;
	private TextView dataValues, saveText;
	private String weekData;
	private CheckBox alarmCheck;
	private LinearLayout week;
	private AlarmSettingReceiver alarmSetReceiver;
	private IntentFilter intentFilter;
	/**
	 * Holds the incoming day bit string from the Intent and, after save, the seven-digit string
	 * that was sent and later stored as the "date" column.
	 */
	private String sbCommand;
	private String timeValue = "00:00";
	private String cameraId;
	/**
	 * True sends by cameraId over the WAN path, false sends by hkid over the LAN path.
	 */
	private boolean IsOnline = true;
	private String dataValue;
	private int hkid = 0;
	private String timeCommand;
	/**
	 * 1 when the alarm checkbox is ticked at save, 2 otherwise; written into both the command and
	 * the stored row.
	 */
	private int state;
	private int groupNumber = 0;
	private Handler mHandler = new Handler();
	private ProgressDialog infoDialogs = null;

	private void init() {
		allWeeks = new String[] { getResources().getString(R.string.monday),
				getResources().getString(R.string.tuesday),
				getResources().getString(R.string.wednesday),
				getResources().getString(R.string.thursday),
				getResources().getString(R.string.friday),
				getResources().getString(R.string.saturday),
				getResources().getString(R.string.sunday) };
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType", true);		
		hkid = intent.getIntExtra("hkid", 0);
		timeValue = intent.getStringExtra("timeValue");
		dataValue = intent.getStringExtra("dataValue");
		groupNumber = intent.getIntExtra("groupNumber", 0);
		sbCommand = intent.getStringExtra("weekCommnd");
		if (sbCommand != null) {
			// The day string is read as base 2, so its last digit becomes Sunday and the seventh
			// from last becomes Monday; "1000001" gives 65 and selects Monday and Sunday. The
			// value must fit a signed byte or parseByte throws.
			selected = getBooleanArray(Byte.parseByte(sbCommand, 2));
		}

		// Must run before the pickers receive hour and fen below.
		initTime();
		hourPicker = (NumberPicker) findViewById(R.id.hourpicker);
		minutePicker = (NumberPicker) findViewById(R.id.minuteicker);		
		// Keeps the pickers' inner text fields from taking focus, so values are chosen by
		// scrolling rather than typing.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);		
		hourPicker.setFormatter(this);
		hourPicker.setOnValueChangedListener(this);
		hourPicker.setOnScrollListener(this);
		// The range is set before setValue so the value from initTime is placed within 0..23, and
		// within 0..59 for minutes.
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hour);

		minutePicker.setFormatter(this);
		minutePicker.setOnValueChangedListener(this);
		minutePicker.setOnScrollListener(this);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(fen);

		dataValues = (TextView) findViewById(R.id.data_clock);
		dataValues.setText(dataValue);

		week = (LinearLayout) findViewById(R.id.week);
		saveText = (TextView) findViewById(R.id.text_save);
		alarmCheck = (CheckBox) findViewById(R.id.alarm_check);

		week.setOnClickListener(this);
		saveText.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_alarmsetting);
		init();
	}

	private void initTime() {
		// Accepts only the exact "HH:MM" shape with digits at positions 0-1 and 3-4; "07:30" gives
		// hour 7 and fen 30, while null or any other shape leaves both at 0.
		if (timeValue != null && timeValue.length() == 5) {
			String hourStr = timeValue.substring(0, 2);
			String fenStr = timeValue.substring(3, 5);
			if (hourStr != null && fenStr != null
					&& hourStr.matches("^[0-9]+$") && fenStr.matches("^[0-9]+$")) {
				hour = Integer.parseInt(hourStr);
				fen = Integer.parseInt(fenStr);
			}
		}
	}

	/**
	 * Decodes the low seven bits of b, writing bit 0 to index 6 (Sunday) and moving leftward, so
	 * index 0 (Monday) takes bit 6; bit 7 is ignored.
	 */
	private boolean[] getBooleanArray(byte b) {
		boolean[] array = new boolean[7];
		for (int i = 6; i >= 0; i--) {
			array[i] = (b & 1) == 1;
			b >>= 1;
		}
		return array;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.week:
			showWeeks();
			break;

		case R.id.text_save:
			// Example: group 2, box ticked, every day on, 07:30 gives "alarmClk" + "2" + "1" +
			// "1111111" + "07:30" = "alarmClk21111111107:30", with no separators between parts.
			sbCommand = toSendString(selected).toString();
			// Uses the picker-tracked values, which still hold the Intent time if the user never
			// scrolled.
			timeCommand = intToString(hour, fen);
			if (alarmCheck.isChecked()) {
				state = 1;
			} else {
				state = 2;
			}
			makeStates("alarmClk" + groupNumber + state + sbCommand
					+ timeCommand);
			break;

		default:
			break;
		}
	}

	/**
	 * Ticking a day writes straight into selected, so changes persist even if the dialog is
	 * dismissed without confirming; confirm only refreshes the label.
	 */
	private void showWeeks() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.repeat);	
		final StringBuffer sb = new StringBuffer(100);
		builder.setMultiChoiceItems(allWeeks, selected,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						selected[which] = isChecked;
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// sb is shared across confirm presses, so it is cleared before the
						// space-separated list of ticked day names is rebuilt.
						sb.delete(0, sb.length());
						for (int i = 0; i < selected.length; i++) {
							if (selected[i]) {
								sb.append(allWeeks[i] + " ");
							}
						}
						weekData = sb.toString();
						dataValues.setText(weekData);
					}
				});
		builder.show();
	}

	/**
	 * Zero-pads each part to two digits, so (7, 5) gives "07:05".
	 */
	protected String intToString(int hours, int fens) {
		String hourStr = String.valueOf(hours);
		if (hours < 10) {
			hourStr = "0" + hourStr;
		}
		String fenStr = String.valueOf(fens);
		if (fens < 10) {
			fenStr = "0" + fenStr;
		}
		return hourStr + ":" + fenStr;
	}

	/**
	 * Writes one '1' or '0' per day, Monday first, giving the seven-digit form that
	 * getBooleanArray decodes back into the same array.
	 */
	protected StringBuffer toSendString(boolean[] bools) {
		StringBuffer sbBool = new StringBuffer(100);
		for (boolean bool : bools) {
			int i = 0;
			i = i << 1;
			i = bool ? 1 : 0;
			sbBool.append(i + "");
		}
		return sbBool;
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case R.id.hourpicker:
			hour = newVal;
			break;

		case R.id.minuteicker:
			fen = newVal;
			break;

		default:
			break;
		}
	}

	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered in onPause, so replies are
		// handled only while this screen is in front.
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		alarmSetReceiver = new AlarmSettingReceiver();
		registerReceiver(alarmSetReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (alarmSetReceiver != null) {
			unregisterReceiver(alarmSetReceiver);
		}
	}

	private void makeStates(String command) {
		// Nothing is sent without a network. In WAN mode Consts.OnlineState must also be true,
		// while LAN mode skips that check; each refusal is shown as a toast.
		boolean b = AppApplication.getInstance().isNetwork(AlarmSetting.this);
		if (b) {
			if (IsOnline) {
				if (Consts.OnlineState) {
					sendCommands(command);
				} else {
					Toast.makeText(getApplicationContext(), R.string.host_offline,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				sendCommands(command);
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void sendCommands(String command) {
		// When Main.ServiceCall is null, nothing is sent and no dialog appears. The payload is
		// framed as "devParam=<command>;".
		if (Main.ServiceCall != null) {
			Consts.send = true;
			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId, "devParam=" + command + ";", 0);
			} else {
				Main.ServiceCall.LanSendData(hkid, "devParam=" + command + ";", 0);
			}
			infoDialogs = new ProgressDialog(this);
			infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			if (mHandler != null) {
				// Clearing pending callbacks leaves only the newest timeout. The runnable reads
				// infoDialogs when it runs, so after 15000 ms it checks the latest dialog; if that
				// dialog is still showing, it is closed with a failure toast.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (infoDialogs.isShowing()) {
							infoDialogs.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Wifi_send_failure, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, 15000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending timeout so it cannot fire after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}

	class AlarmSettingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getExtras().getString("newmsgs");
			if (infoDialogs != null && Main.deviceDb != null) {
				// A reply counts only while the progress dialog is showing and "newmsgs" equals
				// "alarmClk". Replies arriving after the timeout closed the dialog store nothing.
				if (infoDialogs.isShowing() && message.equals("alarmClk")) {
					infoDialogs.dismiss();
					// Stores the values captured at save time, so the AlarmClock row matches what
					// was sent.
					ContentValues values = new ContentValues();
					values.put("state", state);
					values.put("cameraId", cameraId);
					values.put("date", sbCommand);
					values.put("time", timeCommand);
					values.put("groupNumber", groupNumber);
					Main.deviceDb.insert("AlarmClock", null, values);
					Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}
}
