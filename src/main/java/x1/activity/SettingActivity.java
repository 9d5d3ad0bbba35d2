/*
 * Shows and edits the settings of one alarm host, identified by the cameraId passed in the
 * launching Intent. Stored values come from tables in Main.deviceDb and from HostTel: host phone,
 * host address, alarm and SMS numbers, alarm centre and language. Each value found is shown in
 * red. Commands go to the host as "devParam=<command>;" through Main.ServiceCall, over WAN by
 * cameraId or over LAN by hkid. A progress dialog and a 15 s timer wait for a reply, which arrives
 * as a broadcast to SettingReceiver; the receiver closes the dialog and stores what the host
 * returned. When the network or host can't be reached while an address is being set, the user is
 * offered the same command as an SMS to the host phone.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.AlarmChannel;
import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

/**
 * sendIntents and backIntents, used when the address command is sent by SMS, come from
 * SmsActivity.
 */
public class SettingActivity extends SmsActivity implements OnClickListener {

	
	private ImageView checkSet;
	private LinearLayout subAccount;
	private LinearLayout addDevice;
	private LinearLayout hostTel;
	private LinearLayout hostAddress;
	private LinearLayout phoneNumber;
	private LinearLayout msgNumber;
	private LinearLayout alarmCenter;
	private LinearLayout language;
	private LinearLayout moreSetting;
	private TextView smsText;
	private TextView address;
	private TextView phoneText;
	private TextView centerText;
	private TextView languageText;
	private TextView telNumber;
	private TextView title;
	
    /**
     * Device id from the Intent. Every table scan keeps only the rows whose id equals this value.
     */
    private String cameraId;
	/**
	 * Dialogs are sized from this: 10/11 of the width for edit dialogs, 5/6 for the GSM prompt.
	 */
	private int screenWidth;
	private SettingReceiver settingReceiver;
	private IntentFilter intentFilter;
	private Bundle mBundle;
	
	private List<String> phoneList;
	private List<String> smsList;
	
