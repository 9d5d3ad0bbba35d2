/*
 * Shows the video call records stored for one camera and lets the user delete one record, delete
 * all of that camera's records, or open a new call. init reads the camera id, the network type
 * flag and a serializable terminal object from the intent extras. The terminal is never used here;
 * it is only passed on unchanged to PhoneCall. Each time the screen resumes or a deletion is
 * confirmed, initdata rereads the PhoneCall table from the shared Main.deviceDb, and a new
 * PhoneAdapter is set on the list.
 */
package x1.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.CallItem;
import x1.Global.PhoneAdapter;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

/**
 * 视频通话记录
 */
public class VedioTalk extends SmsActivity implements View.OnClickListener{
	private ListView callList;
	private PhoneAdapter phoneAdapter;
	private List<CallItem> phonelist;
	private LinearLayout imageVideo;
	private ImageView deletCall;
	/**
	 * IsOnline decides which terminal field is filled and which extra key is read and forwarded.
	 * It is true when the "NetType" extra is absent.
	 */
	private boolean IsOnline = true;
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	private String cameraId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_vediotalk);
		init();
	}

	private void init(){
		cameraId = getIntent().getStringExtra("cameraId");
		IsOnline = getIntent().getBooleanExtra("NetType", true);
		// Only one of onlinePlayActivity and lanPlayActivity is assigned; the other stays null.
		if(IsOnline){
			onlinePlayActivity=(Terminal)getIntent().getSerializableExtra("onlineVideos");	
		}else{
			lanPlayActivity=(TerminalLan)getIntent().getSerializableExtra("lanVideos");
		}
		
		callList = (ListView)findViewById(R.id.call_list);
		imageVideo = (LinearLayout)findViewById(R.id.image_video);
		deletCall = (ImageView)findViewById(R.id.delet_call);
		imageVideo.setOnClickListener(this);
		deletCall.setOnClickListener(this);
		callList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// phonelist and the adapter are always replaced together, so position indexes the
				// tapped record in phonelist. Only that record's time string is handed on.
				String delTime = phonelist.get(position).getTimes();
				deletOneDialog(delTime);
			}
		});
		
	}
	
	
	/**
	 * Deletes every PhoneCall row of this camera whose time equals delTime. Rows belonging to other
	 * cameras are kept. Afterwards the list is rebuilt from the database.
	 */
	protected void deletOneDialog(final String delTime) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage(R.string.videocall_delone);  
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				// When Main.deviceDb is null nothing is deleted, but initdata still runs below and
				// yields an empty list.
				if(Main.deviceDb != null){
					Main.deviceDb.delete("PhoneCall", "time=? AND cameraId=?", new String []{delTime, cameraId});
				}
				// initdata builds a new list object, so a new adapter is created around it rather
				// than reusing the old one.
				initdata();
				phoneAdapter = new PhoneAdapter(VedioTalk.this,phonelist);
				callList.setAdapter(phoneAdapter);
			}   
		});  
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				
			}   
		});  
		builder.show(); 
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so changes made to the table while another screen
		// was in front show up on return.
		initdata();
		phoneAdapter = new PhoneAdapter(VedioTalk.this,phonelist);
		callList.setAdapter(phoneAdapter);
	}
	
	/**
	 * Reads every row of PhoneCall and filters by camera in Java rather than with a selection
	 * clause. phonelist is left empty when the database is null or no row matches.
	 */
	private void initdata() {
		phonelist = new ArrayList<CallItem>();
		if(Main.deviceDb != null){
			Cursor cursor = Main.deviceDb.query("PhoneCall", null, null, null, null, null,null);
			if (cursor.moveToFirst()) {
				do {
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String Isanswer = cursor.getString(cursor.getColumnIndex("answer"));
					String cameraIds = cursor.getString(cursor.getColumnIndex("cameraId"));
					// A row with a null cameraId is skipped. If this screen's cameraId is null,
					// equals never matches, so nothing is listed.
					if(cameraIds != null && cameraIds.equals(cameraId)){
						CallItem callItem = new CallItem(time,Isanswer);
						// Inserting at index 0 reverses the cursor order: rows read as A, B, C are
						// listed as C, B, A.
						phonelist.add(0,callItem);
					}
				} while (cursor.moveToNext());
			}
			// The cursor is closed even when it had no rows, since moveToFirst returning false
			// skips only the loop.
			cursor.close();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Both clickable views share this handler and are told apart by id; the list rows use
		// their own item listener set in init.
		switch (v.getId()) {
		case R.id.delet_call:
			deletDialog();
			break;
		case R.id.image_video:
			goPhoneCall();
			break ;
		default:
			break;
		}
		
	}
	
	private void deletDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage(R.string.videocall_del);  
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				deletCall();
			}
		});  
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				
			}   
		});  
		builder.show();  
	}

	/**
	 * Removes every PhoneCall row whose cameraId is this screen's camera, leaving other cameras'
	 * rows, then rebuilds the list the same way onResume does.
	 */
	private void deletCall() {
		if(Main.deviceDb != null){
			Main.deviceDb.delete("PhoneCall", "cameraId=?", new String []{cameraId});
		}
		initdata();
		phoneAdapter = new PhoneAdapter(VedioTalk.this,phonelist);
		callList.setAdapter(phoneAdapter);
	}
	
	/**
	 * Forwards the extras this screen received, under the same keys init read: the terminal under
	 * the key matching IsOnline, the camera id and the network flag.
	 */
	private void goPhoneCall() {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        intent.setClass(this, PhoneCall.class);
        if(IsOnline){
        	mBundle.putSerializable("onlineVideos", onlinePlayActivity);	
        }else{
        	mBundle.putSerializable("lanVideos", lanPlayActivity);
        }
        mBundle.putString("cameraId", cameraId);
        mBundle.putBoolean("NetType", IsOnline);
        intent.putExtras(mBundle);
        startActivity(intent);
    }
	
}
