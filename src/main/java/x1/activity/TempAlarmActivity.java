/*
 * Manages the alarm temperatures stored for one camera, which is given by the "cameraId",
 * "NetType" and "hkid" extras. Each read or change goes out as a "setTempe…" command over WAN or
 * LAN through makeStates and sendCommands, which also show a progress dialog with a 15-second
 * timeout. The device's answer arrives as a broadcast in TempReceiver, which replaces this
 * camera's rows in the TempAlarm table and rebuilds the grid from them through initdata. Isquery
 * and sendTemp carry what was sent over to the reply handler.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.TempAdapter;
import x1.Global.TempDialog;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Bean.GridItem;
import x1.Studio.Ali.Main;

/**
 * 温度报警设置界面
 * 
 */
public class TempAlarmActivity extends SmsActivity {

	/**
	 * Camera whose alarm rows are read and written; it is also the WAN target of every command.
	 */
	private String cameraId;

	private ImageView deletTemp;// 清除
	private GridView tempGridView;
	private List<GridItem> templist;
	private List<String> timeList;
	private TempAdapter tempAdapter;// 适配器
	private ProgressDialog infoDialogs;

	private IntentFilter intentFilter;
	private TempReceiver tempReceiver;
	private Handler mHandler = new Handler();
	/**
	 * True sends commands over WAN by cameraId, false sends them over LAN by hkid.
	 */
	private boolean IsOnline = true;
	private int hkid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_temp);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType", true);
		hkid = intent.getIntExtra("hkid", 0);
		// 清除
		deletTemp = (ImageView) findViewById(R.id.delet_temp);
		deletTemp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the command as a query so the reply does not insert sendTemp; if the
				// device answers with the bare "setTempe", the camera's rows are only removed.
				Isquery = true;
				makeStates("setTempe");
			}
		});
		tempGridView = (GridView) findViewById(R.id.grid_temp);
		initdata();
		tempAdapter = new TempAdapter(this, templist);// 添加布局
		tempGridView.setAdapter(tempAdapter);
		tempGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// initdata always appends the add item last, so the last position opens the set
				// dialog and every earlier position maps to the timeList entry at the same index.
				if (position == parent.getCount() - 1) {
					showTempDialog();
				}
				if (position < parent.getCount() - 1) {
					String delTime = timeList.get(position);
					deletOneDialog(delTime);
				}
			}
		});

		// 重新获取状态
		makeStates("setTempe");
	}

	/**
	 * Removes the chosen row locally only, matched by its timestamp and camera, so rows sharing
	 * that time all go; no command is sent to the device.
	 */
	private void deletOneDialog(final String deltime) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.videocall_delone);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Main.deviceDb != null) {
							Main.deviceDb.delete("TempAlarm",
									"time=? AND cameraId=?", new String[] { deltime, cameraId });
						}
						// Rebuilds both lists and a new adapter so grid positions stay aligned
						// with timeList after the delete.
						initdata();
						tempAdapter = new TempAdapter(
								TempAlarmActivity.this, templist);
						tempGridView.setAdapter(tempAdapter);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();

	}

	/**
	 * 清除数据库已有内容
	 */
	protected void deletCall() {
		// Drops every TempAlarm row for this camera; it runs before each reply is stored, so each
		// reply leaves at most one row for the camera.
		if (Main.deviceDb != null) {
			Main.deviceDb.delete("TempAlarm", "cameraId=?",
					new String[] { cameraId });
		}
	}

	/**
	 * 初始化数据，读取已设置过的报警温度
	 */
	private void initdata() {
		// Both lists are recreated on every call and get one entry each per matching row, which
		// keeps their indexes in step.
		templist = new ArrayList<GridItem>();
		timeList = new ArrayList<String>();

		if (null != Main.deviceDb) {
			// Reads the whole table and filters by camera in Java; rows with a null cameraId are
			// skipped.
			Cursor cursor = Main.deviceDb.query("TempAlarm", null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String temps = cursor.getString(cursor.getColumnIndex("temp"));
					String cameraIds = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					if (cameraIds != null && cameraIds.equals(cameraId)) {
						timeList.add(time);
						GridItem callItem = new GridItem(R.drawable.set_temp,
								temps+"℃");
						templist.add(callItem);

					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// 添加按钮
		GridItem gridAdd = new GridItem(R.drawable.add_button,
				getResources().getString(R.string.set_temps));
		templist.add(gridAdd);
	}

	/**
	 * Value from the dialog, kept until the reply arrives so TempReceiver can store it.
	 */
	private String sendTemp;
	private boolean IsSub = false;// 开关
	private boolean Isquery = true;// 查询还是设置命令

	/** 弹出设置温度的对话框 **/
	private void showTempDialog() {
		// A new temperature can only be set while the camera's alarm switch is on; otherwise a
		// toast asks the user to turn it on.
		if (getBooleanOpen()) {
			TempDialog dialog = new TempDialog(TempAlarmActivity.this,
					new TempDialog.OnSureListener() {

						@Override
						public void getDialogValue(String temp) {
							sendTemp = temp;
							Isquery = false;
							// The value is appended to the command, so 35 is sent as "setTempe35".
							makeStates("setTempe" + sendTemp);
						}
					});
			dialog.setTitle(R.string.set_temp);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
		} else {
			Toast.makeText(getApplicationContext(), R.string.turn_temp_alarm,
					0).show();
		}

	}

	/**
	 * Returns true when no OpenTemp row exists for this camera; otherwise the last matching row
	 * decides, and any Isopen value other than "1" means off.
	 */
	private boolean getBooleanOpen() {
		boolean IsOpen = true;

		if (null != Main.deviceDb) {
			Cursor cursor = Main.deviceDb.query("OpenTemp", null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String tempCameraId = cursor.getString(cursor
							.getColumnIndex("cameraId"));
					String Isopens = cursor.getString(cursor
							.getColumnIndex("Isopen"));
					if (tempCameraId.equals(cameraId)) {
						if (Isopens.equals("1")) {
							IsOpen = true;
						} else {
							IsOpen = false;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return IsOpen;
	}

	/**
	 * 选择发送的方式是广域网还是局域网
	 * 
	 * @param states
	 */
	private void makeStates(final String states) {
		AppApplication.getInstance();
		// Both paths need a network connection; the WAN path also needs Consts.OnlineState to be
		// true, while the LAN path sends regardless of it.
		if (AppApplication.isNetwork(TempAlarmActivity.this)) {// 网络是否连接
			if (IsOnline) {
				if (Consts.OnlineState) {
					sendCommands(states);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.host_offline, 0).show();
				}
			} else {
				sendCommands(states);
			}
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_connected, 0).show();
		}
	}

	/**
	 * Does nothing, not even showing the dialog, when Main.ServiceCall is null. The command is
	 * wrapped as "devParam=<command>;", for example "devParam=setTempe35;".
	 */
	private void sendCommands(String command) {

		if (Main.ServiceCall != null) {
			Consts.send = true;// 发送状态设置为true
			if (IsOnline) {
				Main.ServiceCall
						.WanSendData(cameraId, "devParam=" + command + ";", 0);
			} else {
				Main.ServiceCall.LanSendData(hkid, "devParam=" + command + ";",
						0);
			}

			// 对话框
			infoDialogs = new ProgressDialog(TempAlarmActivity.this);
			infoDialogs.setMessage(getResources().getString(
					R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			// 设置超时
			if (mHandler != null) {
				// Cancels the previous command's timeout so only the newest 15-second timer can
				// fire.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A matching reply dismisses the dialog first, so this toast appears only
						// when nothing matched within 15000 ms.
						if (infoDialogs.isShowing()) {
							infoDialogs.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Wifi_send_failure, 0).show();
						}
					}
				}, 15000);
			}
		}
	}

	/**
	 * 把输入的内容插入数据库
	 */
	private void insert(String nowtime, String settemp) {
		// The time string is the key that deletOneDialog later uses to delete this row.
		if (null != Main.deviceDb) {
			ContentValues values = new ContentValues();
			values.put("time", nowtime);
			values.put("temp", settemp);
			values.put("cameraId", cameraId);
			Main.deviceDb.insert("TempAlarm", null, values);
		}
	}

	/**
	 * 注册广播监听，接收服务传过来的指令数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh receiver is registered on each resume and unregistered in onPause, so replies
		// are handled only while this screen is in front.
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		tempReceiver = new TempReceiver();
		registerReceiver(tempReceiver, intentFilter);
	}

	/**
	 * 注销广播
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (tempReceiver != null) {
			unregisterReceiver(tempReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing and drops any pending timeout, so neither runs
		// after the activity is gone.
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	class TempReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getExtras().getString("newmsgs");
			// 获取系统时间
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The current time, formatted as yyyy-MM-dd HH:mm:ss, becomes the stored row's time
			// key.
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String times = formatter.format(curDate);

			String queryMessage = null;
			// Only replies longer than eight characters get a prefix; for "setTempe35",
			// queryMessage is "setTempe".
			if (message.length() > 8) {
				queryMessage = message.substring(0, 8);
			}
			if (infoDialogs != null) {
				if (infoDialogs.isShowing()
						&& message.equals("setTempe")) {
					infoDialogs.dismiss();
					deletCall();// 清除之前的记录
					if (!Isquery) {
						insert(times, sendTemp);
					}
					initdata();
					tempAdapter = new TempAdapter(TempAlarmActivity.this,
							templist);
					tempGridView.setAdapter(tempAdapter);
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, 0).show();
				}
				// Both branches cannot match the same reply: a bare reply leaves queryMessage
				// null, and the first branch has already dismissed the dialog.
				if (infoDialogs.isShowing()
						&& "setTempe".equals(queryMessage)) {
					infoDialogs.dismiss();
					deletCall();// 先清除所有的内容
					// The text after the eight-character prefix is taken as the temperature, so
					// "setTempe35" stores "35"; prefixed replies are stored whether the command
					// was a query or a set.
					String queTemp = message.substring(8, message.length());
					insert(times, queTemp);
					initdata();
					tempAdapter = new TempAdapter(TempAlarmActivity.this,
							templist);
					tempGridView.setAdapter(tempAdapter);
					Toast.makeText(getApplicationContext(),
							R.string.Wifi_send_suc, 0).show();
				}
			}
		}
	}

}
