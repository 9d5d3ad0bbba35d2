/*
 * Lets the user view, add, change and delete up to five alarm phone numbers for one device, held
 * as rows with serialNumber 11 to 15 in the AlarmNumber table, and keeps them in step with the
 * device. Each edit or query becomes a "devParam=<command>;" string sent through Main.ServiceCall,
 * over WAN by cameraId or over LAN by hkid, while a progress dialog waits up to 15 seconds.
 * PhoneSettingReceiver, registered in onResume and unregistered in onPause, turns the device's
 * broadcast replies into table changes and then redraws the slots. When the network or host is
 * unavailable, or a send times out on a dual-alarm device, gsmDialog offers to send the same
 * command by SMS to the host's number. The fields serialNumber, telNumber, IsDels, Isempty and
 * gsmCommand carry the pending operation from the click to the reply.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Global.AlarmChannel;
import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

public class PhoneSettingActivity extends SmsActivity implements
		OnClickListener {

	private LinearLayout numberOne;
	private LinearLayout numberTwo;
	private LinearLayout numberThree;
	private LinearLayout numberFour;
	private LinearLayout numberFive;  
	private TextView telOne;          
	private TextView telTwo;        
	private TextView telThree;
	private TextView telFour;
	private TextView telFive;    
	private RelativeLayout delOne;    
	private RelativeLayout delTwo;
	private RelativeLayout delThree;
	private RelativeLayout delFour;
	private RelativeLayout delFive;
	private int screenWidth;
	/**
	 * Null marks a plain number query rather than an edit; makeStates then shows a toast on
	 * failure instead of offering the SMS route.
	 */
	private String gsmCommand = null;
 	private Dialog sendTelDialog;
	private String telNumber;
	private EditText edit;
	private String cameraId;
	private Dialog gsmDialog = null;
	private ProgressDialog infoDialogs = null;
	private ImageView checkPhone;
	private String phone;
	private boolean IsOnline = true;
	/**
	 * Set by the click handlers; after an SMS send, true makes gsmDialog delete the slot's row and
	 * false makes it insert one.
	 */
	private boolean IsDels = false;
	/**
	 * Records whether the slot being edited had no number, so an "addPhone" reply chooses an
	 * insert over an update.
	 */
	private boolean Isempty = true;
	private boolean IsDualAlarm = false;
	/**
	 * Slot key, 11 to 15 for slots one to five; subtracting 10 gives the digit used in add
	 * commands.
	 */
	private int serialNumber;
	private String numOne;
	private String numTwo;
	private String numThree;
	private String numFour;
	private String numFive;
	private int hkid = 0;
	private String delTelNumber;
	/**
	 * Read from preferences with a default of 2; only the value 3 makes an alarm broadcast open
	 * PhoneCall.
	 */
	private int typeSwitch = 1;
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	private SharedPreferences alarmTypeFlag = null;
	private IntentFilter intentFilter;
	private PhoneSettingReceiver psettingReceiver;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_phone);
		initview();
	}

	private void initview() {
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType", true);
		hkid = intent.getIntExtra("hkid", 0);
		IsDualAlarm = new AlarmChannel(getApplicationContext()).GetAlarmChannel(cameraId);
		alarmTypeFlag = getSharedPreferences("TypeSwitchFlag", MODE_PRIVATE);
		typeSwitch = alarmTypeFlag.getInt("alarmtype", 2);
		if (IsOnline) {
			onlinePlayActivity = (Terminal) getIntent()
					.getSerializableExtra("onlineVideos");
		} else {
			lanPlayActivity = (TerminalLan) getIntent()
					.getSerializableExtra("lanVideos");
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		numberOne = (LinearLayout) findViewById(R.id.number_one);
		numberTwo = (LinearLayout) findViewById(R.id.number_two);
		numberThree = (LinearLayout) findViewById(R.id.number_three);
		numberFour = (LinearLayout) findViewById(R.id.number_four);
		numberFive = (LinearLayout) findViewById(R.id.number_five);
		telOne = (TextView) findViewById(R.id.tel_one);
		telTwo = (TextView) findViewById(R.id.tel_two);
		telThree = (TextView) findViewById(R.id.tel_three);
		telFour = (TextView) findViewById(R.id.tel_four);
		telFive = (TextView) findViewById(R.id.tel_five);
		delOne = (RelativeLayout) findViewById(R.id.del_one);
		delTwo = (RelativeLayout) findViewById(R.id.del_two);
		delThree = (RelativeLayout) findViewById(R.id.del_three);
		delFour = (RelativeLayout) findViewById(R.id.del_four);
		delFive = (RelativeLayout) findViewById(R.id.del_five);
		checkPhone = (ImageView) findViewById(R.id.check_phone);
		checkPhone.setOnClickListener(this);
		numberOne.setOnClickListener(this);
		numberTwo.setOnClickListener(this);
		numberThree.setOnClickListener(this);
		numberFour.setOnClickListener(this);
		numberFive.setOnClickListener(this);
		delOne.setOnClickListener(this);
		delTwo.setOnClickListener(this);
		delThree.setOnClickListener(this);
		delFour.setOnClickListener(this);
		delFive.setOnClickListener(this);
		showTelNumber();
		// Initial query of the device's stored numbers; gsmCommand is still null here, so a
		// failure only shows a toast.
		makeStates("checkNum");
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.check_phone:
			// Clears any earlier edit command, so that a failed check shows a toast rather than
			// offering to send a stale command by SMS.
			gsmCommand = null;
			makeStates("checkNum");
			break;
		case R.id.number_one:
			IsDels = false;
			serialNumber = 11;
			showSendDialog(telOne.getText().toString());
			break;
		case R.id.del_one:
			IsDels = true;
			serialNumber = 11;
			delTelNumber = telOne.getText().toString();
			// The current number is appended to the slot digit; deleting "123" from slot one gives
			// "delPhoneDH1123". The command is sent only after gsmCommands gets confirmation.
			gsmCommand = "delPhoneDH1" + delTelNumber;
			gsmCommands();
			break;
		case R.id.number_two:
			IsDels = false;
			serialNumber = 12;
			showSendDialog(telTwo.getText().toString());
			break;
		case R.id.del_two:
			IsDels = true;
			serialNumber = 12;
			delTelNumber = telTwo.getText().toString();
			gsmCommand = "delPhoneDH2" + delTelNumber;
			gsmCommands();
			break;
		case R.id.number_three:
			IsDels = false;
			serialNumber = 13;
			showSendDialog(telThree.getText().toString());
			break;
		case R.id.del_three:
			IsDels = true;
			serialNumber = 13;
			delTelNumber = telThree.getText().toString();
			gsmCommand = "delPhoneDH3" + delTelNumber;
			gsmCommands();
			break;
		case R.id.number_four:
			IsDels = false;
			serialNumber = 14;
			showSendDialog(telFour.getText().toString());
			break;
		case R.id.del_four:
			IsDels = true;
			serialNumber = 14;
			delTelNumber = telFour.getText().toString();
			gsmCommand = "delPhoneDH4" + delTelNumber;
			gsmCommands();
			break;
		case R.id.number_five:
			IsDels = false;
			serialNumber = 15;
			showSendDialog(telFive.getText().toString());
			break;
		case R.id.del_five:
			IsDels = true;
			serialNumber = 15;
			delTelNumber = telFive.getText().toString();
			gsmCommand = "delPhoneDH5" + delTelNumber;
			gsmCommands();
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing every slot and hiding every delete button first is needed because showTelNumber
	 * only fills slots that have rows; without this, a removed number would stay on screen.
	 */
	public void refresh() {
		telOne.setText("");
		telTwo.setText("");
		telThree.setText("");
		telFour.setText("");
		telFive.setText("");
		delOne.setVisibility(View.GONE);
		delTwo.setVisibility(View.GONE);
		delThree.setVisibility(View.GONE);
		delFour.setVisibility(View.GONE);
		delFive.setVisibility(View.GONE);
		showTelNumber();
	}

	/**
	 * Scans the whole table and filters by cameraId and type "TEL" in Java. Rows with a serial
	 * outside 11 to 15 are ignored, and when one slot has several rows the last one read wins.
	 */
	public void showTelNumber() {
		if (Main.deviceDb != null) {
			Cursor cursor = Main.deviceDb.query("AlarmNumber", null, null,
					null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String telNumber = cursor.getString(cursor
							.getColumnIndex("telNumber"));
					String cameraids = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					int num = cursor.getInt(cursor
							.getColumnIndex("serialNumber"));
					String type = cursor.getString(cursor
							.getColumnIndex("type"));
					if (cameraids.equals(cameraId) && type.equals("TEL")) {
						switch (num) {
						case 11:
							telOne.setText(telNumber);
							telOne.setTextColor(getResources().getColor(
									R.color.black));
							delOne.setVisibility(View.VISIBLE);
							break;
						case 12:
							telTwo.setText(telNumber);
							telTwo.setTextColor(getResources().getColor(
									R.color.black));
							delTwo.setVisibility(View.VISIBLE);
							break;
						case 13:
							telThree.setText(telNumber);
							telThree.setTextColor(getResources().getColor(
									R.color.black));
							delThree.setVisibility(View.VISIBLE);
							break;
						case 14:
							telFour.setText(telNumber);
							telFour.setTextColor(getResources().getColor(
									R.color.black));
							delFour.setVisibility(View.VISIBLE);
							break;
						case 15:
							telFive.setText(telNumber);
							telFive.setTextColor(getResources().getColor(
									R.color.black));
							delFive.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	public void showSendDialog(final String tels) {
		if (!isFinishing()) { 
			sendTelDialog = new Dialog(PhoneSettingActivity.this, R.style.dialog);
			sendTelDialog.setContentView(R.layout.midifydialog);
			android.view.WindowManager.LayoutParams params = sendTelDialog
					.getWindow().getAttributes();
			// Dialog width is ten elevenths of the screen; a 1080-pixel screen gives 10800 / 11 =
			// 981 pixels.
			params.width = (screenWidth * 10) / 11;
			edit = (EditText) sendTelDialog.getWindow().findViewById(R.id.edit);
	        TextView positiveText = (TextView) sendTelDialog.getWindow().findViewById(R.id.ok);
	        TextView negativeText = (TextView) sendTelDialog.getWindow().findViewById(R.id.exit);
			TextView TextsTitle = (TextView) sendTelDialog.getWindow().findViewById(R.id.dialog_title);
			TextsTitle.setText(R.string.enter_phone_number);
			// Remembered for the receiver, which decides between inserting and updating once the
			// device confirms the add.
			if (tels.isEmpty()) {
				Isempty = true;
			} else {
				Isempty = false;
			}
			edit.setText(tels);
			edit.setSelection(tels.length());
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			positiveText.setOnClickListener(new OnClickListener() {
	
	            @Override
	            public void onClick(View arg0) {
					telNumber = edit.getText().toString();
					// Turns the slot key into the command digit; serialNumber 13 gives 3.
					int nums = serialNumber - 10;
					if (telNumber.isEmpty()) {
						Toast.makeText(getApplicationContext(), R.string.cannot_empty, Toast.LENGTH_SHORT).show();
					} else {
						// The 20-character limit applies to the raw entry; a leading "00" then
						// becomes "+", so "0044123" in slot three builds "addPhoneDH3+44123".
						if (telNumber.length() <= 20) {
							if (telNumber.startsWith("00")) {
								telNumber = telNumber.replaceFirst("00", "+");
							}
							gsmCommand = "addPhoneDH" + nums + telNumber;
							makeStates(gsmCommand);
							sendTelDialog.dismiss();
						} else {
							Toast.makeText(getApplicationContext(), R.string.most_at_twenty, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			negativeText.setOnClickListener(new OnClickListener() {
	
	            @Override
	            public void onClick(View arg0) {
					if (sendTelDialog.isShowing()) {
						sendTelDialog.dismiss();
					}
				}
			});
			sendTelDialog.show();
		}
	}

	/**
	 * Asks for confirmation before a delete; the handler set gsmCommand beforehand, and only the
	 * positive button passes it to makeStates.
	 */
	private void gsmCommands() {
		if (!isFinishing()) { 
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PhoneSettingActivity.this);
			builder.setMessage(R.string.delete_called_number);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							makeStates(gsmCommand);
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		}
	}

	/**
	 * Picks the route. With network: LAN always sends, while WAN sends only if Consts.OnlineState
	 * holds; otherwise an edit command offers SMS and a plain query shows a toast. Without
	 * network, an edit offers SMS and a query shows a toast.
	 */
	private void makeStates(String command) {
		if (AppApplication.getInstance().isNetwork(PhoneSettingActivity.this)) {
			if (IsOnline) {
				if (Consts.OnlineState) {
					sendCommands(command);
				} else {
					if (gsmCommand != null) {
						gsmDialog(getResources().getString(R.string.offline_go_gsm));
					} else {
						Toast.makeText(getApplicationContext(), R.string.host_offline,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				sendCommands(command);
			}
		} else {
			if (gsmCommand != null) {
				gsmDialog(getResources().getString(R.string.unconnected_go_gsm));
			} else {
				Toast.makeText(getApplicationContext(),R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		} 
	}

	/**
	 * Does nothing when Main.ServiceCall is null. Otherwise it sends the command and shows a
	 * progress dialog that the receiver dismisses when a matching reply arrives.
	 */
	private void sendCommands(final String command) {
		if (Main.ServiceCall != null ) {
			if (!isFinishing()) {
				Consts.send = true;
				if (IsOnline) {
					Main.ServiceCall.WanSendData(cameraId, "devParam=" + command
							+ ";", 0);
				} else {
					Main.ServiceCall.LanSendData(hkid, "devParam=" + command
							+ ";", 0);
				}
				infoDialogs = new ProgressDialog(
						PhoneSettingActivity.this);   
				infoDialogs.setMessage(getResources()
						.getString(R.string.wifi_send_command));
				infoDialogs.setCanceledOnTouchOutside(false);
				if (!isFinishing()) {
					infoDialogs.show();
					if (mHandler != null) {
						// Cancels any earlier timeout so that only the newest send's 15000 ms
						// timer can fire.
						mHandler.removeCallbacksAndMessages(null);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() { 
								// A dialog still showing after 15 seconds means no reply came;
								// edit commands on a dual-alarm device then offer SMS, and every
								// other case shows a failure toast.
								if (infoDialogs.isShowing()) {
									infoDialogs.dismiss();
									if (gsmCommand != null && IsDualAlarm) {
										gsmDialog(getResources().getString(
												R.string.unwifi_go_gsm));
									} else {
										Toast.makeText(getApplicationContext(),
												R.string.Wifi_send_failure, Toast.LENGTH_SHORT)
												.show();
									}
								}
							}

						}, 15000);
					}
				}
			}
		}
	}

	/**
	 * Looks up the host number again on each call; a null result leads gsmDialog to addSIM instead
	 * of sending.
	 */
	public void getHostTel() {
		phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);
	}

	private void gsmDialog(String msg) { 
		getHostTel();
		gsmDialog = new Dialog(PhoneSettingActivity.this, R.style.dialog);
		gsmDialog.setContentView(R.layout.deletdialog);
		android.view.WindowManager.LayoutParams params = gsmDialog.getWindow()
				.getAttributes();
		// Width is five sixths of the screen, so a 1080-pixel screen gives 900 pixels.
		params.width = screenWidth * 5 / 6;
        Button positiveText1 = (Button) gsmDialog.getWindow().findViewById(R.id.sure_btn);
        Button negativeText1 = (Button) gsmDialog.getWindow().findViewById(R.id.cancal_btn);
		TextView title1 = (TextView) gsmDialog.getWindow().findViewById(R.id.title_msg);
		title1.setText(msg);
		positiveText1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
				// The SMS body is the bare gsmCommand, without the "devParam=" wrapper. The local
				// table is changed right after sending, without waiting for any reply from the
				// device.
				if (phone == null) {
					addSIM();
				} else {
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendTextMessage(phone, null, gsmCommand,
							sendIntents, backIntents);
					if (IsDels) {
						delPhone();
					} else {
						insertPhone(telNumber, serialNumber);
						showTelNumber();
						Toast.makeText(getApplicationContext(),
								R.string.gsm_send_suc, Toast.LENGTH_SHORT)
								.show();
					}
				} 
				gsmDialog.dismiss();
			}
		});
		negativeText1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
				if (gsmDialog.isShowing()) {
					gsmDialog.dismiss();
				}
			}
		});
		if (!gsmDialog.isShowing()) {
			gsmDialog.show();
		}
	} 

	/**
	 * Only informs the user that a host SIM number is needed; its button has no action, and the
	 * dialog can't be cancelled by tapping outside it or pressing back.
	 */
	private void addSIM() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PhoneSettingActivity.this);
		builder.setMessage(getResources()
				.getString(R.string.add_sim_first));
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Cancels the pending timeout so it cannot touch the progress dialog or open a new dialog
	 * after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}

	/**
	 * Forwards the same connection object, cameraId and NetType it was started with, so PhoneCall
	 * can reach the same device.
	 */
	private void goPhoneCall() {
		if (typeSwitch == 3) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.setClass(PhoneSettingActivity.this, PhoneCall.class);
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
	 * A new receiver is built and registered on each resume and matched by unregistering in
	 * onPause. On API 33 and above it is registered as not exported.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		psettingReceiver = new PhoneSettingReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(psettingReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(psettingReceiver, intentFilter);
		}
	}

	/**
	 * Handles device replies carried in the "newmsgs" extra: an alarm notice for this camera, the
	 * exact strings "addPhone", "delPhone" and "checkNum", or "checkNum" followed by a number
	 * list.
	 */
	class PhoneSettingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String message = intent.getExtras().getString("newmsgs");
			// First eight characters, compared below with "checkNum" to detect a reply that
			// carries a list.
			String checkNum = message.substring(0, 8);
			// A 35-character alarm message holds the camera id in characters 0 to 8 and "devAlarm"
			// in characters 10 to 17; character 9 is skipped.
			if (message.length() == 35) {
				String checkalarm = message.substring(10, 18);
				String cameraIds = message.substring(0, 9);
				if (checkalarm.equals("devAlarm")
						&& cameraIds.equals(cameraId)) {
					goPhoneCall();
				}
			}
			if (infoDialogs != null && Main.deviceDb != null) {
				// Each reply branch acts only while the progress dialog is showing, so late
				// replies after a timeout are ignored. Dismissing it here also makes the pending
				// timeout do nothing, since that checks isShowing.
				if (infoDialogs.isShowing() && message.equals("addPhone")) {
					infoDialogs.dismiss();
					// An empty slot gets a new row; an existing one has only its telNumber
					// updated, matched on serialNumber and cameraId.
					if (Isempty) {
						insertPhone(telNumber, serialNumber);
					} else {
						ContentValues value1 = new ContentValues();
						value1.put("telNumber", telNumber);
						Main.deviceDb.update("AlarmNumber", value1,
								"serialNumber=? and cameraId=?",
								new String[] { String.valueOf(serialNumber), cameraId });
					}
					showTelNumber();
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
				if (infoDialogs.isShowing() && message.equals("delPhone")) {
					infoDialogs.dismiss();
					delPhone();
				}
				// The bare "checkNum" reply means the device holds no numbers, so every local TEL
				// row for this camera is removed.
				if (infoDialogs.isShowing() && message.equals("checkNum")) {
					infoDialogs.dismiss();
					delAll();
					Toast.makeText(getApplicationContext(),
							R.string.no_alarm_number, Toast.LENGTH_SHORT)
							.show();
					refresh();
				} 
				// An exact "checkNum" reply was handled above and already dismissed the dialog, so
				// only longer messages with a list reach this branch.
				if (infoDialogs.isShowing() && checkNum.equals("checkNum")
						&& message.length() > 8) {
					infoDialogs.dismiss();
					delAll();
					// Entries are "<slot digit><number>", comma separated
					String[] strm = message.substring(8, message.length()).split(",");
					// For "checkNum1123,2456" the entries are "1123" and "2456", which become slot
					// 11 with "123" and slot 12 with "456". Entries whose first character isn't a
					// digit are skipped.
					for (int i = 0; i < strm.length; i++) {
						String str = strm[i];
						int serialNumbers;
						String telNumbers = str.substring(1, str.length());
						if (str.substring(0, 1).matches("^[0-9]+$")) {
							// A digit d becomes slot d + 10, so 9 becomes 19, which is stored but
							// never shown by showTelNumber.
							serialNumbers = Integer.parseInt(str.substring(0, 1)) + 10;
							insertPhone(telNumbers, serialNumbers);
						}
					}
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
					refresh();
				}
			}
		}
	}


	/**
	 * Deleting any existing row for this slot and camera before inserting keeps at most one row
	 * per slot. The number and slot come from the parameters, the camera from the field.
	 */
	public void insertPhone(String telNumber, int serialNumber) {
		Main.deviceDb.delete("AlarmNumber", "serialNumber=? and cameraId=?",
				new String[] { String.valueOf(serialNumber), cameraId });
		ContentValues values = new ContentValues();
		values.put("cameraId", cameraId);
		values.put("telNumber", telNumber);
		values.put("type", "TEL");
		values.put("serialNumber", serialNumber);
		Main.deviceDb.insert("AlarmNumber", null, values);
	}

	/**
	 * Uses the serialNumber field, so the delete click must have set it first; it then redraws all
	 * slots.
	 */
	public void delPhone() {
		Main.deviceDb.delete("AlarmNumber", "serialNumber=? and cameraId=?",
				new String[] { String.valueOf(serialNumber), cameraId });
		Toast.makeText(getApplicationContext(), R.string.successful_delete,
				Toast.LENGTH_SHORT).show();
		refresh();
	}

	/**
	 * Removes all TEL rows for this camera so that a device list can rebuild the table from
	 * scratch.
	 */
	public void delAll() {
		Main.deviceDb.delete("AlarmNumber", "type=? and cameraId=?",
				new String[] { String.valueOf("TEL"), String.valueOf(cameraId) });
	}

	/**
	 * Matches the registration in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (psettingReceiver != null) {
			unregisterReceiver(psettingReceiver);
		}
	}
}
