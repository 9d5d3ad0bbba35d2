/*
 * Shows and edits a device's Wi-Fi and IP settings through a bound OnlineService. When the service
 * connects, the activity asks it for the device's current settings as a ';'-separated list of
 * key=value pairs, fills the form and registers a callback. The search button asks the service to
 * scan, and the callback's reply fills a drop-down of SSIDs. Submitting builds a new key=value
 * string from the form and the device MAC held in rawData, then sends it with DHCP and on/off
 * flags. On success a dialog leads back to the main list, and onDestroy releases the callback and
 * binding.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.bailing.alarm.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.adapter.xRightMenuAdapter;
import x1.oem.UI.xToast;

// 配置wifi与网络参数
public class ConfigWifiIp extends BaseActivity{
	/**
	 * Set in onServiceConnected and cleared on disconnect or on a failed connect; every request to
	 * the device goes through it.
	 */
	private IServiceCall Service;
	private String devid;
	static List<WifiInfo> ItemList;
	/**
	 * 1 when Wi-Fi is switched on and 0 when off; set both from the device's "open" value and from
	 * the radio group, and sent with the new settings.
	 */
	private int isopen;
	/**
	 * Device settings parsed by getData from the service's key=value reply; goSetWifi and
	 * getWifiList both read its "mac" entry.
	 */
	private Map<String, Object> rawData;
	/**
	 * Receives the encryption and security types, both from the device settings and from a picked
	 * list entry.
	 */
	private WifiInfo wifiInfo = new WifiInfo();
	private ProgressDialog progressDialog = null;
	/**
	 * Working buffer for the outgoing key=value string; created in goSetWifi and dropped by
	 * removeDataStringBuffer.
	 */
	private StringBuffer dataStringBuffer;
	/**
	 * Snapshot of the buffer after the latest append, which is what gets logged and sent.
	 */
	private String ipInfo;
	RadioGroup wifiSwich = null;
	RadioButton openWifi = null;
	RadioButton closeWifi = null;
	Button resBtn = null;
	TextView connSid = null;
	TextView connText = null;
	EditText connPwd = null;
	EditText ssidEdit = null;
	TextView ipText = null;
	TextView pwdText = null;	
	TextView maskText = null;
	TextView wetText = null;
	TextView dnsText = null;
	TextView macText = null;
	TextView setIpTv = null;
	Button setIpBtn = null;
	EditText ipEdit = null;
	EditText maskEdit = null;
	EditText wetEdit = null;
	EditText dnsEdit = null;
	EditText macEdit = null;
	ArrayAdapter<String> adapter;
	CheckBox dhcpCb, showPwd;
	ImageView WifiMenu = null;
	/**
	 * SSIDs copied from wifiInfoList each time the drop-down is built; checkSsid reads it.
	 */
	private List ssidList = null;
	/**
	 * Networks from the latest scan reply; stays null until one arrives, and while null the
	 * drop-down does not open.
	 */
	List<WifiInfo> wifiInfoList;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.wifi);
		this.devid = this.getIntent().getStringExtra("devid");// 获取设备ID
		this.wifiSwich = (RadioGroup) super.findViewById(R.id.wifi_switch);
		this.openWifi = (RadioButton) super.findViewById(R.id.open_wifi);
		this.closeWifi = (RadioButton) super.findViewById(R.id.close_wifi);
		this.connText = (TextView) super.findViewById(R.id.conntext);
		this.connSid = (TextView) super.findViewById(R.id.conn_now);
		this.connPwd = (EditText) super.findViewById(R.id.conn_pwd);
		this.pwdText = (TextView) super.findViewById(R.id.conn_pwd_text);
		this.dhcpCb = (CheckBox) super.findViewById(R.id.dhcpCB);
		this.ipText = (TextView) super.findViewById(R.id.IpText);
		this.maskText = (TextView) super.findViewById(R.id.MaskText);
		this.wetText = (TextView) super.findViewById(R.id.WetText);
		this.dnsText = (TextView) super.findViewById(R.id.DnsText);
		this.ssidEdit = (EditText) super.findViewById(R.id.ssid_edit);
		this.setIpBtn = (Button)super.findViewById(R.id.btn_setIp);
		this.setIpTv = (TextView)super.findViewById(R.id.text_wifi);
		this.showPwd = (CheckBox) super.findViewById(R.id.showWord);
		this.ipEdit = (EditText)super.findViewById(R.id.WifiIpEdit);
		this.maskEdit = (EditText)super.findViewById(R.id.WifiMaskEdit);
		this.wetEdit = (EditText)super.findViewById(R.id.WifiWetEdit);
		this.dnsEdit = (EditText)super.findViewById(R.id.WifiDnsEdit);
		this.WifiMenu = (ImageView)this.findViewById(R.id.wifiList_menu);
		this.resBtn = (Button)super.findViewById(R.id.res_btn);
		
		//下拉菜单
		WifiMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buildWifiListContextMenu();
			}
		});
		
		ipEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 验证IP地址
					final Pattern p = Pattern.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = ipEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (!m.find()) {
						xToast.makeText(getApplicationContext(),
								R.string.str_format_err).show();
					}
				}
			}
		});
		// Same dotted-quad check for the gateway field.
		wetEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					final Pattern p = Pattern.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = wetEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (!m.find()) {
						xToast.makeText(getApplicationContext(),
								R.string.str_format_err).show();
					}
				}
			}
		});
		dnsEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 验证IP地址
					final Pattern p = Pattern.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = dnsEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (!m.find()) {
						xToast.makeText(getApplicationContext(),
								R.string.str_format_err).show();
					}
				}
			}
		});
		maskEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 验证IP地址
					final Pattern p = Pattern.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = maskEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (!m.find()) {
						xToast.makeText(getApplicationContext(),
								R.string.str_format_err).show();
					}
				}
			}
		});
		
		//搜索按钮
		resBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// Starts an asynchronous scan; the result comes back through the GetWifiInfo
					// callback.
					getWifiList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Tapping the SSID field opens the same drop-down as the menu icon.
		ssidEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buildWifiListContextMenu();
			}
		});
		// 打开与关闭wifi按钮
		this.wifiSwich
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取用户选中的RadioButton的ID
						if (openWifi.getId() == checkedId) {
							openWifi();
							isopen = 1;
						} else if (closeWifi.getId() == checkedId) {
							closeWifi();
							isopen = 0;
						}
					}
				});
		//显示密码
		this.showPwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (showPwd.isChecked()) {
					connPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
				} else {
					connPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
				}
			}
		});
		// 动态IP
		this.dhcpCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// The value actually sent is read from dhcpCb.isChecked in goSetWifi.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 选中
					openDhcp();
				} else {
					// 取消
					closeDhcp();
				}
			}
		});
		//配置wifi文本按钮
		this.setIpTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goSetWifi();
			}
		});
		//配置wifi按钮
		this.setIpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goSetWifi();
			}
		});
		// Bound on the Application context; ExitServiceBind unbinds through the same context.
		// onServiceConnected loads the current settings once the binding is ready.
		this.getApplication().bindService(
				new Intent(this, OnlineService.class), 
				this.serviceConnection, 
				Context.BIND_AUTO_CREATE);
	}
	/**
	 * 配置网络
	 */
	protected void goSetWifi() {
		// Because && binds before ||, this runs when Wi-Fi is off, or when it is on and an SSID is
		// given; only Wi-Fi on with an empty SSID gets the empty-SSID toast.
		if (!ssidEdit.getText().toString().equals("") && isopen == 1 || isopen == 0) {
			// A fresh buffer here makes every linkData call below append, so the result reads like
			// "ip=...;netwet=...;netmask=...;dns=...;mac=...;sid=...;pswd=...;entype=...;satype=...;".
			dataStringBuffer = new StringBuffer();
			int flag = 0;
			try {
				String ssid = ssidEdit.getText().toString();
				String pwd = connPwd.getText().toString();
				linkData("ip", ipEdit.getText().toString());
				linkData("netwet", wetEdit.getText().toString());
				linkData("netmask", maskEdit.getText().toString());
				linkData("dns", dnsEdit.getText().toString());
				// rawData is filled only in getData after the service connects; before that, or if
				// "mac" was absent, this throws and the catch below stops without sending.
				linkData("mac", rawData.get("mac").toString());
				// '=' and ';' separate pairs and entries, so they are escaped: an SSID "a;b=c" is
				// sent as "a^scolonb^equalc".
				linkData("sid", ssid.replace("=", "^equal").replace(";",
						"^scolon"));
				linkData("pswd", pwd.replace("=", "^equal").replace(";",
						"^scolon"));
				// The scanned types are used only when the typed SSID is in both ssidList and
				// wifiInfoList; a hand-typed name gets "auto" for both.
				WifiInfo listed = findWifiInfo(ssidEdit.getText().toString());
				if (checkSsid(ssidEdit.getText().toString()) && listed != null) {
					linkData("entype", listed.getEncryType());
					linkData("satype", listed.getSafeType());
				} else {
					linkData("entype", "auto");
					linkData("satype", "auto");
				}
				// flag is 1 when DHCP is ticked and 2 otherwise.
				if (dhcpCb.isChecked())
					flag = 1;
				else
					flag = 2;
			} catch (Exception e) {
				e.printStackTrace();
				xToast.makeText(getApplicationContext(),
						R.string.str_format_err).show();
				removeDataStringBuffer();
				return;
			}
			System.out.println("配置参数.flag.." + flag + "..isopen.." + isopen);
			// 日志中隐藏wifi密码
			String logInfo = getIpInfo() == null ? null : getIpInfo().replaceAll("pswd=[^;]*", "pswd=***");
			System.out.println("配置参数.." + logInfo);
			// A return of -1 or an unbound service leaves the screen as it is; any other result
			// shows the restart dialog.
			if (Service == null || Service.SetWifiIp(flag, isopen, 0, getIpInfo()) == -1) {

			} else {
				showRestratView();
			}
			System.gc();
		} else {
			xToast.makeText(getApplicationContext(),
					R.string.str_ssid_empty).show();
		}
		// Clears the buffer on both branches; ipInfo keeps the last string built.
		removeDataStringBuffer();
	}
	
	/**
	 * Confirms the change with a message chosen by isopen; pressing OK returns to the main device
	 * list.
	 */
	private void showRestratView() {
		TextView tv=new TextView(this);
		tv.setTextSize(20);
		tv.setWidth(60);
		if (isopen==1)
		tv.setText(R.string.str_wifi_restarting);
		else tv.setText(R.string.str_wifi_restarting_);
		new AlertDialog.Builder(this).setTitle(R.string.str_config_success).setView(tv)
				.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goDeviceList();
						xToast.makeText(ConfigWifiIp.this, R.string.str_device_rebooting).show();
					}
				}).show();
	}
	/**
	 * 跳转设备列表时的信息包<br />
	 */
	private void goDeviceList() {
		// Opens Main with nowLayout 1 and isOnline false; CLEAR_TOP removes activities above an
		// existing Main, and this screen finishes either way.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(this, Main.class);
		mBundle.putInt("nowLayout", 1);
		mBundle.putBoolean("isOnline", false);
		intent.putExtras(mBundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}
	private void getData(String[] data) {
		if (data.length > 0 || data != null) {
			this.rawData = new HashMap<String, Object>();
			for (int i = 0; i < data.length; i++) {
				String key = "";
				String value = "";
				key = data[i].substring(0, data[i].indexOf("="));
				value = data[i].substring(data[i].indexOf("=") + 1,
						data[i].length());
				// A device with no SSID reports "(null)", which is shown as an empty field.
				if (key.equals("sid") && value.equals("(null)")) {
					this.rawData.put("sid", "");
				} else {
					this.rawData.put(key, value);
				}
			}
			this.ipEdit.setText(rawData.get("ip").toString());
			this.maskEdit.setText(rawData.get("mask").toString());
			this.wetEdit.setText(rawData.get("wet").toString());
			this.dnsEdit.setText(rawData.get("dns").toString());
			this.ssidEdit.setText(rawData.get("sid").toString());
			wifiInfo.setEncryType(rawData.get("entype").toString());
			wifiInfo.setSafeType(rawData.get("satype").toString());
			// Any "open" value other than "0" counts as on, and any "flag" other than "1" counts
			// as static IP.
			if (rawData.get("open").toString().equals("0")) {
				isopen = 0;
				closeWifi();
			} else {
				isopen = 1;
				openWifi();
			}
			if (rawData.get("flag").toString().equals("1")) {
				dhcpCb.setChecked(true);
				openDhcp();
			} else {
				dhcpCb.setChecked(false);
				closeDhcp();
			}
		}
	}

	/**
	 * Appends "key=value;" and refreshes ipInfo, skipping a null key or value. When the buffer is
	 * null the call only creates it, so goSetWifi creates the buffer before its first call.
	 */
	private void linkData(String key, String value) {
		if (key == null || value == null)
			return;
		if (dataStringBuffer == null) {
			dataStringBuffer = new StringBuffer();
		} else {
			dataStringBuffer.append(key);
			dataStringBuffer.append("=");
			dataStringBuffer.append(value);
			dataStringBuffer.append(";");
			ipInfo = dataStringBuffer.toString();
		}
	}

	private String getIpInfo() {
		return ipInfo;
	}

	public void removeDataStringBuffer() {
		this.dataStringBuffer = null;
	}

	/**
	 * Scan reply format: entries separated by ':', each one "ssid;encryption;security". For
	 * "A;e1;s1:B;e2;s2" the list holds A and B and the SSID field shows A; an entry with other
	 * than three fields is skipped.
	 */
	private void getWifiInfo(String wifiInfoText) {
		try {
			wifiInfoList = new ArrayList<WifiInfo>();
			String[] info = wifiInfoText.split(":");
			for (int i = 0; i < info.length; i++) {
				WifiInfo wi = new WifiInfo();
				String[] parts = info[i].split(";");
				if (parts.length == 3) {
					wi.setsId(parts[0]);
					wi.setEncryType(parts[1]);
					wi.setSafeType(parts[2]);
					wifiInfoList.add(wi);
				}
			}
			if (wifiInfoList.size() > 0) {
				this.ssidEdit.setText(wifiInfoList.get(0).getsId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally dismisses the progress dialog even if parsing throws.
			ShowCloseDialog();
		}

	}
	public void openDhcp() {
	}

	public void closeDhcp() {
	}

	/**
	 * Shows the SSID, search and password controls and checks the matching radio button, so the
	 * screen agrees with isopen when the device's state is loaded.
	 */
	public void openWifi() {
		this.openWifi.setChecked(true);
		this.connSid.setVisibility(View.VISIBLE);
		this.ssidEdit.setVisibility(View.VISIBLE);
		this.WifiMenu.setVisibility(View.VISIBLE);
		this.resBtn.setVisibility(View.VISIBLE);
		this.connPwd.setVisibility(View.VISIBLE);
		this.connText.setVisibility(View.VISIBLE);
		this.pwdText.setVisibility(View.VISIBLE);
		this.showPwd.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides those controls when Wi-Fi is off; goSetWifi still sends whatever the SSID and password
	 * fields hold.
	 */
	public void closeWifi() {
		this.closeWifi.setChecked(true);
		this.connSid.setVisibility(View.GONE);
		this.ssidEdit.setVisibility(View.GONE);
		this.WifiMenu.setVisibility(View.GONE);
		this.resBtn.setVisibility(View.GONE);

		this.connPwd.setVisibility(View.GONE);
		this.connText.setVisibility(View.GONE);
		this.pwdText.setVisibility(View.GONE);
		this.showPwd.setVisibility(View.GONE);
	}

	/**
	 * Calling this again does nothing once the field is nulled, so both GetWifiInfo and
	 * getWifiInfo can call it for one reply.
	 */
	private void ShowCloseDialog() {
		if (this.progressDialog != null) {
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			this.progressDialog = null;
		}
	}
	/**
	 * 创建WiFi列表的上下文菜单<br />
	 */
	private void buildWifiListContextMenu() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.rightdown_menu, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup is shown only after a scan has filled wifiInfoList.
		if(wifiInfoList!=null)
		{
			ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
			xRightMenuAdapter adapter = new xRightMenuAdapter(this,getSsidList(wifiInfoList));
			menuList.setAdapter(adapter);
			OnItemSsidClickListenerImpl listener = new OnItemSsidClickListenerImpl(mPopupWindow);
			menuList.setOnItemClickListener(listener);
			menuList.getLayoutParams().width = ssidEdit.getWidth();
			int[] location = new int[2]; 
			this.WifiMenu.getLocationOnScreen(location);
			// The list is as wide as the SSID field, and its right edge lines up with the icon's:
			// an icon at x 600 with width 40 and a field width of 400 gives x 240. y sits just
			// under the icon, so y 300 with height 40 gives 340.
			int x = location[0]+this.WifiMenu.getWidth()-this.ssidEdit.getWidth();
			int y = location[1]+this.WifiMenu.getHeight();
			mPopupWindow.setOutsideTouchable(true);// 能触摸外面
			mPopupWindow.setFocusable(true);// 能获取焦点
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
			mPopupWindow.showAtLocation((View) findViewById(R.id.helpupdate_Root), Gravity.NO_GRAVITY, x, y);
		}
		
	}
	/**
	 * Rebuilds the ssidList field as a side effect; checkSsid depends on it, so it only matches
	 * once the drop-down has been opened.
	 */
	private List  getSsidList(List<WifiInfo> list){
		if(list!=null){
			ssidList=new ArrayList();
			for(int i=0;i<list.size();i++){
				ssidList.add(list.get(i).getsId());
			}
		}
		return ssidList;
	}
	/**
	 * Returns the first entry whose SSID equals the argument, or null when none match or no scan
	 * has arrived.
	 */
	private WifiInfo findWifiInfo(String ssid){
		if(wifiInfoList!=null){
			for(WifiInfo wi : wifiInfoList){
				if(ssid.equals(wi.getsId())){
					return wi;
				}
			}
		}
		return null;
	}
	private boolean checkSsid(String ssid){
		if(ssidList!=null && ssidList.size()>0){
			for(int i=0;i<ssidList.size();i++){
				if(ssid.equals(ssidList.get(i))){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Shows a cancelable progress dialog; Back dismisses it and the key is consumed. The request
	 * carries the device MAC from rawData, so it needs the service connected and getData done.
	 */
	private void getWifiList() {
		this.progressDialog = ProgressDialog.show(ConfigWifiIp.this,"",getResources().getString(R.string.str_wifi_search));
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK)
						{
							ShowCloseDialog();
						}
						return true;
					}
		});
		Service.GetWifiSsid(0, rawData.get("mac").toString(), 0);
	}
	/**
	 * Handles a tap in the SSID drop-down: copies the network into the form, closes the popup and
	 * moves focus to the password field.
	 */
	private class OnItemSsidClickListenerImpl implements
			AdapterView.OnItemClickListener {

		private PopupWindow mPopupWindow;
		public OnItemSsidClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			changeSSid(position, mPopupWindow);
			connPwd.requestFocus();
		}

		/**
		 * change ssid<br />
		 * @param position 点击的下标
		 * @param mPopupWindow PopupWindow
		 */
		private void changeSSid(int position, PopupWindow mPopupWindow) {
			try {
				// An exception from reading the list is logged, and the popup still closes.
				setWifiInfo(wifiInfoList, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPopupWindow.dismiss();
		}
	
		/**
		 * 设置WiFi加密信息<br />
		 * @param wifiInfoList {@link WifiInfo}
		 */
		private void setWifiInfo(List<WifiInfo> wifiInfoList, int position) {
			
			ssidEdit.setText(wifiInfoList.get(position).getsId());
			// wifiInfo keeps the picked network's types; goSetWifi looks them up again by SSID.
			wifiInfo.setEncryType(wifiInfoList.get(position).getEncryType());
			wifiInfo.setSafeType(wifiInfoList.get(position).getSafeType());
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the callback and binding before the activity is torn down.
		ExitServiceBind();
		super.onDestroy();
	}
	/**
	 * 解除服务绑定<br />
	 */
	private void ExitServiceBind() {
		// The callback is unregistered whenever Service is set, and the binding is always
		// released.
		if(Service!=null)
		{
			Service.unregisterCallback(this.LanServiceCallback);
		}
		if(serviceConnection!=null)
		{
			try
			{
				// Unbinding through the application context matches bindService in onCreate; the
				// catch covers a binding that is already gone.
				this.getApplicationContext().unbindService(this.serviceConnection);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 服务间传送
	 */
	private ServiceConnection serviceConnection= new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try
			{
				// Settings are loaded before the callback is registered, so a failure in getData
				// leaves Service null and no callback registered.
				Service=(IServiceCall)service;
				getData(((IServiceCall)Service).GetLanInfo(204,devid).split(";"));
				Service.registerCallback(LanServiceCallback);// 注册回调函数
			}
			catch(Exception ex)
			{
				Service=null;
				if(ex instanceof RemoteException)
				{
					Log.d("Data", "Service can't registerCallback");
				}
				else
				{
					ex.printStackTrace();
				}
				Log.d("Data", "Service can't connected");			
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With Service null, goSetWifi skips sending and ExitServiceBind skips unregistering.
			Service = null;
			
		}
	};
	/**
	 * 回调函数
	 */
	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {

		// This screen ignores all callbacks except GetWifiInfo.
		@Override
		public void GetDeviceListCallBack(int hkid, int ChannelCount,
				String Devid, String DevType, String AudioType, String Name)
				throws RemoteException {

		}

		@Override
		public void GetAlarmMail(String mailInfo) throws RemoteException {

		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {


		}

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {
			// Dismisses the search dialog before parsing; getWifiInfo dismisses it again, which
			// does nothing the second time.
			ShowCloseDialog();
			getWifiInfo(wifiInfo);
		}
		@Override
		public void GetMenCiStatus(int value, int count, String buff)
				throws RemoteException {


		}

		@Override
		public void GetNasParam(String value) throws RemoteException {

		}

		@Override
		public void GetTelephoneInfo(String Telephone) throws RemoteException {}
	};
}
