/*
 * Lets the user pick alarm hosts from a stored ID list and send one arm or disarm command to each
 * picked host at once. init loads the IDs from AppApplication and binds them to a OneKeyAdapter.
 * The select-all and revoke buttons write true or false for each list position into the adapter's
 * static selection map, which goDisarm later reads by the same positions. goDisarm sends the
 * command to each selected ID through makeStates, then stopMp3 silences the local alarm if the
 * alarm host was among them.
 */
package x1.activity;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import x.bailing.alarm.R;

import x1.Global.OneKeyAdapter;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.MyReceiver;

public class OnekeyActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout armBtn;
	private LinearLayout disarmBtn;
	private LinearLayout selectBtn;
	private LinearLayout revokeBtn;
	private ListView idListView;
	private ArrayList<String> allIdList = new ArrayList<String>();
	/**
	 * Rebuilt on every arm or disarm press; stopMp3 reads it, so it holds the IDs of the latest
	 * send.
	 */
	private ArrayList<String> checkIdList = null;
	private OneKeyAdapter adapter;
	private boolean Select_all = false;  //全选的控制变量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onekey);
		init();
	}

	
	private void init() {
		idListView = (ListView) findViewById(R.id.allid_list);
		selectBtn = (LinearLayout) findViewById(R.id.select_all);
		revokeBtn = (LinearLayout) findViewById(R.id.revoke);
		disarmBtn = (LinearLayout) findViewById(R.id.all_disarm);
		armBtn = (LinearLayout) findViewById(R.id.all_arm);
		allIdList = AppApplication.getInstance().loadArray();
		adapter = new OneKeyAdapter(this,allIdList);
		idListView.setAdapter(adapter);
		selectBtn.setOnClickListener(this);
		revokeBtn.setOnClickListener(this);
		armBtn.setOnClickListener(this);
		disarmBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only one of the select-all and revoke buttons is visible at a time; each press marks
		// every position and swaps which one shows.
		case R.id.select_all:
			for(int i = 0; i < allIdList.size(); i++)  //循环标记，全部选中
		    {
				OneKeyAdapter.getIsSelected().put(i, true);
		    }
			selectBtn.setVisibility(View.GONE);
			revokeBtn.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.revoke:
			for(int i = 0; i < allIdList.size(); i++)//循环标记，全部未选中
		    {
		        OneKeyAdapter.getIsSelected().put(i, false);
		    }
	        selectBtn.setVisibility(View.VISIBLE);
	        revokeBtn.setVisibility(View.GONE);
		    adapter.notifyDataSetChanged();
			break;
		case R.id.all_arm:
			goDisarm(Consts.ARM);
			break;
		case R.id.all_disarm:
			goDisarm(Consts.DISARM);
			break;
		default:
			break;
		}
	}
	private void goDisarm(String comms) {
		// Positions index both allIdList and the selection map, so every index here needs an entry
		// in the map.
		checkIdList = new ArrayList<String>();
		for (int i = 0; i < allIdList.size(); i++) {
			if (OneKeyAdapter.getIsSelected().get(i)) {
				checkIdList.add(allIdList.get(i));
				makeStates(allIdList.get(i), comms);
			}
		}
		// Runs after the loop because it checks checkIdList for the alarm host.
		stopMp3();
		if(checkIdList.isEmpty()){
			Toast.makeText(getApplicationContext(), R.string.device_not_selected, Toast.LENGTH_SHORT).show();
		}
	}
	private void makeStates(String devid, String command) {
		// The payload wraps the command, e.g. command C becomes "devParam=C;".
		String tmp = "devParam=" + command + ";";
		if (AppApplication.getInstance().isNetwork(this)) {
			// Without a network nothing is sent; one toast appears per selected device either way.
			Main.ServiceCall.WanSendData(devid, tmp, 0);
			Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	//停止闹钟声音
		private void stopMp3(){
			if(checkIdList.contains(Consts.AlarmHostId)){
				/**
				 * 停止
				 */
				Vibrator vib = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
				vib.cancel();
				// The player is static and shared with MyReceiver; nulling it after release keeps
				// other code from using a released instance.
				if (MyReceiver.mediaPlayer != null) {
					MyReceiver.mediaPlayer.release();
					MyReceiver.mediaPlayer = null;
				}
			}
		}

}
