/*
 * Lets the user pick one entry from the string array in the "value" extra; "name" marks the
 * current choice and "function" says what the choice is for. Tapping a row stores its index in
 * result, passes the row's string to the adapter and calls goBack. goBack shows a loading dialog,
 * sets a result code for the "position" function and posts a message that dismisses the dialog and
 * finishes one second later. The Back key finishes at once without setting a result.
 */
package x1.Studio.Ali;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import x.bailing.alarm.R;

import x1.activity.BaseActivity;
import x1.oem.UI.adapter.xSelectListAdapter;
import x1.oem.UI.xLoadingDialog;

public class SettingSelect extends BaseActivity {
	private xSelectListAdapter listAdapter;
	private ListView selectList;
	private int result;

	private String[] value;
	private String function;
	private String name;
	public static final int position_CODE = 5;
	
	private Dialog progressSettingDialog = null;
	/**
	 * what 0 shows the loading dialog; what 1 dismisses it and finishes the activity. Both run on
	 * the main thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					progressSettingDialog.show();
					break;
					
				case 1:
					progressSettingDialog.dismiss();
					SettingSelect.this.finish();
					break;
					
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_select);
		
		value = getIntent().getStringArrayExtra("value");
		function = getIntent().getStringExtra("function");
		name = getIntent().getStringExtra("name");

		listAdapter = new xSelectListAdapter(this, value, name);
		selectList = (ListView) findViewById(R.id.setting_select_list);

		selectList.setAdapter(listAdapter);

		selectList.setOnItemClickListener(new ListViewItemClickListener());
		progressSettingDialog = xLoadingDialog.createLoadingDialog(this);
	}

	public void goBack(View v) 
	{
		mHandler.sendEmptyMessage(0);
		Intent intent = new Intent();
		// Only "position" sets a result code, position_CODE (5). Any other function string leaves
		// the result unset.
		switch (function) 
		{
			case "position":
				setResult(position_CODE, intent);
				break;
		}

		intent.putExtra("result", result);
		
		// Close after a short delay so the loading dialog is visible
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}

	class ListViewItemClickListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion, long id) 
		{
			result = postion;
			// The adapter receives the tapped row's string as its new name and is refreshed before
			// goBack runs.
			listAdapter.name = value[postion];
			listAdapter.notifyDataSetChanged();
			goBack(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result;
		switch (keyCode)
		{
			// Back closes the screen without calling goBack, so no result code or index is set.
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				result = true;
				break;
				
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
}
