/*
 * Lists the recordings on a device's SD card page by page and lets the user play one, delete one
 * or delete all. The device id, hkid and the online flag come from the launching intent, and that
 * flag picks the Wan or Lan form of every service call. After OnlineService binds, the first page
 * is requested. Replies reach getData through ServiceCallback, are parsed, and buildList appends
 * them to the list that ListAdapter shows. Scrolling to the last row requests the next page, while
 * a background thread and timeOutHandler hide the loading view if no reply comes in time.
 */
package x1.Studio.Ali.VideoConfig;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x.bailing.alarm.R;

import x1.Studio.Ali.Video;
import x1.Studio.Core.ISdFileCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;
import x1.oem.UI.xToast;

public class QuerySdCard extends ListActivity implements AbsListView.OnScrollListener {

	private final String tag = "SdCardFileList";
	private IServiceCall ServiceCall;
	private String devid;
	private int hkid;
	private boolean isOnline;
	private View loadingLayout;
	private TextView loadingText;
	/**
	 * Holds only the records parsed from the latest reply; getData replaces it on every page.
	 */
	private List<SdFileInfo> sdFileinfos = new ArrayList<SdFileInfo>();
	private SdFileInfo sdFileInfo;
	/**
	 * Collects every row loaded so far, as maps with keys name and size; the adapter reads this
	 * same list object.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListAdapter adapter;
	/**
	 * Stays false until the first scroll-triggered page, so buildList creates the adapter once and
	 * only updates it after that.
	 */
	private boolean isRefresh = false; /* 是否刷新数据 */

	private int currPage = 1; /* 当前页 */
	private int pageSize = 15; /* 每次读取的数据量 */
	private int count;

	/**
	 * One past the index of the last visible row, set on every scroll event.
	 */
	private int lastItem;
	private int listCount = 0;

	/**
	 * Counted down once per tick of the timeout thread; reaching zero ends the wait.
	 */
	private int timeOutCount = 10;// 10秒超时
	private boolean isTimOut = false;
	private Dialog DelFileDialog = null;
	private ListView controlActionView;
	private TextView btnReturn;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlebar();
		setContentView(R.layout.sdfile_list);

		isOnline = getIntent().getBooleanExtra("isOnline", false);
		hkid = getIntent().getIntExtra("hkid", 0);
		devid = getIntent().getStringExtra("devid");
		
		loadingLayout = findViewById(R.id.loadingLayout);
		loadingText = (TextView) findViewById(R.id.loading);
		getApplicationContext().bindService(new Intent(this, OnlineService.class), DataServiceConnection,
				Context.BIND_AUTO_CREATE);

		btnReturn = (TextView) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		controlActionView = getListView();
		controlActionView.setOnScrollListener(this); /* 设置滚动条监听器 */

		controlActionView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

				// The prompt shows the formatted date kept by the adapter, but the delete uses the
				// raw file name; getFileName has an entry only for rows getView has already drawn.
				String fileDate = adapter.getFileName(position);

