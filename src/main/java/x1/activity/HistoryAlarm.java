/*
 * Lists stored alarm events for one camera and lets the user delete them one at a time by swipe or
 * all at once through a confirm dialog. init opens a writable database held in logdb until
 * onDestroy, initList reads every EventInfo4 row and keeps those whose address matches cameraId,
 * and initView wraps that list in a new SwipeAdapter. Each delete removes rows by Time and
 * Address, then reruns initList and initView so the screen follows the database.
 */
package x1.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Core.DatabaseHelper;

public class HistoryAlarm extends BaseActivity {
	private static final String TableName = "EventInfo4";
	/**
	 * Order matters: initList reads these columns by index 0 to 3 in this order.
	 */
	private static final String[] TableColumn = { "Title", "Content", "Address",
			"Time" };
	private List<WXMessage> data;
	private SwipeListView mListView;
	private SwipeAdapter mAdapter;
	private ImageButton deletAll;
	private TextView title;
	private String cameraId = null;
	private SharedPreferences devid_preferences;
	private Dialog delEventDialog = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase logdb = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door);
		// init must run first, since initList queries logdb and initView needs mListView.
		init();
		initList();
		initView();
	}

	private void init() {
		dbHelper = new DatabaseHelper(HistoryAlarm.this, null);
		logdb = dbHelper.getWritableDatabase();
		devid_preferences = getSharedPreferences("devidFlag",MODE_PRIVATE);
		cameraId = getIntent().getStringExtra("cameraId");
		mListView = (SwipeListView) findViewById(R.id.listview);
		deletAll = (ImageButton) findViewById(R.id.delete_all);
		deletAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeletAlarmlog();
			}
		});
	}
	private void DeletAlarmlog() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		delEventDialog = new Dialog(this, R.style.dialog);
		delEventDialog.setContentView(R.layout.deletdialog);
		WindowManager.LayoutParams params = delEventDialog.getWindow()
				.getAttributes();
		// The dialog is five sixths of the screen width, for example 1080 pixels gives 900.
		params.width = screenWidth * 5 / 6;
		Button positiveText1 = (Button) delEventDialog.getWindow().findViewById(
				R.id.sure_btn);
		Button negativeText1 = (Button) delEventDialog.getWindow().findViewById(
				R.id.cancal_btn);

		positiveText1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirming deletes the listed rows, then reloads the list from the database and
				// rebuilds the adapter before closing the dialog.
				for (WXMessage msg : data) logdb.delete(TableName, "Time=? AND Address=?", new String[]{msg.getTime(), msg.getRealAddress()});
				initList();
				initView();
				delEventDialog.dismiss();
			}
		});

		negativeText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delEventDialog.isShowing()) {
					delEventDialog.dismiss();
				}
			}
		});
		// Each click builds a new dialog, so this check sees one that has not been shown yet.
		if (!delEventDialog.isShowing()) {
			delEventDialog.show();
		}
	}
	private void initList() {
		data = new ArrayList<WXMessage>();
		Cursor cursor = null;
		// An SQLException is swallowed, so data keeps whatever rows were read before it and may be
		// empty.
		try {
			// Rows come out by id from highest to lowest, which sets the order of the list.
			cursor = logdb.query(TableName,TableColumn, null, null, null, null, "id desc");
		    int RowCount = cursor.getCount();
		    if(RowCount>0){
		    	while (cursor.moveToNext()) {
					String title = cursor.getString(0);
					String message = cursor.getString(1);
					String realAddress = cursor.getString(2);
					String time = cursor.getString(3);
					// the device id sits just before the last character of the address
					String address = realAddress.substring(realAddress.length()-10, realAddress.length()-1);
					if (address.equals(cameraId)) {
						WXMessage msg = new WXMessage(time, message, title,realAddress);
						data.add(msg);
					}
				}
				cursor.close();
		     }   
		}catch(SQLException ex){
        } finally {
			// The cursor is closed here as well, covering the exception and empty-table paths.
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	private void initView() {
		mAdapter = new SwipeAdapter(this, data, mListView.getRightViewWidth());
		mListView.setAdapter(mAdapter);
		mAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position) {
				// The item is read from the adapter that the last initView built on data.
				WXMessage msg = (WXMessage) mAdapter.getItem(position);
				String deleteTime = msg.getTime();
				// The row is deleted by its time and address, then the list is reloaded and rebuilt.
				logdb.delete(TableName, "Time=? AND Address=?", new String[]{deleteTime, msg.getRealAddress()});
				initList();
				initView();
				Toast.makeText(getApplicationContext(), getString(R.string.alarm_del_success), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in init, before the superclass teardown runs.
		if (logdb != null) {
			logdb.close();
		}
		super.onDestroy();
	}

}
