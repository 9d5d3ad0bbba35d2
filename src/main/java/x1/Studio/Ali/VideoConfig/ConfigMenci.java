/*
 * Manages the learned door-contact codes of one device: it lists them, learns new ones, tests,
 * renames and deletes them, and toggles the arm button. onCreate reads hkid, devid and isOnline
 * from the intent, loads the saved codes for devid through StudyCode and binds OnlineService. Once
 * connected, every command is sent with the WAN call keyed by devid when isOnline is set, and with
 * the local call keyed by hkid otherwise. Device replies come back through LanServiceCallback: a
 * status reply sets the arm button or closes the screen, and a learned-code reply stops polling
 * and asks for a name. Each saved name goes to StudyCode and is mirrored into the "code"
 * preferences, keyed by the code value.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import x.bailing.alarm.R;

import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.StudyCode;
import x1.Studio.Core.StudyCodeInfo;
import x1.activity.BaseActivity;
import x1.oem.UI.xMenciListAdapter;
import x1.oem.UI.xToast;

public class ConfigMenci extends BaseActivity {
	private ListView codeListView;
	private Button oadBtn, codeingBtn, testBtn;
	private ImageView returnBtn;
	/**
	 * Shown while a code is being learned (showProgress(1)); progressStatusDialog is shown while
	 * the first state reply is awaited (showProgress(2)). Both are created once and then reused.
	 */
	private ProgressDialog progressDialog = null;
	private ProgressDialog progressStatusDialog = null;
	/**
	 * Alias mirror keyed by code value, written only after StudyCode accepts the insert or update.
	 */
	private SharedPreferences codeFlag = null;
	/**
	 * The same list object is handed to the adapter, so it is edited in place and then assigned
	 * back to DataSource before each refresh.
	 */
	private List<StudyCodeInfo> studyCodeList;
	private Dialog DelDialog = null;
	private StudyCode studyCode;
	private int hkid;
	private String devid;
	private boolean isOnline;
	private xMenciListAdapter xma;
	/**
	 * Last code reported by the device, as decimal text, so it compares directly with the stored
	 * code values; insertData reads it when the naming dialog is confirmed.
	 */
	private String mCodeValue;
	/**
	 * Null until onServiceConnected succeeds, and again after a disconnect or a failed connect;
	 * the button handlers check it first.
	 */
	private IServiceCall Service;
	private Timer timer;
	private MyTimerTask mTimerTask;

	// 进入服务
	private ServiceConnection serviceConnection = new ServiceConnection() {

		// The cast needs the returned binder object itself to implement IServiceCall; otherwise
		// the ClassCastException lands in the catch below.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall) service;
				Service.registerCallback(LanServiceCallback);
				if (isOnline) {
					// "209" asks for the current state, and its reply reaches GetMenCiStatus,
					// which closes the status dialog opened in initView.
					Service.SetWanDevInfo(110, devid, "209", 0);
				} else {
					Service.SetSysInfo(hkid, 110, "209", 0);
				}
			} catch (Exception ex) {
				// Any failure leaves Service null, and the buttons then send nothing.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.menci);
		codeFlag = getSharedPreferences("code", MODE_PRIVATE);
		// The extras are read before loading the list and before binding, because GetCodeList uses
		// devid and onServiceConnected reads all three.
		hkid = getIntent().getIntExtra("hkid", 0);
		devid = getIntent().getStringExtra("devid");
		isOnline = getIntent().getBooleanExtra("isOnline", false);
		studyCode = new StudyCode(this);
		studyCodeList = studyCode.GetCodeList(devid);
		initView();
		// Binds through the application context with flag 1 (BIND_AUTO_CREATE), matching the
		// application-context unbind in ExitServiceBind.
		getApplication().bindService(
				new Intent(this, OnlineService.class),
				serviceConnection, 1);
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped before unbinding so that no poll runs against a released service.
		cleanTime();
		ExitServiceBind();
		super.onDestroy();
	}

	private void initView() {
		// The status dialog is cancelable and stays up until the first status reply closes it.
		showProgress(2);
		oadBtn = (Button) findViewById(R.id.oad_btn);
		oadBtn.setOnClickListener(new onOabBtnListener());
		codeingBtn = (Button) findViewById(R.id.codeing_btn);
		codeingBtn.setOnClickListener(new onCodeingBtnListener());
		testBtn = (Button) findViewById(R.id.test_btn);
		testBtn.setOnClickListener(new onTestBtnListener());
		codeListView = (ListView) findViewById(R.id.menci_list);
		// Row icons call IconOnClickListener, which opens the rename dialog for that row.
		xma = new xMenciListAdapter(this, studyCodeList, IconOnClickListener);
		codeListView.setAdapter(xma);
		codeListView.setOnItemLongClickListener(new onCodeListViewLongClick());
		codeListView.setOnItemClickListener(new onCodeListViewOnClick());
		returnBtn = (ImageView) findViewById(R.id.btn_return);
		returnBtn.setOnClickListener(new onBackBtnClick());
	}

	/**
	 * Always releases the binding, and stops OnlineService only when it appears among the first
	 * ten running services and a connection was made.
	 */
	private void ExitServiceBind() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList = am
				.getRunningServices(10);
		if (serviceConnection != null) {
			try {
				getApplicationContext().unbindService(
						serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())) {
			if (Service != null) {
				getApplicationContext().stopService(
						new Intent(this, OnlineService.class));
			}
		}
	}

	/**
	 * Linear scan comparing class names; an empty list yields false.
	 */
	private boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		boolean res = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Sends "205" and then shows the disarm state.
	 */
	class onOabBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Service == null) return;
			if (isOnline) Service.SetWanDevInfo(110, devid, "205", 0); else
			Service.SetSysInfo(hkid, 110, "205", 0);
			setMenciStatus(2);
		}

	}

	/**
	 * Sends "204" to start learning and then polls with "208" until a code arrives or ten polls
	 * have run.
	 */
	class onCodeingBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Service == null) return;
			if (isOnline) {
				Service.SetWanDevInfo(110, devid, "204", 0);
			} else {
				Service.SetSysInfo(hkid, 110, "204", 0);
			}
			// Each press first cancels any earlier task and timer, then replaces mTimerTask and
			// timer, so only one timer polls at a time.
			cleanTime();
			mTimerTask = new MyTimerTask();
			timer = new Timer(true);
			// The first poll comes after 1 s and the rest every 3 s, so the tenth and last comes 1
			// + 9 × 3 = 28 s after the press. Timer(true) runs on a daemon thread.
			timer.schedule(mTimerTask, 1000, 3000);
			showProgress(1);
		}

	}

	/**
	 * Sends "207" together with the selected code, parsed to an int.
	 */
	class onTestBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Service == null) return;
			// With an empty list, or a selected position past its end, nothing is sent. Otherwise
			// the adapter's selected position picks the code, which must be a decimal string that
			// parseInt accepts.
			if (studyCodeList.size() > 0 && xma.getSelectPosition() < studyCodeList.size()) {
				int index = xma.getSelectPosition();
				if (isOnline) {
					Service.SetWanDevInfo(110, devid, "207", Integer
							.parseInt(studyCodeList.get(index).getCodeValue()));
				} else {
					Service.SetSysInfo(hkid, 110, "207", Integer
							.parseInt(studyCodeList.get(index).getCodeValue()));
				}
			}
		}

	}

	/**
	 * Sends "206" and flips the button back to state 1 without waiting for a device reply.
	 */
	class onCabBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Service == null) return;
			if (isOnline) Service.SetWanDevInfo(110, devid, "206", 0); else
			Service.SetSysInfo(hkid, 110, "206", 0);
			setMenciStatus(1);
		}

	}

	/**
	 * State 1 shows the alarm text and wires the button to send "205"; state 2 shows the
	 * remove-alarm text and wires it to send "206". Any other value leaves the button unchanged.
	 * The device status and the local presses both go through this switch.
	 */
	private void setMenciStatus(int value) {
		switch (value) {
		case 1:
			oadBtn.setText(R.string.DoorContactConfig_alarm);
			oadBtn.setOnClickListener(new onOabBtnListener());
			break;
		case 2:
			oadBtn.setText(R.string.DoorContactConfig_removeAlarm);
			oadBtn.setOnClickListener(new onCabBtnListener());
			break;
		}
	}

	class onCodeListViewOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The selection lives in the adapter, where the test button reads it.
			xma.setSelectPosition(position);
			xma.notifyDataSetChanged();
		}

	}

	/**
	 * Flag 1 is the learning dialog and flag 2 the state dialog; any other flag does nothing. Only
	 * the state dialog is made cancelable here.
	 */
	private void showProgress(int flag) {
		switch (flag) {
		case 1:
			if (progressDialog == null) {
				String VideoCallingText = getResources().getString(
						R.string.DoorContactConfig_studing);
				progressDialog = ProgressDialog.show(this, "",
						VideoCallingText);
			} else if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			break;
		case 2:
			if (progressStatusDialog == null) {
				String VideoCallingText = getResources().getString(
						R.string.DoorContactConfig_gettingDoorContactState);
				progressStatusDialog = ProgressDialog.show(this, "",
						VideoCallingText);
				progressStatusDialog.setCancelable(true);
			} else if (!progressStatusDialog.isShowing()) {
				progressStatusDialog.show();
			}
		}
	}

	private View.OnClickListener IconOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The icon's tag must hold the row index as decimal text, or parseInt throws.
			showEditAlias(Integer.parseInt(v.getTag().toString()));
		}

	};

	/**
	 * A negative position, -1 from the handler, means a newly learned code, so the field starts
	 * empty; otherwise it is prefilled with that row's alias for a rename.
	 */
	private void showEditAlias(int postion) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.menci_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		final EditText et = (EditText) layout.findViewById(R.id.etname);
		String text = "";
		if (postion < 0) {
			text = getResources().getString(
					R.string.DoorContactConfig_studySuccessMessage);
		} else {
			text = getResources().getString(
					R.string.DoorContactConfig_renameMessage);
			et.setText(studyCodeList.get(postion).getAlias());
		}
		final int position = postion;
		try {
			new AlertDialog.Builder(this)
					.setTitle(text)
					.setView(layout)
					.setPositiveButton(R.string.str_Sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									doSaveData(et, position, 1);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.str_Cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									doSaveData(et, position, 0);
									dialog.dismiss();
								}
							}).show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The handler is created with the activity, so handleMessage runs on that thread; message 1
	 * moves the naming dialog there from the service callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showEditAlias(-1);
			}
		}
	};

	/**
	 * The new thread exists only to post message 1; all UI work happens in mHandler.
	 */
	class MyThread implements Runnable {
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	private IOnlineServiceCallback OnlineServiceCallback = new IOnlineServiceCallback.Stub() {
		@Override
		public void GetMenCiValue(int value) throws RemoteException {
			mCodeValue = value + "";
			System.out.println(mCodeValue + "...");
			if (value > 0) {
				cleanTime();
				for (int i = 0; i < studyCodeList.size(); i++) {
					if (mCodeValue.equals(studyCodeList.get(i).getCodeValue())) {
						xToast.makeText(ConfigMenci.this,
								R.string.DoorContactConfig_studyFailedMessage_exist)
								.show();
						return;
					}
				}
				Runnable runnable = new MyThread();
				Thread mThread = new Thread(runnable);
				mThread.start();
			}
		}

		@Override
		public void GetMenCiStatus(int value) throws RemoteException {
			closeProgressDialog();
			if (value <= 0) {
				ShowCloseDialog();
			} else {
				setMenciStatus(value);
			}
		}

		@Override
		public void RegionMonServerCallBack(int value) throws RemoteException {
		}

		@Override
		public void LoginCallBack(int value) throws RemoteException {
		}

		@Override
		public void GetDeviceListCallBack() throws RemoteException {
		}

		@Override
		public void GetPushInfo(String value) throws RemoteException {
		}

	};

	/**
	 * Registered in onServiceConnected; only GetMenCiStatus and GetMenCiValue act on what they
	 * receive.
	 */
	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {

		}

		@Override
		public void GetTelephoneInfo(String Telephone) throws RemoteException {

		}

		@Override
		public void GetMenCiStatus(int value, int count, String buff)
				throws RemoteException {
			// Both dialogs are closed; a value of zero or less finishes the screen, and a positive
			// value goes to setMenciStatus.
			closeProgressDialog();
			if (value <= 0) {
				ShowCloseDialog();
			} else {
				setMenciStatus(value);
			}
		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {
			// For example, 12345 becomes "12345". Zero and negative values are ignored, and
			// polling goes on.
			mCodeValue = value + "";
			System.out.println(mCodeValue + "...");
			if (value > 0) {
				// Polling stops before the duplicate check, so a code that is already listed also
				// ends learning, with only a toast.
				cleanTime();
				for (int i = 0; i < studyCodeList.size(); i++) {
					if (mCodeValue.equals(studyCodeList.get(i).getCodeValue())) {
						xToast.makeText(ConfigMenci.this,
								R.string.DoorContactConfig_studyFailedMessage_exist)
								.show();
						return;
					}
				}
				Runnable runnable = new MyThread();
				Thread mThread = new Thread(runnable);
				mThread.start();
			}
		}

		@Override
		public void GetAlarmMail(String mailInfo) throws RemoteException {

		}

		@Override
		public void GetDeviceListCallBack(int hkid, int ChannelCount,
				String Devid, String DevType, String AudioType, String Name)
				throws RemoteException {

		}

		@Override
		public void GetNasParam(String value) throws RemoteException {

		}
	};

	class onBackBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			goBack();
		}

	}

	/**
	 * Shows no dialog: it finishes the screen and shows a toast.
	 */
	private void ShowCloseDialog() {
		goBack();
		xToast.makeText(this, R.string.DoorContactConfig_doorContactStateNoDevice).show();
	}

	private void goBack() {
		finish();
	}

	class onCodeListViewLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View view,
				int position, long id) {
			ShowDelDialog(position);
			// Returning false leaves the long press unconsumed, so the list may also deliver the
			// normal item click on release.
			return false;
		}
	}

	private void ShowDelDialog(final int position) {
		String Text = getResources().getString(
				R.string.DoorContactConfig_deleteMessage);
		DelDialog = new AlertDialog.Builder(ConfigMenci.this)
				.setMessage(Text)
				.setPositiveButton(R.string.str_Sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The store is keyed by code value; the row leaves the list and
								// adapter only if StudyCode reports the delete done.
								if (studyCode.Del(studyCodeList.get(position)
										.getCodeValue())) {
									studyCodeList.remove(position);
									xma.DataSource = studyCodeList;
									xma.notifyDataSetChanged();
								}
							}
						})
				.setNegativeButton(R.string.str_Cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		if (!DelDialog.isShowing()) {
			DelDialog.show();
		}
	}

	private void doSaveData(EditText et, int position, int flag) {
		String alias = et.getText().toString();
		// An empty alias, or leaving the dialog with Cancel (flag 0), falls back to the code value
		// itself. For a new code Cancel therefore still saves, under the code as its name; Cancel
		// on an existing row changes nothing.
		if (flag == 0 && position >= 0) {
			return;
		}
		if (alias.equals("") || flag == 0) {
			alias = mCodeValue;
		}
		// Position -1 comes only from the learned-code path.
		if (position < 0) {
			insertData(alias);
		} else {
			updateData(alias, position);
		}
	}

	private void insertData(String alias) {
		// Uses mCodeValue as it stands when the dialog is confirmed; the row and the preference
		// are added only if the insert succeeds.
		if (studyCode.insert(devid, mCodeValue, alias)) {
			StudyCodeInfo sc = new StudyCodeInfo();
			System.out.println(devid + "....." + alias + "...."
					+ mCodeValue);
			sc.setAlias(alias);
			sc.setCodeValue(mCodeValue);
			studyCodeList.add(sc);
			xma.DataSource = studyCodeList;
			xma.notifyDataSetChanged();
			codeFlag.edit().putString(mCodeValue, alias).commit();
		}
	}

	private void updateData(String alias, int postion) {
		// Only the alias changes; the code value is the key for both StudyCode and the
		// preferences.
		String codeValue = studyCodeList.get(postion).getCodeValue();
		if (studyCode.Update(codeValue, alias)) {
			studyCodeList.get(postion).setAlias(alias);
			xma.DataSource = studyCodeList;
			xma.notifyDataSetChanged();
			codeFlag.edit().putString(codeValue, alias).commit();
		}
	}

	// Polls the device for a learned code, giving up after ten runs
	class MyTimerTask extends TimerTask {

		/**
		 * Per task; each learning press builds a new task, so the count restarts at zero.
		 */
		int count = 0;

		@Override
		public void run() {
			count++;
			if (isOnline) {
				Service.SetWanDevInfo(110, devid, "208", 0);
			} else {
				Service.SetSysInfo(hkid, 110, "208", 0);
			}
			// On the tenth run the task cancels its own timer through cleanTime, which also closes
			// the learning dialog.
			if (count == 10) {
				cleanTime();
			}
		}
	}

	/**
	 * The null checks let this run several times; a repeat call only closes dialogs. It runs on a
	 * learning press, on a learned code, on the tenth poll and in onDestroy.
	 */
	private void cleanTime() {
		closeProgressDialog();
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Both dialogs are checked, since status replies and the end of learning both come here.
	 */
	private void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressStatusDialog != null && progressStatusDialog.isShowing()) {
			progressStatusDialog.dismiss();
		}
	}
}
