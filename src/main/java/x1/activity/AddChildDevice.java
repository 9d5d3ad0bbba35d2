/*
 * Adds a child sensor to an alarm host, or renames an existing one. The device id, the mode and
 * the WAN or LAN target come from the launching intent. The address the user types is checked and
 * sent as a "devParam=addDevHH..." command through Main.ServiceCall, and a progress dialog waits
 * up to 15 seconds for the reply. A receiver, registered while the screen is resumed, catches the
 * "addDevHH" reply. It then saves the address and stay flag from goSendCommand into the Book table
 * and returns to AlarmlogActivity.
 */
package x1.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

public class AddChildDevice extends SmsActivity{
	private EditText idEdit;
	private EditText nameEdit;
	private EditText addressEdit;
	private String type;
	private int imageId;
	private String devid;
	private Handler mHandler = new Handler();
	private String cameraId = null;
	private ProgressDialog infoDialogs = null;
	private AddReceiver addReceiver;
	private IntentFilter intentFilters;
	private TextView addressText;
	private LinearLayout stayLayout;
	private CheckBox stayCheck;
	private String realAddress;
	private TextView btnAddDev;
	private TextView textSure;
	private String IsStay;
	/**
	 * Stay flag sent in the command and stored as Isstay: "2" for LD ids, "1" when the stay box is
	 * ticked, otherwise "0".
	 */
	private String IsChecked = "0";
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	private boolean IsOnline = true;
	private int hkid = 0;
	private boolean Isupdate = false;
	private String address;
	private String devInfo;
	private String judge;
	private boolean IsZH = true;
	private boolean IsSector = false;
	/**
	 * Longest address accepted by goSendCommand, reset in init from the lunar setting.
	 */
	private int lens = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.add_child_device);
		init();
	}

	public void init() {
		AppApplication.getInstance();
		// When isLunarSetting is true the address limit is 10 characters, otherwise 30.
		IsZH = AppApplication.isLunarSetting(this);
		if (IsZH) {
			lens = 10;
		} else {
			lens = 30;
		}
		cameraId = this.getIntent().getStringExtra("cameraId");
		// NetType picks the transport: WAN sends go to cameraId, LAN sends go to hkid, and the
		// matching Terminal or TerminalLan extra is kept for goBack.
		this.IsOnline = this.getIntent().getBooleanExtra("NetType", true);
		this.hkid = this.getIntent().getIntExtra("hkid", 0);
		if (IsOnline) {
			onlinePlayActivity = (Terminal) getIntent().getSerializableExtra("onlineVideos");
		} else {
			lanPlayActivity = (TerminalLan) getIntent().getSerializableExtra("lanVideos");
		}
		stayLayout = (LinearLayout) findViewById(R.id.stay_layout);
		stayCheck = (CheckBox)findViewById(R.id.stay_checkbox);
		idEdit = (EditText)findViewById(R.id.id_edit);
		nameEdit = (EditText)findViewById(R.id.name_edit);
		addressEdit = (EditText)findViewById(R.id.address_edit);
		addressText = (TextView) findViewById(R.id.address_view);
		Intent intent = getIntent();
		devid = intent.getStringExtra("devid");
		Isupdate = getIntent().getBooleanExtra("Isupdate", false);
		IsSector = getIntent().getBooleanExtra("IsSector", false);
		// In update mode the stay box and address are filled from the extras. Sector devices lock
		// the address field, while other devices hide the stay option.
		if (Isupdate) {
			IsStay = intent.getStringExtra("IsStay");
			if (IsStay.equals("1")) {
				stayCheck.setChecked(true);
			} else {
				stayCheck.setChecked(false);
			}
			realAddress = intent.getStringExtra("realAddress");
			addressEdit.setText(realAddress);
			if(IsSector){
				addressEdit.setClickable(false);
				addressEdit.setEnabled(false);
			}else{
				stayLayout.setVisibility(View.GONE);
			}
		}
		idEdit.setText(devid);
		// devid must hold at least two characters; for example "BM0042" gives "BM", which fills in
		// the door-sensor name.
		type = devid.substring(0, 2);
		caseType(type);
		btnAddDev = (TextView)findViewById(R.id.btn_addDev);
		textSure = (TextView) findViewById(R.id.sure_text);
		btnAddDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goSendCommand();
			}
		});
		textSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goSendCommand();
			}
		});
	}

	protected void goSendCommand() {
		address = addressEdit.getText().toString();
		// LD ids are checked first, so a linkage device sends "2" whatever the checkbox shows.
		if (devid.startsWith("LD")) {
			IsChecked = "2";
		} else if(stayCheck.isChecked()){
			IsChecked = "1";
		} else {
			IsChecked = "0";
		}
		// The checks run in order and the first one that fails shows its toast and sends nothing.
		// Both the ASCII comma and the full-width comma are rejected.
		if (address.isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.address_not_empty, Toast.LENGTH_SHORT).show();
		} else if (address.length() > lens) {
			Toast.makeText(getApplicationContext(), R.string.not_exceed_one, Toast.LENGTH_SHORT).show();
		} else if (address.contains(",") || address.contains("，")) {
			Toast.makeText(getApplicationContext(), R.string.illegal_characters, Toast.LENGTH_SHORT).show();
		} else {
			// Plain concatenation with no separators: flag "1", devid "BI0012" and address "Hall"
			// give "addDevHH1BI0012Hall".
			makeStates("addDevHH"+IsChecked+devid+address);
		}
	}

	private void makeStates(String command) {
		AppApplication.getInstance();
		// WAN sends also need Consts.OnlineState to be true, while LAN sends go out without
		// checking the host state.
		if (AppApplication.isNetwork(this)) {
			if(IsOnline){
				if (Consts.OnlineState) {
					sendCommands(command);
				}else {
					Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
				}
			}else {
				sendCommands(command);
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendCommands(String commands) {
		// When ServiceCall is null the method does nothing at all, so no dialog or toast appears.
		if (Main.ServiceCall != null) {
			Consts.send = true;
			if (IsOnline) {
				Main.ServiceCall.WanSendData(cameraId, "devParam="+commands+";",0);
			} else {
				Main.ServiceCall.LanSendData(hkid, "devParam="+commands+";",0);
			}
			infoDialogs = new ProgressDialog(this);
			infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			if (mHandler != null) {
				// Clears any pending timeout from an earlier send, so it cannot dismiss this new
				// dialog early.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A dialog still showing after 15000 ms means no reply arrived, so the
						// send is reported as failed.
						if (infoDialogs.isShowing()) {
							infoDialogs.dismiss();
							Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure, Toast.LENGTH_SHORT).show();
						}
					}
				}, 15000);
			}
		}
	}
	
	/**
	 * Sets the default name from the id prefix and hides the stay option for devices that don't
	 * use it. Unknown prefixes leave the fields as they are.
	 */
	public void caseType(String deviceType) {
		switch (deviceType) {
		case "BI":// Motion sensor
			nameEdit.setText(R.string.motion);
			break;
		case "BW":// Water sensor
			nameEdit.setText(R.string.water);
			break;
		case "BY":// wall siren
			nameEdit.setText(R.string.wireless_siren);
			stayLayout.setVisibility(View.GONE);
			break;
		case "BE":// Emergency button 
			stayLayout.setVisibility(View.GONE);
			nameEdit.setText(R.string.emergency);
			break;
		case "BM":// Door sensor
			nameEdit.setText(R.string.doors);
			break;
		case "BR":// remote control
			nameEdit.setText(R.string.remote);
			stayLayout.setVisibility(View.GONE);
			// For remote controls the address label reads as a device name.
			addressText.setText(R.string.device_name);
			break;
		case "BS":// Fire alarm
			nameEdit.setText(R.string.fire);
			break;
		case "LD":// Linkage device
			nameEdit.setText(R.string.linkage);
			stayLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The values go back under the keys "onlineVideo" or "lanVideo", "hkidkey" and "devidkey",
	 * which differ from the keys init reads. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
	 * AlarmlogActivity on the stack.
	 */
	protected void goBack() {
		Intent intent = new Intent();
		Bundle mBundle  = new Bundle();
		if (IsOnline) {
			mBundle.putSerializable("onlineVideo", onlinePlayActivity);
		} else {
			mBundle.putSerializable("lanVideo", lanPlayActivity);
		}
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putInt("hkidkey", hkid);
		mBundle.putString("devidkey", cameraId);
		intent.putExtras(mBundle);
		intent.setClass(AddChildDevice.this, AlarmlogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending timeout so it cannot run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and unregistered on pause, so replies are
		// only handled while the screen is visible.
		intentFilters = new IntentFilter();
		intentFilters.addAction("studycode.action.broadcast.add");
		addReceiver = new AddReceiver();
		registerReceiver(addReceiver, intentFilters);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (addReceiver != null) {
			try {
				// Any exception from unregistering is printed and ignored.
				unregisterReceiver(addReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class AddReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getExtras().getString("newmsgs");
			// The reply counts only if the dialog is still open, so a reply that comes after the
			// 15-second timeout is ignored. The message must equal "addDevHH" exactly.
			if (infoDialogs != null && infoDialogs.isShowing() && message.equals("addDevHH")) {
				if (Main.deviceDb != null) {
					// Both branches save the address and IsChecked values that goSendCommand set
					// for the command just sent.
					if (Isupdate) {
						ContentValues value = new ContentValues();
						value.put("name", address);
						value.put("Isstay", IsChecked);
						// An update changes only the name and stay flag of the row that matches
						// devid on this host.
						Main.deviceDb.update("Book", value, "devid=? and videoId=?", new String[] { String.valueOf(devid), String.valueOf(cameraId) });
						infoDialogs.dismiss();
						Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
						goBack();
					} else {
						ContentValues values = new ContentValues();
						// A new row ties this devid to the host given by cameraId.
						values.put("videoId", cameraId);
						values.put("name", address);
						values.put("Isstay", IsChecked);
						values.put("devid", devid);
						Main.deviceDb.insert("Book", null, values);
						// Dismissing the dialog stops the pending timeout from showing a failure
						// toast.
						infoDialogs.dismiss();
						Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
						goBack();
					}
				}
			}
		} 
	}
}
