/*
 * Starts the app: it shows an animated splash and binds to OnlineService. Credentials come from
 * the launch extras or from the default Account; if neither gives complete credentials, the user
 * is sent to Start. Once the service connects, loadingAsyncTask checks it and then takes one of
 * two paths. Online, it registers callbacks and logs in, and a chain of service callbacks ends in
 * Device. Offline, it refreshes the LAN and calls Device after about one second. Device stores the
 * credentials, releases the service callback and opens Main. The back key, or a failure dialog,
 * quits the service and returns to Start.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Core.Account;
import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.StandardProcesses;
import x1.Studio.Core.Tool;
import x1.oem.UI.xToast;

public class Splash extends Activity {
	private String UserName;
	private String PassWord;
	private ProgressDialog UpdateProgressDialog;
	/**
	 * Device writes to these two stores under the keys userPre and passPre.
	 */
	private SharedPreferences username_preferences,password_preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.s);

		username_preferences = getSharedPreferences("nameFlag", MODE_PRIVATE);
		password_preferences = getSharedPreferences("passFlag", MODE_PRIVATE);
		((ImageView) findViewById(R.id.imageview))
				.setBackgroundResource(R.anim.splash);
		// accessing AnimationDrawable and the views
		// Create New Thread
		Thread splashTimer = new Thread() {

			// Checks every 100 ms and starts the frame animation until it reports that it is
			// running. Any exception ends the thread without a message.
			public void run() {
				try {

					ImageView imageView = (ImageView) findViewById(R.id.imageview);
					AnimationDrawable frameAnimation = (AnimationDrawable) imageView
							.getBackground();

					while (true) {
						sleep(100);
						if (frameAnimation.isRunning())
							break;
						frameAnimation.start();
					}

				} catch (Exception e) {
				}
			}
		};
		// Passes the flag value 1, which is Context.BIND_AUTO_CREATE, so the service is created if
		// it is not already running. Binding on the application context keeps the binding separate
		// from this activity's own context.
		if (SerConnection != null&&!IsKill) {
			try {
				IsBound = getApplicationContext().bindService(
						new Intent(this, OnlineService.class),
						SerConnection, 1);
			} catch (Exception ex) {
				xToast.makeText(this, "安装了相同的客户端")
						.show();
			}
		}

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Credentials in the extras need both Name and Word to be present and non-empty; otherwise
		// a toast is shown and IsUserInfoOK stays false. When IsOnline is passed as false, the
		// credentials are not read at all.
		if (bundle != null) {
			String Name = (String) bundle.get("Name");
			String Word = (String) bundle.get("Word");
			IsOnline = intent.getBooleanExtra("IsOnline", true);
			if (IsOnline) {
				if (Name == null || Word == null) {
					xToast
							.makeText(this,
									R.string.str_UserName_And_PassWord_No_Empty)
							.show();
				} else {
					if (Word.length() > 0 && Name.length() > 0) {
						IsUserInfoOK = true;
						UserName = Name;
						PassWord = Word;
					} else {
						xToast
								.makeText(this,
										R.string.str_UserName_And_PassWord_No_Empty)
								.show();
					}
				}
			}
		} else {
			// With no extras, the saved default account is used. If that account is incomplete,
			// the user is sent to Start with the startup view turned off, and this screen closes.
			Account UserInfo = new Account(this).GetDefault();
			if (UserInfo.IsCompleteInfo()) {
				IsUserInfoOK = true;
				UserName = UserInfo.getUserName();
				PassWord = UserInfo.getPassWord();
			} else {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, Start.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("IsNeedStartupView", false);
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
			}
		}
		// Start Thread
		splashTimer.start();
	}

	private String getIpAdd() {
		SharedPreferences preferences = getSharedPreferences("ipFlag", MODE_PRIVATE);

		String ip = preferences.getString("ip", "");

		return ip;
	}

	/**
	 * The final step of both the online and offline paths. The callback is released before Main
	 * starts, and Main receives the mode and the credentials in the extras.
	 */
	private void Device() {
		StandardProcesses Processes = new StandardProcesses(this);
		Processes.Set(this, true);
		if (Service != null) {
			Service.Somatosensory(0);
		}
		ExitServiceBind();

		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		if (IsOnline) {
			Tool.IsLogin = true;
		}
		mBundle.putBoolean("isOnline", IsOnline);
		mBundle.putString("userName", UserName);
		mBundle.putString("passWord", PassWord);
		// Saves the credentials with commit, which writes them synchronously before Main is
		// launched.
		username_preferences.edit().putString("userPre", UserName).commit();
		password_preferences.edit().putString("passPre", PassWord).commit();

		intent.putExtras(mBundle);

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, Main.class);

		startActivity(intent);
		finish();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		// Setting IsKill makes ExitServiceBind, when called later from onDestroy, stop
		// OnlineService rather than just unbinding from it.
		case KeyEvent.KEYCODE_BACK:
			if (Service != null) {
				Service.Quit();
			}
			IsKill = true;
			if (MyDialog != null) {
				if (MyDialog.isShowing()) {
					MyDialog.dismiss();
				}
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, Start.class);

			Bundle mBundle = new Bundle();
			mBundle.putBoolean("IsNeedStartupView", false);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		ExitServiceBind();
		if (IsBound) {
			getApplicationContext().unbindService(SerConnection);
			IsBound = false;
		}
		super.onDestroy();
	}

	/**
	 * The callback is unregistered only if it was registered in online mode. The service is
	 * stopped only after the user has chosen to quit. Both steps require OnlineService to appear
	 * among the first 70 running services.
	 */
	private void ExitServiceBind() {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		// Get All Current Run Services
		List<ActivityManager.RunningServiceInfo> ServiceList = am
				.getRunningServices(70);
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())) {
			if (Service != null) {
				if (IsRegisterServiceCallback) {
					if (IsOnline) {
						Service
								.unregisterCallback(OnlineServiceCallback);
					}
				}
				if (IsKill) {
					Intent intentClose1 = new Intent(
							this, OnlineService.class);
					stopService(intentClose1);
				}
			}
		}
	}

	/**
	 * A linear scan that returns true at the first service whose class name matches exactly; an
	 * empty list gives false.
	 */
	private boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		boolean V = false;
		int i;
		for (i = 0; i < mServiceList.size(); i++) {
			// check the service name
			// see if there is already an instance running.
			if (className.equals(mServiceList.get((i)).service.getClassName())) {
				V = true;
				break;
			}
		}
		return V;
	}

	/**
	 * The value is the result of Check when online, 1 when offline and -1 when there is no
	 * service. Only a value of 1 moves on to login or the device list. A value of 2 or 0 leaves
	 * the screen as it is, and any other value shows the network error dialog.
	 */
	public void loadingAsyncTask() {
		int value;
		if (Service != null) {
			if (IsOnline) {
				value=Service.Check(this);
			} else {
				value=1;
			}
		} else {
			value=-1;
		}
		// LAN registration runs once per process, guarded by the shared flag in Tool.
		if (!Tool.IsLanInit) {
			Service.RegionLanServer();
			Tool.IsLanInit = true;
		}
		if (value == 1) {
			IsRegisterServiceCallback = true;
			if (IsOnline) {
				Service
						.registerCallback(OnlineServiceCallback);
				// Login runs on its own thread and only when the credentials are complete. Its
				// result comes back through LoginCallBack.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String IP;
						IP = getIpAdd();
						if (IsUserInfoOK) {
							// An empty stored address, which is the default when none was saved,
							// falls back to the Host string resource.
							if (IP.equals("")) {
								IP = getResources()
										.getString(R.string.Host).trim();
							}
							Service.Login(UserName, PassWord, IP);
						}
					}
				}).start();
			} else {
				if (Tool.IsLanInit) {
					Service.RefreshLan();
				}
				AutoGoToDeviceList();
			}
		} else {
			if (value == 2) {
				
			} else if (value == 0) {
				
			} else {
				ShowInfoDialog(R.string.str_Net_Error);
			}
		}
	}

	private class GetIPAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return null;
		}
	}

	private String getIP(String HostName) {
		try {
			String IP = InetAddress.getByName(HostName).getHostAddress().toString();
			char[] b = IP.toCharArray();
			int dotCount = 0;

			for (int i = 0; i < b.length; i++) {
				if (b[i] == '.') {
					dotCount++;
				}
			}
			if (dotCount == 3 && b.length <= 15) {
				return IP;
			} else {
				return getResources().getString(R.string.IP);
			}
		} catch (UnknownHostException exception) {
			exception.printStackTrace();
			return getResources().getString(R.string.IP);
		}
	}
	/**
	 * DelayCount reaches 1 on the first pass, so Device runs once after a 1000 ms sleep. An
	 * exception, including one thrown by Device, ends the thread.
	 */
	private void AutoGoToDeviceList(){
		Thread DelayTimer = new Thread() {

			public void run() {
				int DelayTime;
				int DelayCount = 0;
				while (true) {
					DelayTime = 1000;
					DelayCount++;
					try {
						sleep(DelayTime);
						if (DelayCount == 1) {
							Device();
							// Start My Application
							break;
						}
					} catch (Exception e) {
						break;
					}
				}
			}
		};
		DelayTimer.start();
	}
	/**
	 * The dialog cannot be cancelled, so its button is the only way out. The button runs the same
	 * code as the back key.
	 */
	private void ShowInfoDialog(int InfoTextId) {
		MyDialog = new AlertDialog.Builder(this).setCancelable(false)
				.setTitle(R.string.str_Tips).setMessage(InfoTextId)
				.setPositiveButton(R.string.str_Sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								onKeyDown(KeyEvent.KEYCODE_BACK, null);

							}
						}).create();
		if (MyDialog != null) {
			if (!MyDialog.isShowing()) {
				MyDialog.show();
			}
		}
	}

	/**
	 * The binder is cast straight to IServiceCall. If the cast or loadingAsyncTask throws, Service
	 * is reset to null and a log line is written.
	 */
	private ServiceConnection SerConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall) service;
				loadingAsyncTask();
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

	private IServiceCall Service;
	private boolean IsUserInfoOK = false;
	private boolean IsKill = false;
	private boolean IsBound = false;
	private boolean IsRegisterServiceCallback = false;
	private Dialog MyDialog = null;
	private boolean IsOnline = true;
	private boolean IsLanInit;
	/**
	 * The callbacks run in this order: a login result of 0 registers with the online server, a
	 * result of 1 from that step requests the device list, and the device-list reply calls Device.
	 * A login failure acts like the back key, while a registration failure quits the service and
	 * shows a toast.
	 */
	private IOnlineServiceCallback OnlineServiceCallback = new IOnlineServiceCallback.Stub() {

		@Override
		public void LoginCallBack(int value) throws RemoteException {
			if (value == 0) {
				Service.RegionOnlineServer();
			} else {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		}

		@Override
		public void RegionMonServerCallBack(int value) throws RemoteException {
			if (value == 1) {
				Service.GetDeviceList();
			} else {
				Service.Quit();
				xToast.makeText(Splash.this,
						R.string.str_Login_Error).show();
			}
		}

		@Override
		public void GetDeviceListCallBack() throws RemoteException {
			Device();
		}

		@Override
		public void GetMenCiStatus(int DeviceId) throws RemoteException {

		}

		@Override
		public void GetPushInfo(String message) throws RemoteException {

		}

		@Override
		public void GetMenCiValue(int alarmType) throws RemoteException {

		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
