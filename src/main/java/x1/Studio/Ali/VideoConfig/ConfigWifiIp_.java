/*
 * Lets the user view and change one device's Wi-Fi settings through the bound OnlineService. Once
 * the service connects, the activity registers a callback and queries code 204 for the "devid"
 * extra. The reply is a ";"-separated key=value string that fills the MAC, the on/off state, the
 * SSID and the security types, and its "mac" key starts a network scan. Scan results arrive
 * asynchronously through GetWifiInfo, are parsed into WifiInfo entries and listed, and tapping an
 * entry copies its values. Saving sends these shared fields, the password and open through
 * SetWifiIp, and on success a dialog leads back to Main.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.xToast;
import x1.oem.UI.xWifiListAdapter;

public class ConfigWifiIp_ extends BaseActivity {

	/**
	 * Null until onServiceConnected casts and registers successfully, and null again after a
	 * disconnect or a failed registration; the click handlers and refreshWifiList check it before
	 * use.
	 */
	private IServiceCall Service;
	private ImageView wifiSwitchImg;
	private TextView ssidEdit,pwdEdit;
    private TextView setWifiIpBtn = null;
    private TextView returnBtn = null;
	CheckBox showPwd,dhcpCb;
	Button resBtn = null;
	private List<WifiInfo> wifiInfoList;
	private xWifiListAdapter adapter;
	private ListView wifiListView;
	/**
	 * 1 means Wi-Fi on and 0 off; it starts at 1 and is overwritten by the device's "open" value
	 * and by setWifiSwitch, then sent as the second SetWifiIp argument.
	 */
	private int open = 1;
	/**
	 * wifiMac stays null until the device reports a "mac" key; refreshWifiList relies on that null
	 * to decide whether to re-query the device first.
	 */
	private String wifiMac,wifiSatype,wifiEntype;
	private ProgressDialog progressDialog = null;
	RadioGroup wifiSwich = null;
	RadioButton openWifi = null;
	RadioButton closeWifi = null;
	private String devid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_wifi);
		devid =getIntent().getStringExtra("devid");
		initView();
		// Bound through the application object, which is why ExitServiceBind unbinds through
		// getApplicationContext rather than this activity.
		getApplication().bindService(new Intent(this, OnlineService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void initView(){	
		ssidEdit = (TextView)findViewById(R.id.setting_wifi_SSID_text);
		pwdEdit = (EditText)findViewById(R.id.setting_wifi_pwd_edit);
		wifiSwitchImg = (ImageView)findViewById(R.id.setting_wifi_swich_img);
        //设置事件监听
		setWifiIpBtn = (TextView) findViewById(R.id.btn_setWifiIp);
        returnBtn = (TextView) findViewById(R.id.btn_Wifi_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setWifiIpBtn.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                // The restart dialog appears only when SetWifiIp returns something other than -1;
                // on -1 or with no service, the click has no visible effect.
                if(Service != null && Service.SetWifiIp(1,open,0,processData()) != -1){
                	showRestratView();
                }
            }
	});
	wifiListView = (ListView)findViewById(R.id.wifi_list);
	wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SettingWifi(position);
		}
	});
	}
	
	/**
	 * Receives the list freshly built by getWifiInfo; after the first call the same adapter is
	 * kept and only its DataSource is swapped.
	 */
	private void buildWifiList(List<WifiInfo> wifiInfoList){
		if(adapter == null){
    		adapter = new xWifiListAdapter(this, wifiInfoList);
    	    // Called on the UI thread (GetWifiInfo posts it there); the first call sets the
    	    // adapter, later calls refresh it.
    	    runOnUiThread(new Runnable() {           
                @Override
                public void run() {
					try{
						wifiListView.setAdapter(adapter);
					}catch(Exception e){
						e.printStackTrace();
					}
                }
            });
    	}else{
    		adapter.DataSource = wifiInfoList;
    		adapter.notifyDataSetChanged();
    	}	
		// The first network is only auto-selected when the device reported no SSID.
		if(ssidEdit.getText().toString().equals("") && wifiInfoList.size()>0){ 
		    ssidEdit.setText(wifiInfoList.get(0).getsId());
		    wifiSatype = wifiInfoList.get(0).getSafeType();
		    wifiEntype = wifiInfoList.get(0).getEncryType();
		}
	}
	
	/**
	 * The position indexes wifiInfoList, which is the list the adapter was last given, so the
	 * tapped row and the copied entry match; the password field is left as typed.
	 */
	private void SettingWifi(int index){
		ssidEdit.setText(wifiInfoList.get(index).getsId());
		wifiSatype = wifiInfoList.get(index).getSafeType();
        wifiEntype = wifiInfoList.get(index).getEncryType();
	}
	
	private void showRestratView(){
		TextView tv = new TextView(this);
		tv.setTextSize(20);
		tv.setWidth(60);
		// The dialog text depends on whether Wi-Fi is being switched on or off.
		if(open == 1){
			tv.setText(R.string.str_wifi_restarting);
		}else{
			tv.setText(R.string.str_wifi_restarting_);	
		}
		new AlertDialog.Builder(this)
		 .setTitle(R.string.str_config_success)
		 .setView(tv)
		 .setPositiveButton(R.string.str_Sure,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				goDeviceList();
				xToast.makeText(ConfigWifiIp_.this, R.string.str_device_rebooting).show();
			}
		 })
		 .show();
	}
	
	/**
	 * Returns to Main with nowLayout 1 and isOnline false; CLEAR_TOP removes activities above an
	 * existing Main, and finish closes this screen as well.
	 */
	private void goDeviceList(){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(this, Main.class);
		mBundle.putInt("nowLayout",1);
		mBundle.putBoolean("isOnline",false);
		intent.putExtras(mBundle);
		intent.setAction(intent.ACTION_MAIN);
		intent.addCategory(intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //手动添加的一个标志位。
		startActivity(intent);
		finish();
    }
	/**
	 * 处理收集到的数据
	 */
	private String processData() {
		// 获取用户收集的数据
		String s ;
		// Example: SSID "home", password "abc" and MAC "AA" with satype "2" and entype "3" give
		// "sid=home;pswd=abc;mac=AA;satype=2;entype=3;". A field the device never reported is
		// concatenated as the text "null".
		s = "sid="+ssidEdit.getText().toString()+";pswd="+pwdEdit.getText().toString()+";mac="+wifiMac;
		s = s + ";satype="+wifiSatype+";entype="+wifiEntype+";";
		return s;
	}
	
	/**
	 * Does nothing when no dialog exists; clearing the field lets a later call to
	 * showPogressDialog create a new one.
	 */
	private void ShowCloseDialog() {
		if(progressDialog!=null){
			if (progressDialog.isShowing()) {
			     progressDialog.dismiss();
			}
			progressDialog=null;
		}
	}
	/**
	 * With no MAC known yet it re-queries code 204 so that the reply's "mac" key starts the scan;
	 * otherwise it shows the progress dialog and scans directly.
	 */
	public void refreshWifiList(View v){
		if(Service == null){
			return;
		}
		if(wifiMac == null){
			getWifiMac(Service.GetLanInfo(204,devid));
		}else{
			showPogressDialog();
			SearchWifi(wifiMac);
		}
	}
	private void showPogressDialog(){
		// The dialog is dismissed either when GetWifiInfo delivers results or when Back is
		// pressed.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.str_wifi_search));
		progressDialog.setCancelable(true);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
					if(keyCode==KeyEvent.KEYCODE_BACK){
						ShowCloseDialog();
					}
					// Returning true consumes every key, so the dialog closes on Back only through
					// ShowCloseDialog.
					return true;
				}
		});
	}
	
	/**
	 * Keys are handled in the order received, so a scan request goes out as soon as "mac" is read.
	 * Example: "mac=AA;open=1;sid=(null);satype=2" stores AA and scans, shows the on layout with a
	 * progress dialog, clears the SSID and stores satype 2. The value is everything after the
	 * first '=', so "k=a=b" yields "a=b".
	 */
	private void getWifiMac(String WifiInfo){
		System.out.println(WifiInfo);
		// Each pair must contain '='; a piece without one is skipped.
		String[] data=WifiInfo.split(";");
		for(int i=0;i<data.length;i++) {
			if(data[i].indexOf("=") == -1)
				continue;
			String key=data[i].substring(0,data[i].indexOf("="));
			String value=data[i].substring(data[i].indexOf("=")+1, data[i].length());
			System.out.println(key+".."+value);
			if(key.equals("mac")){
				wifiMac = value;
				SearchWifi(value);
			}
			if(key.equals("open")){
				// A non-numeric value throws here; inside onServiceConnected the inner try catches
				// it and leaves Service set.
				open = Integer.parseInt(value);
				getWifiSwitch();
			}
			if(key.equals("sid")){
				// The device reports an unset SSID as "(null)" or "null".
				if(value.equals("(null)") || value.equals("null")){
					ssidEdit.setText("");
				}else{
				    ssidEdit.setText(value);
				}
			}
			if(key.equals("satype")){
				wifiSatype = value;
			}
			if(key.equals("entype")){
				wifiEntype = value;
			}	
		}
	}
	
    /**
     * Only local state and the layout change here; nothing reaches the device until the save
     * button sends open.
     */
    public void setWifiSwitch(View v){
    	if(open == 1){
    		findViewById(R.id.setting_wifi_param_layout).setVisibility(View.GONE);
    		wifiSwitchImg.setBackgroundResource(R.drawable.swich_off);
    		open = 0;
    	}else{
    		// Turning Wi-Fi back on loads the list only the first time, through refreshWifiList.
    		if(adapter == null){
    			refreshWifiList(v);
    		}
       		findViewById(R.id.setting_wifi_param_layout).setVisibility(View.VISIBLE);
    		wifiSwitchImg.setBackgroundResource(R.drawable.swich_on);
    		open = 1;
    	}
    }
    
    /**
     * Mirrors the device's reported state; when on, it shows the progress dialog in expectation of
     * scan results.
     */
    private void getWifiSwitch(){
    	if(open == 1){
    		findViewById(R.id.setting_wifi_param_layout).setVisibility(View.VISIBLE);
    		wifiSwitchImg.setBackgroundResource(R.drawable.swich_on);
    		showPogressDialog();
    	}else{
    		findViewById(R.id.setting_wifi_param_layout).setVisibility(View.GONE);
    		wifiSwitchImg.setBackgroundResource(R.drawable.swich_off);
    	}
    }
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

	        @Override
	        public void onServiceConnected(ComponentName name, IBinder service) {
	        	// The callback is registered before the 204 query so that scan results triggered
	        	// by its "mac" key reach LanServiceCallback.
	        	try{
		        	//获取Service对象
		        	Service = (IServiceCall) service;
		        	//需要将自己注册以达成登记，以便回调
		        	Service.registerCallback(LanServiceCallback);
		        	//204代表查询wifimac
		        	try{
		        		// The inner try keeps a failed parse from clearing an otherwise working
		        		// Service.
		        		getWifiMac(Service.GetLanInfo(204, devid));
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}
	        	}catch(Exception ex){
	        		// A failed cast or registration leaves Service null, so the save and refresh
	        		// actions do nothing.
	        		Service =null;
		            if(ex instanceof RemoteException)
		            {
		                Log.d("Data", "Service can't registerCallback");
		            }else{
		                ex.printStackTrace();
		            }    
		            Log.d("Data", "Service can't connected");
	        	}
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName name) {
	           Service = null;
	        }
	    };
	    
	    /**
	     * Only GetWifiInfo is acted on; the other callbacks are empty. Because it may run off the
	     * UI thread, the dialog and list work is posted with runOnUiThread.
	     */
	    private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {
			@Override
			public void GetWifiInfo(String wifiInfo) throws RemoteException {
				// Networks arrive separated by ':' and each entry is "ssid;encryType;safeType".
				final String []data=wifiInfo.split(":");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowCloseDialog();
						getWifiInfo(data);
					}
				});
			}
			@Override
			public void GetDeviceListCallBack(int hkid, int ChannelCount,String Devid, String DevType, String AudioType, String Name)
					throws RemoteException {
			}
			@Override
			public void GetMenCiStatus(int devid, int menciid, String Status) throws RemoteException {
			}
			@Override
			public void GetTelephoneInfo(String Telephone) throws RemoteException {
			}
			@Override
			public void GetAlarmMail(String mailInfo) throws RemoteException {
			}
			@Override
			public void GetMenCiValue(int open_or_close) throws RemoteException {
			}

			@Override
			public void GetNasParam(String value) throws RemoteException {
			}
		};
		
		/**
		 * Example: ["home;1;2", "office;0;0"] gives two entries: home with encryType 1 and
		 * safeType 2, then office. An entry whose SSID is empty is skipped, and the list is
		 * replaced on every call.
		 */
		private void getWifiInfo(String data[]){
			wifiInfoList = new ArrayList<WifiInfo>();
			if(data.length>0){
				for(int i=0;i<data.length;i++){
					String [] info = data[i].split(";");
					x1.Studio.Ali.VideoConfig.WifiInfo wifiInfo=new x1.Studio.Ali.VideoConfig.WifiInfo();
					if(info[0].equals(""))
						continue;
					wifiInfo.setsId(info[0]);
					wifiInfo.setSafeType(info[2]);
					wifiInfo.setEncryType(info[1]);
					wifiInfoList.add(wifiInfo);
				}
				buildWifiList(wifiInfoList);
			}
		}
		/**
		 * Only requests a scan; results come back later through GetWifiInfo.
		 */
		private void SearchWifi(String mac){
			System.out.println("wifiMac = "+mac);
			Service.GetWifiSsid(0,mac,0);}
		
		@Override
		protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}
	/**
	 * Called from onDestroy, so the callback is removed before the activity goes away.
	 */
	private void ExitServiceBind(){
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList =mActivityManager.getRunningServices(10);
		// The callback is unregistered only if OnlineService is among the first 10
		// running services reported and the binding is still live; the binding is always released.
		if(ServiceIsStart(ServiceList,OnlineService.class.getName())&&Service!=null){
			Service.unregisterCallback(LanServiceCallback);
		}
		if(serviceConnection!=null){
			try {
				getApplicationContext().unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * Compares the fully qualified class name against each reported service and returns true on
     * the first match.
     */
    private boolean  ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String className)
    {
        for (int i = 0; i < mServiceList.size(); i++)
        {
            if (className.equals(mServiceList.get(i).service.getClassName()) == true)
            {
                return true;
            }
        }
       return false;
    }
    
    private class OnItemSsidClickListenerImpl implements AdapterView.OnItemClickListener{
        @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            }
        }
}
