/*
 * Reads and writes the SD card recording options of one device, identified by devid and hkid from
 * the intent. Once OnlineService binds, the connection callback keeps the IServiceCall binder and
 * calls GetLanInfo with code 202. The semicolon-separated key=value reply is parsed by getData
 * into the checkboxes, split field and size labels. The save button rebuilds such a string with
 * linkData into alarmInfo and sends it with code 108, through SetWanDevInfo for online devices or
 * SetSysInfo by hkid otherwise. Offline devices also get a format button that formats the card by
 * hkid and returns to the device list.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import x.bailing.alarm.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;

public class ConfigSdCard extends BaseActivity {

	private int hkid;
	private IServiceCall Service;
	private CheckBox move,outmove,auto,loopwr,audio;
	private Button formatBtn;
	private TextView btnSetAlarm,btnReturn;
	private StringBuffer dataStringBuffer;
	private String devid;
	private String alarmInfo;
	private Map<String,Object> rawData;
	private EditText splite;
	private TextView use,leftsize,size;
	/**
	 * Defaults to true when the intent lacks the isOnline extra. It selects the send call and
	 * hides the format button.
	 */
	private boolean IsOnline = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_sdcard);
		devid = this.getIntent().getStringExtra("devid");
		hkid = this.getIntent().getIntExtra("hkid", 0);
		IsOnline = this.getIntent().getBooleanExtra("isOnline", true);
		this.bindService(new Intent(this, OnlineService.class), this.serviceConnection,Context.BIND_AUTO_CREATE);
		move = (CheckBox)findViewById(R.id.move_cb);
		outmove = (CheckBox)findViewById(R.id.outmove_cb);
		auto = (CheckBox)findViewById(R.id.auto_cb);
		loopwr = (CheckBox)findViewById(R.id.loopwr_cb);
		audio = (CheckBox)findViewById(R.id.audio_cb);
		btnSetAlarm = (TextView)findViewById(R.id.btn_setSdcard);
		formatBtn = (Button)findViewById(R.id.formatSdBtn);
		splite = (EditText)findViewById(R.id.splite_edit);
		use = ((TextView)findViewById(R.id.use_show));
		leftsize = ((TextView)findViewById(R.id.leftsize_show));
		size = ((TextView)findViewById(R.id.size_show));
		if(IsOnline) {
			formatBtn.setVisibility(View.GONE);
		}
		formatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				farmatDialog();
			}
		});
		btnReturn = (TextView)super.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSetAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buffer is created before any linkData call because linkData, finding no
				// buffer, only creates one and drops that pair. With the buffer in place,
				// alarmInfo ends as, for example,
				// devid=D;move=1;outmove=0;auto=0;loopwr=1;audio=0;splite=30;
				dataStringBuffer = new StringBuffer();
				linkData("devid",devid);
				if(move.isChecked()) {
					linkData("move","1");
				}else {
					linkData("move","0");
				}
				if(outmove.isChecked()) {
					linkData("outmove","1");
				}else {
					linkData("outmove","0");
				}
				if(auto.isChecked()) {
					linkData("auto","1");
				}else {
					linkData("auto","0");
				}
				// Loop writing follows the checkbox.
				linkData("loopwr",loopwr.isChecked() ? "1" : "0");
				if(audio.isChecked()) {
					linkData("audio","1");
				}else {
					linkData("audio","0");
				}
				// An empty or "0" split value is sent as 30. Any other text, numeric or not, is
				// sent unchanged, so 15 gives splite=15.
				if(splite.getText().toString().equals("0") || splite.getText().toString().equals("")) {
					linkData("splite","30");
				}else {
					linkData("splite",splite.getText().toString());
				}
				// result stays -1 when the service is not bound, so a click before the connection
				// callback shows the failure toast.
				int result = -1;
				if(Service != null && IsOnline) {
					result = Service.SetWanDevInfo(108, devid, alarmInfo, 0);
				}else if(Service != null) {
					result = Service.SetSysInfo(hkid, 108, alarmInfo, 0);
				}
				if(result == -1) {
					Toast.makeText(getApplicationContext(), R.string.str_video_failure, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), R.string.str_config_success, Toast.LENGTH_SHORT).show();
					// new Handler() here uses the UI thread's looper, closing the screen 1000 ms
					// after the success toast.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							finish();
						}}, 1000);
				}
				
			}
		});
	}
	
	/**
	 * Splits each entry at its first '=', so "move=1" gives key move and value 1. Each box whose
	 * value is "1" is checked, and other values leave the box as it is. The split and the three
	 * sizes are then copied, with " MB" appended. An entry without '=' or a missing key throws,
	 * the catch prints it, and every field after the failing step keeps its layout default.
	 */
	private void getData(String rawString[]) {
		try {
			if(rawString.length <= 0 && rawString == null) {
				return;
			}
			rawData = new HashMap<String, Object>();
			for(int i=0;i<rawString.length;i++) {
				rawData.put(rawString[i].substring(0, rawString[i].indexOf("=")),
						rawString[i].substring(rawString[i].indexOf("=")+1, rawString[i].length()));
			}
			if(rawData.get("move").equals("1")) {
				move.setChecked(true);
			}
			if(rawData.get("outmove").equals("1")) {
				outmove.setChecked(true);
			}
			if(rawData.get("auto").equals("1")) {
				auto.setChecked(true);
			}
			if(rawData.get("loopwr").equals("1")) {
				loopwr.setChecked(true);
			}
			if(rawData.get("audio").equals("1")) {
				audio.setChecked(true);
			}
			splite.setText(rawData.get("splite").toString());
			size.setText(rawData.get("size").toString()+" MB");
			use.setText(rawData.get("use").toString()+" MB");
			leftsize.setText(rawData.get("leftsize").toString()+" MB");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall)service;
				
				String[] data = null;
				String s = "";
				if(IsOnline) {
					s = Service.GetLanInfo(202, devid);
				}else {
					s = Service.GetLanInfo(202, devid);
				}
				// The reply must split on ';' into more than one entry to be parsed, otherwise the
				// screen closes with a failure toast. A null reply throws here and reaches the
				// catch below.
				data = s.split(";");
				if(data.length > 1) {
					getData(data);
				}else {
					finish();
					Toast.makeText(ConfigSdCard.this, R.string.str_get_fail, Toast.LENGTH_LONG).show();
				}
				
				} catch (Exception ex) {
					// Any failure while connecting or reading drops the service reference, and
					// the buttons then report a failure.
					Service = null;
					if(ex instanceof RemoteException)
						Log.d("Data","Service can't registerCallback");
					else
						Log.d("Data","Service can't connected");
					}
				}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service = null;
		}
	};
	
	/**
	 * Ignores a null key or value. Otherwise it appends key=value; and copies the whole buffer to
	 * alarmInfo, so after devid=D and move=1 alarmInfo reads devid=D;move=1;
	 */
	private void linkData(String key,String value) {
		if(key == null || value == null) {
			return;
		}
		if(dataStringBuffer == null) {
			dataStringBuffer = new StringBuffer();
		}else {
			dataStringBuffer.append(key);
			dataStringBuffer.append("=");
			dataStringBuffer.append(value);
			dataStringBuffer.append(";");
			alarmInfo = dataStringBuffer.toString();
		}
	}
	
	/**
	 * After this, the next linkData call only recreates the buffer and records nothing.
	 */
	public void removeDataStringBuffer() {
		dataStringBuffer = null;
	}
	
	protected void farmatDialog() {
		new AlertDialog.Builder(ConfigSdCard.this)
		.setTitle(R.string.str_format_sure)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(R.string.str_Sure, // 确定按钮
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null Service short-circuits to the failure toast. Formatting is addressed by
				// hkid, and success returns to the device list.
				if(Service != null && Service.LocalFromatSdCard(hkid) != -1) {
					Toast.makeText(ConfigSdCard.this, R.string.str_format_success
							, Toast.LENGTH_LONG).show();
					goDeviceList();
				}else {
					Toast.makeText(ConfigSdCard.this, R.string.str_format_fail
							, Toast.LENGTH_LONG).show();
				}
			}
		})
		.setNegativeButton(R.string.str_Cancel, // 取消按钮
		 new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
				})
				.show();
		}
	/**
	 * Starts Main with nowLayout 1 and isOnline false. FLAG_ACTIVITY_CLEAR_TOP removes the
	 * activities above an existing Main in the task, and this screen then finishes itself.
	 */
	private void goDeviceList(){  
        Intent intent = new Intent();  
            Bundle mBundle = new Bundle();  
            intent.setClass(ConfigSdCard.this, Main.class);
            mBundle.putInt("nowLayout",1);
            mBundle.putBoolean("isOnline",false);
            intent.putExtras(mBundle);  
            intent.setAction(Intent.ACTION_MAIN);  
            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
    } 
}