				String fileName = adapter.list.get(position).get("name").toString();
				ShowDelDialog(fileDate, fileName, position);
				return true;
			}
		});

		// The thread posts one tick per second until isTimOut turns true, which getData,
		// timeOutHandler or ServiceIsStart sets.
		Thread myThread = new Thread(new myThread()); // 创建一个线程
		myThread.start(); // 启动线程

	}

	class myThread implements Runnable {// 这是一个线程类
		public void run() {
			while (!isTimOut) {
				Message message = new Message();
				message.what = 1;
				timeOutHandler.sendMessage(message);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Created while the activity is built on the main thread, so ticks are handled there and may
	 * touch views. From 10, the tick that finds the count at 0 ends the wait, so roughly 11
	 * seconds without a reply pass before the loading view hides and the no-data toast shows.
	 */
	private Handler timeOutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (timeOutCount > 0) {
					timeOutCount--;
				} else {
					isTimOut = true;
					loadingLayout.setVisibility(View.GONE);
					xToast.makeText(QuerySdCard.this, R.string.str_nodata).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The raw name, not the formatted date, is handed to the player as the file to replay.
		String fileName = list.get(position).get("name").toString();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Both branches pass the same replay flag, net type and file name; only the terminal
		// differs: Terminal carries devid when online, TerminalLan carries hkid and devid on the
		// LAN.
		if(isOnline){
			Terminal t = new Terminal();
			t.setDevId(devid);
			bundle.putSerializable("viewer@example.com", t);
			bundle.putBoolean("isReplay", true); // 是否回放
			bundle.putBoolean("NetType", isOnline);
			bundle.putString("filename", fileName);
			intent.putExtras(bundle);
		}else{
			TerminalLan t = new TerminalLan();
			t.HKID = hkid;
			t.Id = devid;
			bundle.putSerializable("viewer@example.com", t);
			bundle.putBoolean("isReplay", true); // 是否回放
			bundle.putBoolean("NetType", isOnline);
			bundle.putString("filename", fileName);
			intent.putExtras(bundle);
		}
		intent.setClass(QuerySdCard.this, Video.class);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, rows 5 to 19 on screen give 5 + 15 = 20.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is asked for only when scrolling stops with the final row on screen. After
		// one full page of 15 rows, showing rows 0 to 14 gives lastItem 15, equal to listCount 15.
		if (lastItem == listCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			refresh();
		}
	}

	private void refresh() {
		// The loading view shows only if the previous reply held a full page; after a shorter one
		// the request is still sent, just without the indicator.
		if (count == pageSize) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		isRefresh = true;
		currPage++;

		if (isOnline) {

			// ServiceCall must already be set by onServiceConnected; the page arrives later
			// through ServiceCallback, not as a return value.
			ServiceCall.getWanReadSdData(devid, currPage, pageSize, 0);
		} else {
			ServiceCall.getLanReadSdData(hkid, currPage, pageSize, 0);
		}
	}

	/**
	 * Parses a reply of records split by "&", each a list of key=value pairs split by ";". Only
	 * the keys name and size are read, so "name=x;size=1024&name=y;size=2048" gives two records.
	 */
	private void getData(String fileInfo) {

		// Any reply, even an empty one, ends the timeout wait and hides the loading view.
		isTimOut = true;
		loadingLayout.setVisibility(View.GONE);
		sdFileinfos = new ArrayList<SdFileInfo>();
		String[] info = fileInfo.split("&");
		// count keeps this page's record count, which refresh() compares with pageSize. listCount
		// adds up the rows kept so far for the end-of-list check. A record without a name (an
		// empty reply splits into one) is skipped and left out of listCount.
		count = info.length;
		listCount += info.length;
		for (int i = 0; i < info.length; i++) {
			sdFileInfo = new SdFileInfo();
			String[] sss = info[i].split(";");
			for (int j = 0; j < sss.length; j++) {
				String[] ssss = sss[j].split("=");
				if (ssss[0].equals("name")) {
					sdFileInfo.setFileName(ssss[1]);
				}
				if (ssss[0].equals("size")) {
					sdFileInfo.setFileSize(ssss[1]);
				}
			}
			if (sdFileInfo.getFileName() == null) {
				listCount--;
				continue;
			}
			sdFileinfos.add(sdFileInfo);
		}
		buildList(sdFileinfos);
	}

	/**
	 * Appends each parsed record to list. The first call creates the adapter around list; later
	 * calls only redraw it.
	 */
	private void buildList(List<SdFileInfo> sdFileInfos) {
		for (int i = 0; i < sdFileInfos.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("name", sdFileInfos.get(i).getFileName());
			map.put("size", sdFileInfos.get(i).getFileSize());
			list.add(map);
		}
		if (isRefresh) {
			loadingLayout.setVisibility(View.GONE);
			adapter.list = list;
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ListAdapter(QuerySdCard.this, list);
			setListAdapter(adapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// 添加删除全部显示菜单
		menu.add(0, 2, 0, getResources().getString(R.string.str_device_delAll));
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 2:
			showTotalDelDialog();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Uses binary units, with one decimal up to 100 of a unit and none above: 500 gives "500 B",
	 * 1536 gives "1.5 KB" and 153600 gives "150 KB". Sizes of a gigabyte or more are still shown
	 * in MB, so 2147483648 gives "2048.0 MB".
	 */
	public static String convertFileSize(long size) {

		long kb = 1024;

		long mb = (kb * 1024);

		long gb = (mb * 1024);

		if (size >= gb) {

			return String.format("%.1f MB", (float) size / mb);

		} else if (size >= mb) {

			float f = (float) size / mb;

			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);

		} else if (size >= kb) {

			float f = (float) size / kb;

			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);

		} else

			return String.format("%d B", size);

	}

	/**
	 * Draws one row per map in list, showing a reformatted date and a readable size, and records
	 * each row's date in fileNameList for the long-press prompt. getItem returns the position
	 * itself and every item id is 0.
	 */
	public class ListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private List<Map<String, Object>> list;
		/**
		 * One holder field is reused and pointed at the current row's holder on each getView call.
		 */
		private ViewHolder holder = null;
		/**
		 * Holds formatted dates by position, stored as each row is drawn, so
		 * getFileName(position) lines up with the row.
		 */
		private List fileNameList = new ArrayList();

		// 在构造函数中通过Context得到LayoutInflater
		public ListAdapter(Context context, List<Map<String, Object>> mdata) {

			this.list = mdata;
			this.mInflater = LayoutInflater.from(context);
			this.context = context;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// 得到各个控件的对象
				holder = new ViewHolder();
				// 非常关键的一句代码，通过LayoutInflater将xml布局文件实例化到convertView之中。
				convertView = mInflater.inflate(R.layout.sdfile_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.filename);
				holder.size = (TextView) convertView.findViewById(R.id.filesize);
				convertView.setTag(holder); // 把ViewHolder对象存储在Tag里

			} else {
				// 把ViewHolder对象从Tag中取出
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() != 0) {
				String name = list.get(position).get("name").toString();
				String size = list.get(position).get("size").toString();
				// Keeps the text before the character that precedes the first dot, which is then
				// read as a yyyyMMddHHmmss time stamp.
				String nName = name.substring(0, name.indexOf(".") - 1);

				// Turns the stamp into a shorter form, for example "20121108160011" into
				// "2012-11-08 16:00". If parsing fails, the unparsed slice is stored and shown
				// instead.
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = sdf.parse(nName); // 20121108160011
					sdf.applyPattern("yyyy-MM-dd HH:mm");
					nName = sdf.format(date);
					putFileName(position, nName);
				} catch (ParseException e) {
					putFileName(position, nName);
					e.printStackTrace();
				}

				if (name == null || size == null)
					return convertView;
				else {
					holder.name.setText(nName);
					// The size arrives as a decimal string of bytes and is parsed before
					// formatting.
					holder.size.setText(convertFileSize(Long.parseLong(size)));
				}
			} else {
				return convertView;
			}
			return convertView;
		}

		public String getFileName(int position) {
			return fileNameList.get(position).toString();
		}

		@SuppressWarnings("unchecked")
		private void putFileName(int position, String nName) {
			// Pads with nulls so rows drawn out of order can still be stored; position 3 on an
			// empty list adds four nulls, then sets index 3.
			while (fileNameList.size() <= position) {
				fileNameList.add(null);
			}
			fileNameList.set(position, nName);
		}

	}

	/**
	 * WAN and LAN replies go through the same parser; which one arrives depends on the request
	 * that was sent.
	 */
	private ISdFileCallback ServiceCallback = new ISdFileCallback.Stub() {

		@Override
		public void GetWanSdFileListCallBack(String fileInfo) throws RemoteException {
			getData(fileInfo);
		}

		@Override
		public void GetLanSdFileListCallBack(String fileInfo) throws RemoteException {
			getData(fileInfo);
		}

	};
	private ServiceConnection DataServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// The binder is cast straight to IServiceCall; if it is some other object, the
				// cast throws and the catch below runs.
				ServiceCall = (IServiceCall) service;
				if (isOnline) {
					ServiceCall.getWanReadSdData(devid, currPage, pageSize, 0);
				} else {
					ServiceCall.getLanReadSdData(hkid, currPage, pageSize, 0);
				}
				ServiceCall.registerCallback(ServiceCallback);

			} catch (Exception ex) {
				// Any failure leaves ServiceCall null. ExitServiceBind then skips unregistering.
				ServiceCall = null;
				if (ex instanceof RemoteException)
					Log.v(tag, "Service can't registerCallback");
				else
					Log.v(tag, "Service can't connected");
				ex.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			ServiceCall = null;
		}
	};

	public class ViewHolder {
		public TextView name;
		public TextView size;
	}

	public void onSDBackClick(View v) {
		finish();
	}


	private void ShowDelDialog(String fileDate, String fileName, int position){
		// The str_Del format string receives the formatted date as its argument.
		String Text = String.format(getResources().getString(R.string.str_Del), fileDate);
		
		// Mode 0 with a file name deletes one file. The row is dropped from the screen right away,
		// without waiting for any reply.
		DelFileDialog = new AlertDialog.Builder(this).setMessage(Text).setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (isOnline) {
									ServiceCall.DeleteSdFile(devid, 0, fileName);
								} else {
									System.out.println(fileName);
									ServiceCall.LocalDeleteSdFile(hkid, 0, fileName);
								}
								// Removes the row from the adapter's list, which is the same
								// list object as the activity's list, and from fileNameList.
								adapter.list.remove(position);
								adapter.fileNameList.remove(position);
								listCount--;
								adapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		if (!DelFileDialog.isShowing())
			DelFileDialog.show();
	}
	
	private void showTotalDelDialog() {
		DelFileDialog = new AlertDialog.Builder(this).setMessage(R.string.str_file_delAll)
				.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DeleteTotalDev();
					}

				}).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	private void DeleteTotalDev() {
		if (isOnline) {
			// Mode 1 with an empty name deletes every file; the shown list is then cleared
			// locally.
			ServiceCall.DeleteSdFile(devid, 1,"");
		} else {
			ServiceCall.LocalDeleteSdFile(hkid, 1,"");
		}
		adapter.list.clear();
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		// The callback is unregistered and the binding released before the activity is torn down.
		ExitServiceBind();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void ExitServiceBind() {
		// 判断Service是否打开

		// 取得ACTIVITY_SERVICE返回一个ActivityManager管理器，用于管理服务。
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// 由ActivityManagers定义的服务
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(70);

		// Unregistering happens only if OnlineService shows up among the first 70 running
		// services and a binder was obtained. The binding is released in any case.
		if (ServiceIsStart(mServiceList, OnlineService.class.getName())) {
			if (ServiceCall != null) {
				ServiceCall.unregisterCallback(ServiceCallback);
			}
		}
		if (DataServiceConnection != null) {
			try {
				getApplicationContext().unbindService(DataServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Searches the running services linearly for an exact class-name match. It also sets isTimOut,
	 * so the timeout thread stops once this runs from onDestroy.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		boolean V = false;

		isTimOut = true;

		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals((mServiceList.get(i).service.getClassName()))) {
				V = true;
				break;
			}
		}
		return V;
	}
	
	//状态
		private void setTitlebar() {
			// On API 19 and above the status bar is made translucent first; the bar is then tinted
			// with the blues color resource.
			if (Build.VERSION.SDK_INT >= 19) {
				setTranslucentStatus(true);
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource( R.color.blues);//通知栏所需颜色
		}

		@TargetApi(19) 
		private void setTranslucentStatus(boolean on) {
			// Sets or clears FLAG_TRANSLUCENT_STATUS in the window's attributes and reapplies them
			// so the change takes effect.
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);

		}
}
