/*
 * Shows one device's LAN details and offers three confirmed device commands. onCreate reads devid
 * and hkid from the launching intent, looks up the views, attaches the listeners and binds
 * OnlineService. When the service connects, GetLanInfo(201, devid) returns a semicolon-separated
 * string of key=value pairs, and getData parses it into rawData and the text views. Each action
 * button opens an AlertDialog whose positive button sends SetSysInfo with its own code, then
 * goDeviceList returns to Main and finishes this screen. Two of the commands send the mac field,
 * which is only set once getData has run.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import x.bailing.alarm.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.xToast;

public class ConfigSystem extends BaseActivity {
	
	private ImageView btnReturn;

	private TextView verText;
	private TextView devStatus;
	private TextView ipText;
	private TextView macText;
	private TextView gatewayText;

	private Button btnreboot;
	private Button btnReFactory;
	private Button btnUpdate;

	/**
	 * A new dialog is built on every tap, so each field holds only the most recently built one.
	 */
	private Dialog reBootDialog;
	private Dialog reFactoryDialog;
	private Dialog updateDialog;

	//配置用的数据
	private String ip;
	private String gateway;
	private String mac;
	/**
	 * devid keys the LAN info query, while hkid is passed to every SetSysInfo command; hkid falls
	 * back to 0 when the extra is missing.
	 */
	private String devid;
	private int hkid;
	
    private IServiceCall Service;	
	/**
	 * Holds the most recently parsed LAN info as strings, keyed by the text before each entry's
	 * first '='.
	 */
	private Map<String, Object> rawData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	 
		super.setContentView(R.layout.video_system);
		
		devid = getIntent().getStringExtra("devid");
		hkid = getIntent().getIntExtra("hkid", 0);
		
		// Views must be looked up before onClickListener runs, because it attaches listeners to
		// the fields filled here.
		findById();
		
		onClickListener();
		
		// Bound on the application context, so the binding is released in onDestroy.
		getApplicationContext().bindService(new Intent(this, OnlineService.class),serviceConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() 
	{
		public void onServiceConnected( ComponentName name, IBinder service ) 
		{
			try{
				Service = (IServiceCall) service;
				String LanData = Service.GetLanInfo(201, devid);
				// For example, a reply "mac=m1;ip=i1;wet=g1;ver=7;status=200" splits into five
				// entries that getData turns into five map pairs.
				getData(LanData.split(";"));
			}catch (Exception e){
				// Any failure here, including a null reply from GetLanInfo reaching split, leaves
				// Service null, so the dialog handlers ignore taps.
				Service = null;
				if(e instanceof RemoteException){
					Log.d("Data", "Service can't registerCallback");
				}else{
					Log.d("Data", "Service can't connected");
				}
			}
		}		

		public void onServiceDisconnected( ComponentName name )
		{
			Service = null;
		}
	};
	
	/**
	 * Each entry must contain '=', because substring is cut at its first '='; "ip=a=b" gives key
	 * "ip" and value "a=b". The keys mac, ip, wet, ver and status must all be present, since each
	 * lookup is followed directly by toString.
	 */
	private void getData(String[] datas) {
	      if(datas.length > 0 || datas != null) {  
	        rawData = new HashMap<String, Object>();  
	        for(int i = 0; i < datas.length; i++){
	          String key = datas[i].substring(0, datas[i].indexOf("="));  
	          String value = datas[i].substring(datas[i].indexOf("=") + 1, datas[i].length());
	          rawData.put(key , value);
	          System.out.println(key + "=" + value);
	        }  
			mac = rawData.get("mac").toString();
			macText.setText(mac);
			ipText.setText(rawData.get("ip").toString());
			gatewayText.setText(rawData.get("wet").toString());
			// The ver value is shown after a fixed prefix; ver "7" is displayed as "V2.0.7".
			verText.setText("V2.0." + rawData.get("ver").toString());
			
			// Status "200", "1" and "3" each select their own string resource, and any other value
			// shows "...".
			if (rawData.get("status").toString().equals("200")) {
				devStatus.setText(R.string.str_Lan_loginSuccess);
			} else if (rawData.get("status").toString().equals("1")) {
				devStatus.setText(R.string.str_Lan_loginErr);
			} else if (rawData.get("status").toString().equals("3")) {
				devStatus.setText(R.string.str_Lan_netErr);
			}else {
				devStatus.setText("...");
			}
	      }  
	}

	private void findById() {

		btnreboot = (Button) findViewById(R.id.reboot_btn);
		btnReFactory = (Button) findViewById(R.id.refactory_btn);
		btnUpdate = (Button) findViewById(R.id.update_btn);
		verText = (TextView) findViewById(R.id.ver_text);
		devStatus = (TextView) findViewById(R.id.isonline_text);
		ipText = (TextView) findViewById(R.id.IP_text);
		macText = (TextView) findViewById(R.id.mac_text);
		gatewayText = (TextView) findViewById(R.id.GET_text);
		btnReturn = (ImageView) findViewById(R.id.btn_return);

	}

	private void onClickListener() {

		btnreboot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowRebootDialog();
			}
		});

		btnReFactory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowReFactoryDialog();
			}
		});

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowUpdateDialog();
			}
		});

		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Confirming sends code 201 with hkid and the mac read from the LAN info; cancelling only
	 * closes the dialog.
	 */
	private void ShowRebootDialog() {
		reBootDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.str_sure_reboot)
				.setPositiveButton(R.string.str_Sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Service is null until the connection is made or after it drops,
								// so a tap before then is ignored.
								if (Service == null) return;
								Service.SetSysInfo(hkid, 201, mac, 0);

								// goDeviceList finishes this activity, and the toast after it is
								// still shown with this activity as its context.
								goDeviceList();

								xToast.makeText(ConfigSystem.this,R.string.str_device_rebooting).show();
							}
						})
				.setNegativeButton(R.string.str_Cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();

		if (!reBootDialog.isShowing()) {
			reBootDialog.show();
		}
	}

	/**
	 * Follows the same flow as the reboot dialog, but sends code 202 and shows the same rebooting
	 * toast.
	 */
	private void ShowReFactoryDialog() {
		reFactoryDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.str_sure_refactory)
				.setPositiveButton(R.string.str_Sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Service == null) return;
								Service.SetSysInfo(hkid, 202, mac, 0);
								goDeviceList();
								xToast.makeText(ConfigSystem.this,R.string.str_device_rebooting).show();
							}
						})
				.setNegativeButton(R.string.str_Cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();

		if (!reFactoryDialog.isShowing()) {
			reFactoryDialog.show();
		}
	}

	private void ShowUpdateDialog() {
		updateDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.str_onekey_update_sure)
				.setPositiveButton(R.string.str_Sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Service == null) return;
								// Unlike the other two commands, this one passes null in place of
								// the mac.
								Service.SetSysInfo(hkid, 106, null, 0);
								goDeviceList();
								xToast.makeText(ConfigSystem.this,R.string.str_device_rebooting).show();
							}
						})
				.setNegativeButton(R.string.str_Cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
		if (!updateDialog.isShowing()) {
			updateDialog.show();
		}
	}

	/**
	 * Starts Main with nowLayout 1 and isOnline false. CLEAR_TOP removes any activities above an
	 * existing Main in the task, so the user lands back on it, and this screen then finishes
	 * itself.
	 */
	private void goDeviceList() {
		Intent intent = new Intent();
    	Bundle mBundle = new Bundle();
    	intent.setClass(ConfigSystem.this, Main.class);
    	mBundle.putInt("nowLayout", 1);
    	mBundle.putBoolean("isOnline", false);
    	intent.putExtras(mBundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);//回到MainUI界面
		finish();//本身销毁
	}

}
