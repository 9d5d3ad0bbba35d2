/*
 * Shows the SSID of the current Wi-Fi connection and lets the user open the system Wi-Fi picker.
 * initView fetches the WifiManager first and then fills the SSID field from getSSid, which needs
 * that manager. The inner receiver reacts to a network state change broadcast by passing the new
 * state to showApSSID. That method reveals the connection panel and labels the access point's SSID
 * and state. onDestroy unregisters that receiver only when the field holds one.
 */
package x1.Studio.Ali.VideoConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.app.zxing.MipcaActivityCapture;

import x.bailing.alarm.R;

import x1.activity.BaseActivity;

public class ConfigOnekeyWifi_ extends BaseActivity {
	LinearLayout ssidLayout;
	EditText ssidEdit;
	TextView apSSidText,apStateText;
	WifiManager wifiManager;
	WifiReceiver wifiReceiver;
	IntentFilter intentFilter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_onekeywifi);
        initView();
        getSSid();
    }
    
    private void initView() {
    	// Must be assigned before getSSid runs two lines below, because with a null manager
    	// getSSid skips the lookup and returns "AP".
    	wifiManager=(WifiManager) this.getSystemService(Context.WIFI_SERVICE);
    	ssidEdit = (EditText)findViewById(R.id.ssid_text);
    	ssidLayout = (LinearLayout)findViewById(R.id.connect_layout);
    	apSSidText = (TextView)findViewById(R.id.apSsid_text);
    	apStateText = (TextView)findViewById(R.id.apState_text);
    	ssidEdit.setText(getSSid());
    }

    /**启动系统wifi设置**/
    public void goWifiSetting(View v) {
    	// Takes a View so it can serve as a layout click handler. It opens the system Wi-Fi picker
    	// with both extras set to true, using request code 0, whose result onActivityResult only
    	// prints.
    	Intent intent = new Intent();
    	intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
    	intent.putExtra("extra_prefs_show_button_bar", true);
    	intent.putExtra("wifi_enable_next_on_connect", true);
    	startActivityForResult(intent, 0);
    }
    
    /**
     * Returns the connected SSID with its double quotes stripped, so "\"Home\"" gives Home. When
     * the manager is missing or the state is not WIFI_STATE_ENABLED, it returns "AP". The raw
     * state is also printed to standard output.
     */
    private String getSSid() {
    	if(null!=wifiManager){
    		int state=wifiManager.getWifiState();
    		System.out.println(state);
    		if(WifiManager.WIFI_STATE_ENABLED==state){
    			WifiInfo info=wifiManager.getConnectionInfo();
    	    	String ssid=info.getSSID().replace("\"", "");
    	    	return ssid;
    		}
    	}
    	return "AP";
    }
    
    /**
     * Reads the SSID from the manager rather than from the broadcast. CONNECTED and CONNECTING get
     * their own labels, and every other state gets the not-connected label.
     */
    private void showApSSID(State wifiState) {
    	ssidLayout.setVisibility(LinearLayout.VISIBLE);
    	WifiInfo info=wifiManager.getConnectionInfo();
    	String ssid=info.getSSID().replace("\"", "");
    	apSSidText.setText(ssid);
    	if(wifiState.equals(State.CONNECTED)) {
    		apStateText.setText("已连接");
    	}else if(wifiState.equals(State.CONNECTING)){
    		apStateText.setText("正在连接");
    	}else {
    		apStateText.setText("未连接");
    	}
    }
    
    private void ShowSysScanView() {
    	Intent intent = new Intent();
    	intent.setClass(this, MipcaActivityCapture.class);
    	startActivityForResult(intent, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only logs the codes and intent to standard output, so no activity result is acted on.
    	System.out.println(requestCode+" "+resultCode+" "+data);
    }
    
    class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only NETWORK_STATE_CHANGED_ACTION broadcasts pass this test. Their
			// EXTRA_NETWORK_INFO supplies the NetworkInfo whose state is shown.
			if(!intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)
					&& intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
				System.out.println("网络状态改变");
				NetworkInfo info=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				showApSSID(info.getState());
			}
		}
    	
    }
    
    @Override
    protected void onDestroy() {
    	// unregisterReceiver throws for a receiver that was never registered, so it is called only
    	// when the field is set.
    	if(null!=wifiReceiver) {
    		this.unregisterReceiver(wifiReceiver);
    	}
    	super.onDestroy();
    }
}
