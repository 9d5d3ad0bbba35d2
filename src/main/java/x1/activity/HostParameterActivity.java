/*
 * Shows a host device's firmware details (host id, host version, GSM version, IMEI, software
 * version), cached per cameraId in the Firmware table of Main.deviceDb, and lets the user refresh
 * them, change the IMEI, reset the host over the network or reset it by SMS. Each network action
 * passes through makeStates, which checks connectivity and, for WAN hosts, Consts.OnlineState.
 * sendCommands then wraps the command as "devParam=<command>;", sends it by cameraId over WAN or
 * by hkid over LAN, and shows a progress dialog that fails after 15 seconds. Replies arrive as
 * broadcasts to HostParameterReceiver, which is registered only between onResume and onPause. The
 * receiver matches each reply against the showing dialog, updates the table and redraws through
 * showMessage.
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
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

public class HostParameterActivity extends SmsActivity implements View.OnClickListener {
	private TextView hostId, hostVersion, gsmVersion, imei, softwareVersion;
	/**
	 * Values copied from the Firmware row whose cameraId matches; they stay null until such a row
	 * has been read.
	 */
	private String hostIds = null, hostVersions = null, gsmVersions = null,
			imeis = null, softwareVersions = null;
	private RelativeLayout serviceCentre;
	private LinearLayout resetSys, gsmImei, smsResetsys;
	/**
	 * imeiId keeps the last IMEI sent, so the receiver can store it once the host confirms
	 * "modiIMEI".
	 */
	private String cameraId, imeiId;
	private ImageView checkwire;
	private Handler mHandler = new Handler();
	private ProgressDialog infoDialogs;
	/**
	 * Taken from the "NetType" extra: true sends by cameraId over WAN and needs
	 * Consts.OnlineState, false sends by hkid over LAN.
	 */
	private boolean IsOnline = true;
	private int hkid = 0;
	/**
	 * Times of the first and second taps on the IMEI row, used only by modifyIMEI.
	 */
	private long exitTime = 0, exitTimes = 0;
	private IntentFilter intentFilter;
	private HostParameterReceiver parametReceiver;
    /**
     * Read from the "TypeSwitchFlag" preferences with default 2; only the value 3 lets an alarm
     * broadcast open PhoneCall.
     */
    private int typeSwitch = 1;
    /**
     * Only the one matching IsOnline is read from the intent; it is passed on to PhoneCall
     * unchanged.
     */
    private Terminal onlinePlayActivity = null;
    private TerminalLan lanPlayActivity = null;
    private SharedPreferences alarmTypeFlag = null;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	super.setContentView(R.layout.activity_parameter);		
		init();
	}

	/**
	 * Shows the cached firmware first, then queries the host at once, so stored values stay on
	 * screen until a fresh reply replaces them.
	 */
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
		hostId = (TextView) findViewById(R.id.host_ids);
		hostVersion = (TextView) findViewById(R.id.host_version);
		gsmVersion = (TextView) findViewById(R.id.gsm_version);
		imei = (TextView) findViewById(R.id.imeis);
		softwareVersion = (TextView) findViewById(R.id.software_version);
		serviceCentre = (RelativeLayout) findViewById(R.id.service_centre);
		gsmImei = (LinearLayout) findViewById(R.id.gsm_imei);
		resetSys = (LinearLayout) findViewById(R.id.resetSys);
		smsResetsys = (LinearLayout) findViewById(R.id.sms_resetsys);
		checkwire = (ImageView) findViewById(R.id.check_parameter);
		checkwire.setOnClickListener(this);
		serviceCentre.setOnClickListener(this);
		gsmImei.setOnClickListener(this);
		resetSys.setOnClickListener(this);
		smsResetsys.setOnClickListener(this);
		showMessage();

		makeStates("firmWare");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_parameter:
			makeStates("firmWare");
			break;
		case R.id.gsm_imei:
			modifyIMEI();
			break;
		case R.id.service_centre:
			goGsmCentre();
			break;
		case R.id.resetSys:
			showReset();
			break;
		case R.id.sms_resetsys:
			smsResetDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * The SIM number is looked up once, when the dialog is built. A null number only shows a
	 * toast. The success toast appears once the message is handed to SmsManager, not on delivery;
	 * sendIntents and backIntents come from SmsActivity.
	 */
	private void smsResetDialog() {
		final String phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);
		AlertDialog.Builder smsBuilder = new AlertDialog.Builder(this);
		smsBuilder.setMessage(R.string.sms_restore_dialog);
		smsBuilder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (phone == null) {
							Toast.makeText(getApplicationContext(),
									R.string.add_sim_first, Toast.LENGTH_SHORT)
									.show();
						} else {
							SmsManager smsManager = SmsManager.getDefault();
							smsManager.sendTextMessage(phone,
									null, "0#075525911778*", sendIntents,
									backIntents);
							Toast.makeText(getApplicationContext(),
									R.string.gsm_send_suc, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		smsBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		smsBuilder.show();
	}

	/**
	 * The IMEI dialog opens only on a third tap that comes within 2 seconds of both earlier taps.
	 * Example: taps at 10000, 10500 and 11000 ms set exitTime, then exitTimes, then open the
	 * dialog. A third tap at 12100 instead finds exitTime 2100 ms old and starts the count again.
	 */
	private void modifyIMEI() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
		} else if ((System.currentTimeMillis() - exitTimes) > 2000) {
			exitTimes = System.currentTimeMillis();
		} else {
			showImeiDialog();
		}
	}

	private void showImeiDialog() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final Dialog editDialog = new Dialog(this, R.style.dialog);
		editDialog.setContentView(R.layout.midifydialog);

		WindowManager.LayoutParams params = editDialog.getWindow().getAttributes();
		// Dialog width is ten elevenths of the screen width, using integer division: a 1080 px
		// screen gives 10800 / 11 = 981 px.
		params.width = screenWidth * 10 / 11;
		final EditText imeiEdit = (EditText) editDialog.getWindow().findViewById(R.id.edit);
		TextView positiveText = (TextView) editDialog.getWindow().findViewById(R.id.ok);
		TextView negativeText = (TextView) editDialog.getWindow().findViewById(R.id.exit);
		TextView dialogTitle = (TextView) editDialog.getWindow().findViewById(R.id.dialog_title);
		dialogTitle.setText(R.string.input_imei);
		imeiEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		positiveText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				imeiId = imeiEdit.getText().toString().trim();
				// Only exactly 15 characters are sent. The dialog closes right after sending, and
				// imeiId is kept for the receiver.
				if (imeiId.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							R.string.imei_not_blank, Toast.LENGTH_SHORT).show();
				} else if (imeiId.length() == 15) {
					makeStates("modiIMEI" + imeiId);
					editDialog.dismiss();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.imei_is_fifth, Toast.LENGTH_SHORT).show();
				}
			}
		});
		negativeText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (editDialog.isShowing())
					editDialog.dismiss();
			}
		});
		editDialog.show();
	}

	private void showReset() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.confirm_reset);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						makeStates("resetSys");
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
	 * LAN hosts skip the Consts.OnlineState check. Any refusal only shows a toast, so no progress
	 * dialog is opened.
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

	/**
	 * Nothing is sent and no dialog appears while Main.ServiceCall is null. Each call builds a new
	 * dialog and clears earlier handler callbacks, so only the newest 15-second timeout stays
	 * pending.
	 */
	private void sendCommands(String command) {
		if (Main.ServiceCall != null) {
			Consts.send = true;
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
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// When the receiver has already dismissed the dialog for a matching reply,
						// this check makes the timeout do nothing.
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
	 * Hands the same network mode and host identifiers to GsmCentre so it can address the same
	 * host.
	 */
	protected void goGsmCentre() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.putExtras(mBundle);
		intent.setClass(this, GsmCentre.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending timeout so it cannot touch the dialog or show a toast after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}
	  /**
	   * FLAG_ACTIVITY_CLEAR_TOP brings an existing PhoneCall to the front and finishes the
	   * activities above it in the task.
	   */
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
	 * Removes every Firmware row for this cameraId, so the insert that follows in the receiver
	 * leaves a single row.
	 */
	protected void deleteAll() {
		if (Main.deviceDb != null) {
			String whereClause = "cameraId=?";
			String[] whereArgs = { cameraId };
			Main.deviceDb.delete("Firmware", whereClause, whereArgs);
		}
	}

	/**
	 * When no row matches, readFirmware leaves the fields unchanged, so the views show the
	 * previous values (null at start).
	 */
	public void showMessage() {
		readFirmware();
		hostId.setText(hostIds);
		hostVersion.setText(hostVersions);
		gsmVersion.setText(gsmVersions);
		imei.setText(imeis);
		softwareVersion.setText(softwareVersions);
	}

	/**
	 * Scans the whole table and keeps the last row whose cameraId matches.
	 */
	private void readFirmware() {
		if (Main.deviceDb != null) {

			Cursor cursor = Main.deviceDb.query("Firmware", null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String DeviceId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String hostId = cursor.getString(cursor
							.getColumnIndex("hostId"));
					String hostVersion = cursor.getString(cursor
							.getColumnIndex("hostVersion"));
					String gsmVersion = cursor.getString(cursor
							.getColumnIndex("gsmVersion"));
					String imei = cursor
							.getString(cursor.getColumnIndex("imei"));
					String softwareVersion = cursor.getString(cursor
							.getColumnIndex("softwareVersion"));
					// ——》验证当前设备ID
					if (DeviceId.equals(cameraId)) {
						hostIds = hostId;
						hostVersions = hostVersion;
						gsmVersions = gsmVersion;
						imeis = imei;
						softwareVersions = softwareVersion;
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered on pause, so replies that
		// arrive while paused are missed and the pending dialog then times out.
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		parametReceiver = new HostParameterReceiver();
		registerReceiver(parametReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (parametReceiver != null) {
			unregisterReceiver(parametReceiver);
		}
	}

	class HostParameterReceiver extends BroadcastReceiver {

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
			// The first eight characters are compared with the "firmWare" prefix; shorter messages
			// are compared whole.
			String firmWare = message.length() >= 8 ? message.substring(0, 8)
					: message;
		       // An alarm is a 35-character message whose characters 0-8 equal cameraId and whose
		       // characters 10-17 read "devAlarm". This check runs even when no command is
		       // pending.
		       if (message.length() == 35) {
		    	   String checkalarm = message.substring(10, 18);
					String cameraIds = message.substring(0, 9);
					if (checkalarm.equals("devAlarm")&&cameraIds.equals(cameraId)) {
						goPhoneCall();
					}
		    	}
			// Every reply branch below needs the progress dialog to be showing, so replies that
			// come after a timeout, or with no command sent, are ignored.
			if(infoDialogs!=null)
			{
			if (Main.deviceDb != null) {
				if (infoDialogs.isShowing() && message.length() > 9) {
					if (firmWare.equals("firmWare")) {
						infoDialogs.dismiss();
						deleteAll();
						int allmessageLength = message.length();
						// Everything after the eight-character prefix is split on commas. Example:
						// "firmWareH1,V2,G3,123456789012345,S5" gives five fields, with the IMEI
						// in the fourth.
						String allmessage = message.substring(8,
								allmessageLength);
						String[] strm = allmessage.split(",");
						// A row is stored only when there are at least five fields and the IMEI
						// field is not empty.
						if (strm.length > 4 && !strm[3].isEmpty()) {
							String hostIdss = strm[0];
							String hostVersionss = strm[1];
							String gsmVersionss = strm[2];
							String imeiss = strm[3];
							String softwareVersionss = strm[4];
							ContentValues values = new ContentValues();
							values.put("hostId", hostIdss);
							values.put("hostVersion", hostVersionss);
							values.put("gsmVersion", gsmVersionss);
							values.put("cameraId", cameraId);
							values.put("imei", imeiss);
							values.put("softwareVersion", softwareVersionss);
							Main.deviceDb.insert("Firmware", null, values);
							showMessage();
							Toast.makeText(getApplicationContext(),
									R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				// The IMEI confirmation must be exactly "modiIMEI". It updates only an existing
				// row for this cameraId, with the imeiId kept from the dialog.
				if (infoDialogs.isShowing() && message.equals("modiIMEI")) {
					infoDialogs.dismiss();
					ContentValues values = new ContentValues();
					values.put("imei", imeiId);
					String whereClause = "cameraId=?";
					String[] whereArgs = { cameraId };
					Main.deviceDb.update("Firmware", values, whereClause,
							whereArgs);
					showMessage();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
				// The reset confirmation only closes the dialog; the cached firmware row is left
				// as it is.
				if (infoDialogs.isShowing() && message.equals("resetSys")) {
					infoDialogs.dismiss();

					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
			}
		}
		}

	}

}
