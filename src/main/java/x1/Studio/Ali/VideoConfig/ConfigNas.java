/*
 * Lets the user view and change NAS recording settings for the device whose id arrives in the
 * "hkid" intent extra. Binding to OnlineService registers a callback and asks for the current
 * settings. The first reply fills the form and sets isGetDir. Every later reply, such as one
 * prompted by getNasDir for a validated IP, opens a popup listing directories. SetNasparam sends
 * the edited values back and closes the screen once the service does not return -1.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.bailing.alarm.R;

import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.adapter.xRightMenuAdapter;

public class ConfigNas extends BaseActivity {

	private CheckBox isOpenCb;
	private CheckBox isAudioCB;
	private EditText sizeEdit;
	private EditText ipEdit;
	private TextView directoryText;
	private Button oadBtn;
	private Button testBtn;
	private Button codeingBtn;

	private IServiceCall Service;
	private ProgressDialog progressDialog = null;

	/**
	 * Cached copies of the form values, filled from fields 2 to 6 of a semicolon-separated reply
	 * and refilled from the widgets before saving.
	 */
	private int isOpen;
	private int isAudio;
	private int iSize;
	private String Ip = "";
	private String directory = "";

	/**
	 * Stays false until showData runs, so the callback sends only the first reply into the form
	 * and every reply after it into the directory popup.
	 */
	private boolean isGetDir = false;
	
	private ImageView dirMenu;
	
	/**
	 * Rebuilt each time the popup is built; changeDir reads it by list position, so it must match
	 * the adapter's rows.
	 */
	private List<String> list;
	
	/**
	 * Falls back to 0 when the starting intent carries no "hkid" extra.
	 */
	private int hkid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_nas_);
		hkid = getIntent().getIntExtra("hkid", 0);
		initView();

		// Flag 1 is Context.BIND_AUTO_CREATE; binding goes through the application context, and
		// ExitServiceBind unbinds through it too.
		getApplication().bindService(
				new Intent(this, OnlineService.class), this.serviceConnection, 1);
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy....");
		ExitServiceBind();
		super.onDestroy();
	}

	private void initView() {
		isOpenCb = (CheckBox) findViewById(R.id.nasSwich);
		isAudioCB = (CheckBox) findViewById(R.id.nas_audio_cb);
		sizeEdit = (EditText) findViewById(R.id.nas_splite_edit);
		ipEdit = (EditText) findViewById(R.id.nas_ip_edit);
		directoryText = (TextView) findViewById(R.id.nas_path_text);
		dirMenu = (ImageView) super.findViewById(R.id.nas_path_menu);
	}

	private void ExitServiceBind() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 70 running services are returned.
		List<RunningServiceInfo> ServiceList = am.getRunningServices(70);

		// Callback removal and stopping only run while OnlineService is among the first 70
		// running services and a binder was obtained.
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())) {
			if (Service != null) {

				Service.unregisterCallback(LanServiceCallback);
				this.getApplicationContext().stopService(
						new Intent(this, OnlineService.class));

			}
		}
		// unbindService throws when the connection is not bound, so failures are caught and
		// printed instead of crashing onDestroy.
		if (serviceConnection != null)
			try {
				this.getApplicationContext()
						.unbindService(serviceConnection);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Linear scan by class name; an empty list gives false.
	 */
	private boolean ServiceIsStart(List<RunningServiceInfo> mServiceList,
			String className) {

		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void getData(String value) {

		try {
			String[] Info = value.split(";");

			for (int i = 0; i < Info.length; i++) {
				switch (i) {
				case 2:
					isOpen = Integer.parseInt(Info[i]);
					break;
				case 3:
					isAudio = Integer.parseInt(Info[i]);
					break;
				case 4:
					iSize = Integer.parseInt(Info[i]);
					break;
				case 5:
					Ip = Info[i];
					break;
				case 6:
					directory = Info[i];

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showData();
	}

	private void showData() {
		isGetDir = true;

		// Boxes are only ever checked here, never cleared, so a 0 leaves the layout's default
		// state.
		if (isOpen == 1)
			isOpenCb.setChecked(true);
		if (isAudio == 1)
			isAudioCB.setChecked(true);
		sizeEdit.setText(iSize + "");
		directoryText.setText(directory);
		ipEdit.setText(Ip);
	}
	
	private void ShowCloseDialog() {
		goBack();
	}

	private void goBack() {
		finish();		
	}
	
	public void Back(View v)
	{
		goBack();
	}

	public void SetNasparam(View v) {

		if (isOpenCb.isChecked())
			isOpen = 1;
		else
			isOpen = 0;
		if (isAudioCB.isChecked())
			isAudio = 1;
		else
			isAudio = 0;
		// An empty or non-numeric size is reported and nothing is saved.
		try {
			// An empty or non-numeric size is caught here, and a toast replaces the save.
			iSize = Integer.parseInt(sizeEdit.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.str_format_err, Toast.LENGTH_LONG)
					.show();
			return;
		}
		directory = directoryText.getText().toString();
		// With no bound service the values are read but nothing is sent or shown.
		if (Service == null)
			return;
		// -1 is the failure result; on failure no message appears and the screen stays open.
		if (Service.SetNasParam(hkid, isOpen, isAudio,
				iSize, directory) != -1) {
			Toast.makeText(this, R.string.str_config_success, Toast.LENGTH_LONG)
					.show();
			ShowCloseDialog();
		}
	}

	/**
	 * Runs right after Service is assigned in onServiceConnected; mode 1 with an empty IP requests
	 * the saved settings, and the callback closes the progress dialog.
	 */
	private void GetNasparam() {
		Service.GetNasParam(hkid, 1, "");
		showProgress();
	}

	public void getNasDir(View v) {
		Ip = ipEdit.getText().toString();

		String regex = "^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(Ip);
		if (Ip.equals("") || !m.find()) {
			String str = "IP" + getResources().getString(R.string.str_format_err);
			Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG)
			.show();
			return;
		}
		if (Service == null)
			return;
		// Mode 0 with the IP asks for directory choices; if this runs before the first reply has
		// filled the form, that reply still goes to getData.
		Service.GetNasParam(hkid, 0, Ip);
		showProgress();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// A failed cast or registration lands in the catch, leaving Service null so every
				// button handler returns early.
				Service = (IServiceCall) service;
				Service.registerCallback(LanServiceCallback);
				GetNasparam();
			} catch (Exception ex) {
				Service = null;
				if (ex instanceof RemoteException) {
					Log.d("Data", "Service can't registerCallback");
				} else {
					Log.d("Data", "Service can't connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service = null;

		}

	};

	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {

		@Override
		public void GetDeviceListCallBack(int hkid, int ChannelCount,
				String DevId, String DevType, String AudioType, String Name)
				throws RemoteException {
			
		}
		
		@Override
		public void GetTelephoneInfo(String Telephone) throws RemoteException {
			
		}

		@Override
		public void GetNasParam(String value) throws RemoteException {
			
			System.out.println("Nas param=" + value+".. isGetDir = \t"+isGetDir);
			closeProgressDialog();
			// Field 2, the same one getData reads as isOpen, carries -1 on failure; "x;y;-1" shows
			// the failure toast and finishes.
			if (Integer.parseInt(value.split(";")[2]) == -1) { // 获取数据失败
				Toast.makeText(ConfigNas.this, R.string.str_get_fail,
						Toast.LENGTH_SHORT).show();
				goBack();
			} else {
				if (isGetDir)
					buildEncContextMenu(value);
				else
					getData(value);
			}
		}

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {

		}

		@Override
		public void GetAlarmMail(String mailInfo) throws RemoteException {
		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {

		}

		@Override
		public void GetMenCiStatus(int value, int count, String buff)
				throws RemoteException {

		}

	};
	
	/**
	 * Builds a popup under dirMenu whose rows come from field 5 of the reply.
	 */
	private void buildEncContextMenu(String value) {
		
		View menuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.rightdown_menu, null);
		PopupWindow mPopupWindow = new PopupWindow(menuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 获取自定义布局中的ListView对象并为其绑定Adapter
		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter adapter = new xRightMenuAdapter(this,
				getRightMenuList(value.split(";")));
		menuList.setAdapter(adapter);

		// 为ListView对象设置监听事件
		menuList.setOnItemClickListener(new OnItemEncClickListenerImpl(
				mPopupWindow));
		// listview宽度设为路径文本与菜单按钮宽度之和
		menuList.getLayoutParams().width = directoryText.getWidth()+dirMenu.getWidth();

		int[] location = new int[2];

		dirMenu.getLocationOnScreen(location); // 获取控件(dirMenu)在屏幕上的位置

		// Assumes directoryText sits directly left of dirMenu, so the menu starts at the text's
		// left edge, just below the button, as wide as both.
		int x = location[0] - directoryText.getWidth();

		int y = location[1] + dirMenu.getHeight();

		// 是否响应触摸事件
		mPopupWindow.setOutsideTouchable(true); 
		//焦点总是在PopupWindow上
		mPopupWindow.setFocusable(true);  
		// A background drawable is needed for outside touches to dismiss the popup on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示菜单
		mPopupWindow.showAtLocation((View) findViewById(R.id.helpupdate_Root),
				Gravity.NO_GRAVITY, x, y);

	}

	/**
	 * 实现ListView中的Item的监听器
	 */
	private class OnItemEncClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;

		/**
		 * 构造方法，传入需要响应监听器操作的PopupWindow
		 */
		public OnItemEncClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			changeDir(position, mPopupWindow);
		}
	}
	
	/**
	 * 更换目录
	 * 
	 * @param pos
	 * @param mPopupWindow
	 */
	private void changeDir(int pos, PopupWindow mPopupWindow) {

		// pos indexes the list built in getRightMenuList for this same popup.
		directoryText.setText(list.get(pos));

		// 点击完毕后隐藏PopupWindow菜单
		mPopupWindow.dismiss();
	}


	/**
	 * 获取选项列表数据
	 * 
	 * @return
	 */
	private List getRightMenuList(String[] Info) {

		try {
			list = new ArrayList<String>();
			// Field 5 is split on commas, so "/a,/b" gives two rows; a reply with five or fewer
			// fields gives an empty menu.
			if (Info.length > 5) {
				String[] strList = Info[5].split(",");

				for (int i = 0; i < strList.length; i++) {
					list.add(strList[i]);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	private void showProgress() {

		// The dialog is created once and reused; being cancelable, the back key can dismiss it
		// before a reply arrives.
		if (progressDialog == null) {
			
			String VideoCallingText = ConfigNas.this.getResources()
					.getString(R.string.str_gettingdata);
			
			 progressDialog = ProgressDialog.show(this, "",VideoCallingText);
			
			 progressDialog.setCancelable(true);
		} else {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}
	private void closeProgressDialog() {
		if (progressDialog != null) {

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