	private int phoneNum = 0; 
	private int smsNum = 0;
	/**
	 * 0 means no alarm centre loaded. Values 1, 2 and 3 pick the label suffix in showAlarmCenter,
	 * and onPause resets it to 0.
	 */
	private int alarmType =0;
	private String centerTel = null;
	private String phone = null;
	private String hAddress =null;
	/**
	 * Last host address command, "hostAddr" plus the text. It is also the SMS body in gsmDialog.
	 */
	private String aCommand;
	private String centerCommand = null;
	private String lanuage =null;
	
	
	/**
	 * Hosts the single pending 15 s reply timeout posted by sendCommands.
	 */
	private Handler mHandler = new Handler();
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	/**
	 * Whether this dialog is showing is how both the timeout and SettingReceiver tell that a reply
	 * is still awaited.
	 */
	private ProgressDialog infoDialogs = null;
	
	
	private SharedPreferences alarmTypeFlag = null;
	/**
	 * Read from preferences with default 2. goPhoneCall acts only when it is 3.
	 */
	private int typeSwitch = 1;
	private SharedPreferences IsSubAccount;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting);
		initview();		
	}
	
	
	/**
	 * Intent extras are read before the views because the title and every lookup use cameraId. The
	 * method ends by asking the host for its current settings.
	 */
	private void initview(){
		alarmTypeFlag = getSharedPreferences("TypeSwitchFlag", MODE_PRIVATE);
		typeSwitch = alarmTypeFlag.getInt("alarmtype", 2);
		IsSubAccount = getSharedPreferences("SubAccountFlag", MODE_PRIVATE);
		cameraId = getIntent().getStringExtra("cameraId");
		// Defaults to true, meaning WAN. It decides which extra holds the terminal object and
		// which send method is used.
		IsOnline = getIntent().getBooleanExtra("NetType", true);
		hkid = getIntent().getIntExtra("hkid", 0);
		IsSub = IsSubAccount.getBoolean("IsSubPre", false);
		if (IsOnline) {
			onlinePlayActivity = (Terminal) getIntent().getSerializableExtra("onlineVideos");
		} else {
			lanPlayActivity = (TerminalLan) getIntent().getSerializableExtra("lanVideos");
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		subAccount = (LinearLayout) findViewById(R.id.sub_account);
		// Sub-accounts never see the sub-account row.
		if (IsSub) {
			subAccount.setVisibility(View.GONE);
		} 
		title = (TextView) findViewById(R.id.text_title);
		title.setText(getResources().getString(R.string.settings) + cameraId);
		 
		telNumber = (TextView) findViewById(R.id.tel_number);
		address = (TextView) findViewById(R.id.address);
		checkSet = (ImageView) findViewById(R.id.check_set);
		
		phoneText = (TextView) findViewById(R.id.phone_num);
		smsText = (TextView) findViewById(R.id.sms_text);
		centerText = (TextView) findViewById(R.id.center_tel);
		languageText = (TextView) findViewById(R.id.language_text);
		
		language = (LinearLayout) findViewById(R.id.language);
		addDevice = (LinearLayout) findViewById(R.id.add_device);
		phoneNumber = (LinearLayout) findViewById(R.id.configure_number);
		hostTel = (LinearLayout) findViewById(R.id.host_tel);
		hostAddress = (LinearLayout) findViewById(R.id.host_address);
		moreSetting = (LinearLayout) findViewById(R.id.more_setting);
		phoneNumber = (LinearLayout) findViewById(R.id.configure_number);
		msgNumber = (LinearLayout) findViewById(R.id.configure_msg);
		alarmCenter = (LinearLayout) findViewById(R.id.alarm_center);
		
		language.setOnClickListener(this);
		addDevice.setOnClickListener(this);
		phoneNumber.setOnClickListener(this);
		msgNumber.setOnClickListener(this);
		hostTel.setOnClickListener(this);
		hostAddress.setOnClickListener(this);
		moreSetting.setOnClickListener(this);
		alarmCenter.setOnClickListener(this);
		checkSet.setOnClickListener(this);
		
		showMessage();
		AppApplication.getInstance();
		IsZH = AppApplication.isLunarSetting(this);
		// Maximum host address length checked in showHostAddress: 20 characters when
		// isLunarSetting is true, otherwise 60.
		if(IsZH){
			lens = 20;
		}else{
			lens = 60;
		}
		// Only when this is true does a timed-out address command offer the SMS fallback.
		IsDualAlarm = new AlarmChannel(getApplicationContext()).GetAlarmChannel(cameraId);
		// IsAddress is still false here, so a failure only shows a toast and never the GSM dialog.
		makeStates("checkSet");
	}
	
	
	/**
	 * Reloads phone and hAddress and paints them. getHostAddress assigns hAddress only on a
	 * matching row, so a stale value is cleared only where the receiver nulls it first.
	 */
	private void showMessage(){
		getHostTel();
		getHostAddress();
		if (phone != null) {
			telNumber.setTextColor(getResources().getColor(R.color.red));
			telNumber.setText(phone);
		}
		if (hAddress !=null) {
			address.setTextColor(getResources().getColor(R.color.red));
			address.setText(hAddress);
		}else{
			address.setText("");
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing IsAddress means a failed status check falls back to a toast rather than
		// offering SMS.
		case R.id.check_set:
			IsAddress = false;
			makeStates("checkSet");
			break;
		case R.id.host_tel:
			showHostTel();
			break;
		case R.id.add_device:
			goAddDevice();
			break;
		case R.id.host_address:
			showHostAddress();
			break;
		case R.id.configure_number:
			goPhoneSetting();
			break;
		case R.id.configure_msg:
			goSmsSetting();
			break;
		case R.id.alarm_center:
			goAlarmCenter();
			break;
		case R.id.language:
			goLanuage();
			break;
		case R.id.more_setting:
			goMoreSetting();
			break;
		default:
			break;
		}

	}

	/**
	 * Each navigation method rebuilds the bundle, so the next screen gets the current id, mode and
	 * terminal object.
	 */
	protected void goAddDevice(){
		Intent intent = new Intent();
		intent.setClass(this, TransitionActivity.class);
		getBundle();
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	protected void goMoreSetting() {
		Intent intent = new Intent();
		getBundle();
		intent.putExtras(mBundle);
		intent.setClass(this, MoreSetting.class);
		startActivity(intent);
	}
	protected void goLanuage() {
		Intent intent = new Intent();
		getBundle();
		intent.putExtras(mBundle);
		intent.setClass(this, LanuageSetting.class);
		startActivity(intent);
	}
	protected void goAlarmCenter() {
		Intent intent = new Intent();
		getBundle();
		intent.putExtras(mBundle);
		intent.setClass(this, AlarmCenterActivity.class);
		startActivity(intent);
	}

	protected void goPhoneSetting() {
		Intent intent = new Intent();
		getBundle();
		intent.putExtras(mBundle);
		intent.setClass(this, PhoneSettingActivity.class);
		startActivity(intent);
	}
	
	protected void goSmsSetting() {
		Intent intent = new Intent();
		getBundle();
		intent.putExtras(mBundle);
		intent.setClass(this, SmsSettingActivity.class);
		startActivity(intent);
	}
    
	/**
	 * Reached from SettingReceiver on a devAlarm message. It opens PhoneCall only when typeSwitch
	 * is 3.
	 */
	private void goPhoneCall(){
		if (typeSwitch == 3) {
			Intent intent = new Intent();
			getBundle();
			intent.setClass(this,PhoneCall.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * Writes the same keys initview reads. Only one of onlineVideos or lanVideos is included,
	 * chosen by IsOnline.
	 */
	private void getBundle(){
		mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		if (IsOnline) {
			mBundle.putSerializable("onlineVideos", onlinePlayActivity);
		} else {
			mBundle.putSerializable("lanVideos", lanPlayActivity);
		}
	}
	
	private void getHostTel(){
		phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);
	}
	
	/**
	 * Scans the whole HostAddress table, and the last matching row wins. The id column here is
	 * "cameraid", while the other tables use "cameraId".
	 */
	private void getHostAddress(){
		if (Main.deviceDb !=null) {
			Cursor cursor = Main.deviceDb.query("HostAddress", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String hDeviceId = cursor.getString(cursor.getColumnIndex("cameraid"));
					String hostaddress = cursor.getString(cursor.getColumnIndex("hostAddress"));
					if (hDeviceId.equals(cameraId)) {
						hAddress=hostaddress;
					}
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * Example: two TEL rows and one SMS row for this device give already_set formatted with 2 and
	 * with 1. Zero rows clear the label.
	 */
	public void showTelSms(){
		getTelNum();
		phoneNum = phoneList.size();
		smsNum = smsList.size();
		if (phoneNum !=0) {
			phoneText.setTextColor(getResources().getColor(R.color.red));
			String sFinalphone = String.format(getResources().getString(R.string.already_set), phoneNum);
			phoneText.setText(sFinalphone);
		}else{
			phoneText.setText("");
		}
		if (smsNum !=0) {
			smsText.setTextColor(getResources().getColor(R.color.red));
			String sFinalsms = String.format(getResources().getString(R.string.already_set), smsNum);
			smsText.setText(sFinalsms);
		}else{
			smsText.setText("");
		}	
	}
	
	/**
	 * The lists are recreated on every call so counts don't pile up across onResume. They hold
	 * only type strings, and only their sizes are used. With no database both stay empty.
	 */
	public void getTelNum(){
		phoneList = new ArrayList<>();
		smsList = new ArrayList<>();
		if (Main.deviceDb != null) {
			Cursor cursor = Main.deviceDb.query("AlarmNumber", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String cameraids = cursor.getString(cursor.getColumnIndex("cameraId"));
				    String type = cursor.getString(cursor.getColumnIndex("type"));
				    if (cameraids.equals(cameraId)) {
				    	if (type.equals("TEL")) {
				    		phoneList.add(type);
						}
				    	if (type.equals("SMS")) {
				    		smsList.add(type);
						}
					}
				} while (cursor.moveToNext());
				
			}
			cursor.close();
		}
	}
	
	/**
	 * Text is shown only when both a number and a non-zero type were found. For example, type 2
	 * shows "<centerTel>,<the_phone>". Other non-zero types turn the label red but leave its text
	 * unchanged.
	 */
	private void showAlarmCenter(){
		getAlarmCenter();
		if (centerTel != null && alarmType !=0) {
			centerText.setTextColor(getResources().getColor(R.color.red));
			switch (alarmType) {
			case 1:
				centerText.setText(centerTel +","+ getResources().getString(R.string.phone_message));
				break;
			case 2:
				centerText.setText(centerTel +","+ getResources().getString(R.string.the_phone));
				break;
			case 3:
				centerText.setText(centerTel +","+ getResources().getString(R.string.sms));
				break;
			default:
				break;
			}
		}else{
			centerText.setText("");
		}
	}
	
	/**
	 * Last matching row wins. Values persist in the fields until onPause resets them.
	 */
	private void getAlarmCenter(){
		if (Main.deviceDb !=null) {
			Cursor cursor = Main.deviceDb.query("CenterTel", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String cDeviceId = cursor.getString(cursor.getColumnIndex("cameraId"));
					String centerTels = cursor.getString(cursor.getColumnIndex("centerTel"));
					int types = cursor.getInt(cursor.getColumnIndex("type"));
					if (cDeviceId.equals(cameraId)) {
						centerTel=centerTels;
						alarmType = types;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * Stored type "0" shows english and "1" shows chinese. Any other value leaves the text as it
	 * was.
	 */
	private void showLanuage(){
		getLanuage();
		if (lanuage != null) {
			languageText.setTextColor(getResources().getColor(R.color.red));
			switch (lanuage) {
			case "0":
				languageText.setText(getResources().getString(R.string.english));
				break;
			case "1":
				languageText.setText(getResources().getString(R.string.chinese));
			default:
				break;
			}
		}
	}
	
	private void getLanuage(){
		if (Main.deviceDb !=null) {
			Cursor cursor = Main.deviceDb.query("LanguageType", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String cDeviceId = cursor.getString(cursor.getColumnIndex("cameraId"));
					String lTypes = cursor.getString(cursor.getColumnIndex("types"));
					if (cDeviceId.equals(cameraId)) {
						lanuage=lTypes;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
	/**
	 * Address typed in the dialog. It is written to HostAddress only after the host confirms or
	 * the SMS is sent.
	 */
	private String sendAddress;
	private EditText hostEdit;
	private Dialog hostAddressDialog;
	private Dialog hostTelDialog;
	private EditText editTel;
	private int hkid = 0;
	private int lens = 20;
	private boolean IsOnline = true;
	private boolean IsSub = false;
	private boolean IsZH = true;
	
	/**
	 * True only after the address dialog is confirmed. It decides whether failure paths offer the
	 * SMS fallback.
	 */
	private boolean IsAddress = false;
	private boolean IsDualAlarm = false;
	private Dialog gsmDialog = null;
	
	/**
	 * The dialog is prefilled with the shown number, with the cursor at its end. On confirm the
	 * number is stored and sent to the host.
	 */
	private void showHostTel(){
		hostTelDialog = new Dialog(this, R.style.dialog);
		hostTelDialog.setContentView(R.layout.midifydialog);
		android.view.WindowManager.LayoutParams params = hostTelDialog.getWindow().getAttributes();  
		params.width = screenWidth * 10 / 11;
		editTel = (EditText) hostTelDialog.getWindow().findViewById(R.id.edit);
		TextView positiveText = (TextView) hostTelDialog.getWindow().findViewById(R.id.ok);
		TextView negativeText = (TextView) hostTelDialog.getWindow().findViewById(R.id.exit);
		TextView titleText = (TextView) hostTelDialog.getWindow().findViewById(R.id.dialog_title);
		titleText.setText(getResources().getString(R.string.enter_host_number));
		editTel.setText(telNumber.getText().toString());
		editTel.setSelection(telNumber.getText().toString().length());
		editTel.setInputType(InputType.TYPE_CLASS_PHONE);
		positiveText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String hostTel = editTel.getText().toString();
				// The 20-character limit is checked on the raw input, before "00" becomes "+". So
				// "00" plus 18 digits is accepted and stored as 19 characters.
				if (hostTel.isEmpty()) {
					Toast.makeText(getApplicationContext(), R.string.cannot_empty, Toast.LENGTH_SHORT).show();
				}else if(hostTel.length() <= 20 && Main.deviceDb != null) {
					// International prefix "00" is stored and sent as "+"
					if (hostTel.startsWith("00")) {
						hostTel = hostTel.replaceFirst("00", "+");
					}
					// An empty label means no stored number yet, so a row is inserted; otherwise
					// the existing one is updated.
					if (telNumber.getText().toString().isEmpty()) {
						new HostTel(getApplicationContext(), hostTel, cameraId).insert();
					}else{
						new HostTel(getApplicationContext(), hostTel, cameraId).update();
					}
					// Sent with no progress dialog or timeout; sendHostTel just reports that the
					// number was set.
					sendHostTel("setPhone" + hostTel);
					hostTelDialog.dismiss();
					showMessage();
				}else{
					 Toast.makeText(getApplicationContext(), getResources().getString(R.string.most_at_twenty), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		negativeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (hostTelDialog.isShowing()) {
					hostTelDialog.dismiss();
				}
				
			}
		});
		hostTelDialog.show();
	}
	
	/**
	 * The toast is shown even when Main.ServiceCall is null and nothing is sent.
	 */
	private void sendHostTel(String command){
		if (Main.ServiceCall !=null) {
			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId, "devParam=" + command + ";",0);
			}else{
				Main.ServiceCall.LanSendData(hkid, "devParam=" + command + ";",0);
			}
		}
		Toast.makeText(getApplicationContext(), R.string.set_host_number, Toast.LENGTH_SHORT).show();
	}
	
	private void showHostAddress(){
		
		hostAddressDialog = new Dialog(this, R.style.dialog);
		hostAddressDialog.setContentView(R.layout.midifydialog);
		android.view.WindowManager.LayoutParams params = hostAddressDialog.getWindow().getAttributes();  
		params.width = screenWidth * 10 / 11;
		hostEdit = (EditText) hostAddressDialog.getWindow().findViewById(R.id.edit);
		TextView positiveText = (TextView) hostAddressDialog.getWindow().findViewById(R.id.ok);
		TextView negativeText = (TextView) hostAddressDialog.getWindow().findViewById(R.id.exit);
		TextView titleText = (TextView) hostAddressDialog.getWindow().findViewById(R.id.dialog_title);
		titleText.setText(getResources().getString(R.string.hint_address));
		String hosAddress = address.getText().toString();
		 hostEdit.setText(hosAddress);
		 hostEdit.setSelection(hosAddress.length());
		positiveText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendAddress = hostEdit.getText().toString();
				if (sendAddress.isEmpty()) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cannot_empty), Toast.LENGTH_SHORT).show();
				}else if( sendAddress.contains(",") || sendAddress.contains("，")){
					Toast.makeText(getApplicationContext(), R.string.illegal_characters, Toast.LENGTH_SHORT).show();
				}else if( sendAddress.length() > lens){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_exceed_two) + lens, Toast.LENGTH_SHORT).show();
				}
				else{
					// Set before makeStates so that the offline, no-network and timeout paths
					// offer to send the address by SMS.
					IsAddress = true;
					// Example: "Main St" becomes the command "hostAddrMain St", sent as
					// "devParam=hostAddrMain St;".
					aCommand = "hostAddr"+ sendAddress;
					makeStates(aCommand);
					hostAddressDialog.dismiss();
				}
				
			}
		});
		
		negativeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (hostAddressDialog.isShowing()) {
					hostAddressDialog.dismiss();
				}
				
			}
		});
		hostAddressDialog.show();
	}

	
	/**
	 * With no network, or in WAN mode while Consts.OnlineState is false, nothing is sent; an
	 * address command then gets the GSM dialog and anything else gets a toast. LAN mode sends
	 * without checking the host state.
	 */
	private void makeStates(String command){
		AppApplication.getInstance();
		if (AppApplication.isNetwork(this)) {
			if (IsOnline) {
				if (Consts.OnlineState) {
					sendCommands(command);
				}else{
					if (IsAddress) {
						gsmDialog(getResources().getString(R.string.offline_go_gsm));
					}else{
						Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				sendCommands(command);
			}
		}else{
			if (IsAddress) {
				gsmDialog(getResources().getString(R.string.unconnected_go_gsm));
			}else{
				Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Does nothing at all, not even the dialog, when Main.ServiceCall is null. Consts.send is set
	 * before sending.
	 */
	private void sendCommands(String command){
		if (Main.ServiceCall != null) {
			Consts.send = true;
			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId, "devParam=" + command + ";",0);
			}else{
				Main.ServiceCall.LanSendData(hkid, "devParam=" + command + ";",0);
			}
			infoDialogs = new ProgressDialog(this);
			infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
    		infoDialogs.setCanceledOnTouchOutside(false);
    		infoDialogs.show();
    		if (mHandler != null) {
    			// Drops any earlier timeout so only the latest command is timed. A reply that
    			// dismisses the dialog first turns the timer into a no-op.
    			mHandler.removeCallbacksAndMessages(null);
    			// No reply within 15 s counts as a failed send
    			mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (infoDialogs.isShowing()) {
							infoDialogs.dismiss();
							// The SMS fallback after a timeout needs both an address command and a
							// dual alarm channel.
							if (IsAddress && IsDualAlarm) {
								gsmDialog(getResources().getString(R.string.unwifi_go_gsm));
							}else{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.Wifi_send_failure), Toast.LENGTH_SHORT).show();
							}
						}
						
					}
				}, 15000);
			}
		}
	}
	
	/**
	 * Reloads the host phone first, so the null check below reflects what is stored now.
	 * Confirming sends aCommand by SMS and stores the address straight away, without waiting for a
	 * reply.
	 */
	private void gsmDialog(String msg){
		getHostTel();
		gsmDialog = new Dialog(this, R.style.dialog);
		gsmDialog.setContentView(R.layout.deletdialog);
		android.view.WindowManager.LayoutParams params = gsmDialog.getWindow().getAttributes();  
		params.width = screenWidth * 5 / 6;
		Button positiveText1 = (Button) gsmDialog.getWindow().findViewById(R.id.sure_btn);
		Button negativeText1 = (Button) gsmDialog.getWindow().findViewById(R.id.cancal_btn);
		TextView titleText = (TextView) gsmDialog.getWindow().findViewById(R.id.title_msg);
		titleText.setText(msg); 
		positiveText1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (phone == null) {
					addSIM();
				}else{
					SmsManager smsManager = SmsManager.getDefault();  
					smsManager.sendTextMessage(phone, null, aCommand, sendIntents, backIntents); 
					insertAddress(cameraId, sendAddress);
				}
				gsmDialog.dismiss();
			}
		});
		
		negativeText1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (gsmDialog.isShowing()) {
					gsmDialog.dismiss();
				}
				
			}
		});
		// Guards against calling show on a dialog that is already visible.
		if (!gsmDialog.isShowing()) {
			gsmDialog.show();
		}
	}
	
	/**
	 * Tells the user to set a host number first. It can't be cancelled, and its button only closes
	 * it.
	 */
	private void addSIM(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(getResources().getString(R.string.add_sim_first));
	    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });
	    builder.setCancelable(false);
	    builder.show();
	}

	/**
	 * Handles "newmsgs" text from the "studycode.action.broadcast.add" broadcast registered in
	 * onResume.
	 */
	class SettingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String message = extras == null ? null : extras.getString("newmsgs");
			// substring(0, 8) below needs at least 8 characters, so shorter messages are dropped.
			if (message == null || message.length() < 8) {
				return;
			}
			String checkSet_str = message.substring(0,8);
			// For a 35-character message, characters 0–8 are compared with cameraId and characters
			// 10–17 with "devAlarm". A match therefore needs a 9-character id.
			if (message.length() == 35) {
				String checkalarm = message.substring(10, 18);
				String cameraIds = message.substring(0, 9);
				if (checkalarm.equals("devAlarm") && cameraIds.equals(cameraId) ) {
					goPhoneCall();
				}
			}
			// Settings replies are handled only once a command has created the progress dialog and
			// the database is open.
			if (infoDialogs !=null) {
				if (Main.deviceDb !=null) {
					// The exact reply "hostAddr" confirms the address, so the pending sendAddress
					// is stored.
					if (infoDialogs.isShowing() && message.equals("hostAddr")) {
						infoDialogs.dismiss();
						insertAddress(cameraId, sendAddress);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.Wifi_send_suc), Toast.LENGTH_SHORT).show();
					}
					
					// "checkSet" reply: comma-separated fields, address first, host id and IMEI at index 2 and 3
					if (infoDialogs.isShowing() && checkSet_str.equals("checkSet")  && message.length() > 8) {
						infoDialogs.dismiss();
						String[] strm = message.substring(8,message.length()).split(",");
						if (!strm[0].isEmpty()) {
							String checkAddress = strm[0];
							insertAddress(cameraId, checkAddress);
						}else{
							Main.deviceDb.delete("HostAddress", "cameraid=?", new String[]{cameraId});
							hAddress = null;
							showMessage();
						}
						// Clearing first keeps a single Firmware row per device, since insertImei
						// always inserts.
						if (strm.length >3) {
							deleteAll();
							String hostID = strm[2];
							String imei = strm[3];
							insertImei(cameraId, hostID, imei);
						}
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.Wifi_send_suc), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			
		}
		
	}

	/**
	 * Removes only the Firmware rows whose cameraId equals the current device.
	 */
	protected void deleteAll(){
		if (Main.deviceDb !=null) {
			Main.deviceDb.delete("Firmware", "cameraId=?", new String[]{cameraId});
		}
	}
	
	/**
	 * Delete then insert keeps one HostAddress row per device, then the labels are repainted.
	 */
	private void insertAddress(String cameraIds,String checkAddress){
		if (Main.deviceDb !=null) {
			ContentValues values = new ContentValues();
			values.put("hostAddress", checkAddress);
			values.put("cameraid", cameraIds);
			Main.deviceDb.delete("HostAddress", "cameraid=?", new String[]{cameraIds});
			Main.deviceDb.insert("HostAddress", null, values);
			showMessage();
		}
	}
	
	/**
	 * Plain insert. Callers clear old rows first with deleteAll.
	 */
	public void insertImei(String cameraIdValue, String hostID, String imei){
		if (Main.deviceDb !=null) {
			ContentValues values = new ContentValues();
			values.put("hostId", hostID);
			values.put("imei", imei);
			values.put("cameraId", cameraIdValue);
			Main.deviceDb.insert("Firmware", null, values);
		}
	}
	
	/**
	 * Labels are re-read every time the screen returns, since sub-screens may have changed the
	 * tables. The receiver is registered here and unregistered in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showAlarmCenter();
		showTelSms();
		showLanuage();
		intentFilter =new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		settingReceiver = new SettingReceiver();
		registerReceiver(settingReceiver, intentFilter);
	}

	/**
	 * Cancelling the timeout keeps it from touching the dialog after the activity is gone.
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
	 * Resetting the alarm centre fields makes a deleted row show as empty after resume, because
	 * getAlarmCenter only assigns on a match.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (settingReceiver !=null) {
			unregisterReceiver(settingReceiver);
		}
		centerTel = null;
		alarmType =0;
	}
}
