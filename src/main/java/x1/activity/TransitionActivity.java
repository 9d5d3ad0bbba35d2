/*
 * Collects a child device ID for the camera named in the "cameraId" extra, either typed in or
 * returned by a scanner activity, and hands it to AddChildDevice. goNext is the single checkpoint:
 * it reloads the camera's known IDs from the Book table, accepts only 16-character IDs with one of
 * seven two-letter prefixes and rejects duplicates. goAddchild then forwards the network type,
 * terminal object, hkid and ID, rewriting the prefix to "LD" when linkage is 8.
 */
package x1.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.app.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;
import x1.oem.UI.xToast;

/***
 * 串联设备和母设备的过渡Activity
 * 
 */

public class TransitionActivity extends BaseActivity {
	/**
	 * Request code passed to the scanner and matched again in onActivityResult.
	 */
	private int REQUEST_CODE = 20160419;

	private EditText idEdit;
	private TextView btnAddDev;
	private Button btnScan;
	private Button sureBtn;
	private ImageView imageScan;
	private List<String> allDevid;// 设备dvid
	private String judge;
	private int linkage = 0;
	private int statu;
	private String devid;
	private String cameraId;
	private boolean IsOnline = true;
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	private EditText nameEdit;
	private int hkid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		init();
	}

	public void init() {
		Intent intent = getIntent();
		IsOnline = intent.getBooleanExtra("NetType", true);
		cameraId = intent.getStringExtra("cameraId");
		hkid = intent.getIntExtra("hkid", 0);
		linkage = intent.getIntExtra("linkage", 0);
		if (IsOnline) {
			// Only the terminal object for the current network type is read; the other stays null,
			// and goAddchild forwards the one that was read.
			onlinePlayActivity = (Terminal) getIntent().getSerializableExtra(
					"onlineVideos");
		} else {
			lanPlayActivity = (TerminalLan) getIntent().getSerializableExtra(
					"lanVideos");
		}
		idEdit = (EditText) findViewById(R.id.id_edit);
		btnScan = (Button) findViewById(R.id.scan_add_btn);
		btnAddDev = (TextView) findViewById(R.id.btn_addDev);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		imageScan = (ImageView) findViewById(R.id.scan_add_image);
		// The scan button and the scan image both launch the scanner, and the two buttons below
		// both submit the typed ID.
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowSysScanView();
			}
		});
		imageScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ShowSysScanView();
			}
		});
		btnAddDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				devid = idEdit.getText().toString();
				goNext(devid);
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				devid = idEdit.getText().toString();
				goNext(devid);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The scanned text comes from the "result" extra and goes through the same checks as typed
	 * input.
	 */
	private void Analyze(Intent data) {
		if (data != null) {
			String scanResult = data.getExtras().getString(
					"result");
			goNext(scanResult);
		}
	}
	private void ShowSysScanView() {
		try {
			Intent intent = new Intent();
			// 由扫码Activity处理
			intent.setClass(this, MipcaActivityCapture.class);
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException activity) {
			xToast.makeText(getApplicationContext(),
					R.string.str_Plugin_Not_installed).show();
		}
	}

	/***
	 * 获取所有的子设备
	 */
	private void initDatas() {
		// Rebuilt on each goNext call, so IDs added since the last check are seen; only rows whose
		// videoId equals this camera are counted.
		allDevid = new ArrayList<String>();

		Cursor cursor = Main.deviceDb.query("Book", null, null, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			do {
				String devid = cursor.getString(cursor.getColumnIndex("devid"));
				String videoId = cursor.getString(cursor
						.getColumnIndex("videoId"));
				if (videoId.equals(cameraId)) {
					allDevid.add(devid);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * 检查下一步
	 * 
	 * @param newdevid
	 */

	public void goNext(String newdevid) {
		initDatas();

		// Rejects anything that is not exactly 16 characters long, the empty string included.
		if (newdevid.isEmpty() || (newdevid.length() < 16)
				|| ((newdevid.length() > 16))) {
			Toast.makeText(getApplicationContext(), R.string.input_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			judge = newdevid.substring(0, 2);
			// For example, "BS00000000000001" has length 16 and the prefix "BS", so it passes on
			// to the duplicate check.
			if ((newdevid.length() == 16)
					&& (judge.equals("BR") || judge.equals("BM")
							|| judge.equals("BI") || judge.equals("BE")
							|| judge.equals("BS") || judge.equals("BW") || judge
								.equals("BY"))) {
				if (allDevid != null) {
					// Duplicates are checked against the ID as entered, before any "LD" rewrite.
					if (allDevid.contains(newdevid)) {
						Toast.makeText(getApplicationContext(),
								R.string.exists_device, 0).show();
					} else {
						goAddchild(newdevid);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.input_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 跳到AddChildDevice
	private void goAddchild(String devids) {
		// Keeps the last 14 characters, so "BS00000000000001" becomes "LD00000000000001".
		if (linkage == 8) {
			devids = "LD" + devids.substring(2, devids.length());
		}
		Intent intent = new Intent();
		if (IsOnline) {
			intent.putExtra("onlineVideos", onlinePlayActivity);
		} else {
			intent.putExtra("lanVideos", lanPlayActivity);
		}
		intent.putExtra("NetType", IsOnline);
		intent.putExtra("cameraId", cameraId);
		intent.putExtra("hkid", hkid);
		intent.putExtra("devid", devids);
		intent.putExtra("Isupdate", false);
		intent.setClass(this, AddChildDevice.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE) {
					// Replaces the activity's intent with the scan result; init has already copied
					// the launch extras into fields, so later steps do not need them. Any
					// exception while parsing the result is caught and printed.
					setIntent(data);
					Analyze(getIntent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
