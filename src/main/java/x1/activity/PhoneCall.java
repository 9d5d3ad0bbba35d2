/*
 * Shows an incoming video-call prompt from a camera, ringing with a looping sound while the screen
 * is in the foreground. The launching intent supplies the camera ID, whether the link is online,
 * and the matching serialized Terminal or TerminalLan. Declining finishes the screen and stores a
 * "not answered" row in the PhoneCall table. Accepting, when a network is present and the host is
 * reported online (LAN skips that check), stores an "answered" row and opens Video with the
 * terminal. Each row holds the tap time, the answer text and the camera ID.
 */
package x1.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.Video;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

/**
 * 拨打电话过程中的Activity
 */
public class PhoneCall extends BaseActivity implements View.OnClickListener {

	private ImageView phoneOut;
	private ImageView phoneIn;
	private MediaPlayer callPlayer;
	/**
	 * Defaults to true when the intent carries no NetType extra, and selects which of the two
	 * terminal fields is filled.
	 */
	private boolean IsOnline = true;
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	private String cameraId = null;
	private String nowtime = null;
	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_phonecall);
		init();
		
	}
	private void init() {
		cameraId = getIntent().getStringExtra("cameraId");
		IsOnline = getIntent().getBooleanExtra("NetType", true);
		if(IsOnline){
			onlinePlayActivity = (Terminal) getIntent().getSerializableExtra("onlineVideos");
		}else{
			lanPlayActivity = (TerminalLan) getIntent().getSerializableExtra("lanVideos");
		}
		phoneText = (TextView) findViewById(R.id.phone_text);
		phoneText.setText(getResources().getString(R.string.make_video_call_one)+cameraId+getResources().getString(R.string.make_video_call_two));
		phoneOut = (ImageView) findViewById(R.id.phone_out);
		phoneIn = (ImageView) findViewById(R.id.phone_in);
		phoneOut.setOnClickListener(this);
		phoneIn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.phone_out:
			finish();
			nowtime = getNowTime();
			insert(nowtime,getResources().getString(R.string.not_answer));
			break;
		case R.id.phone_in:
			nowtime = getNowTime();
			// With no network the tap does nothing and records no row.
			if (AppApplication.getInstance().isNetwork(this)) {
				if(IsOnline){
					if (Consts.OnlineState) {
						CallForOnClick();
					} else {
						Toast.makeText(getApplicationContext(), R.string.host_offline,
								Toast.LENGTH_SHORT).show();
					}
				}else{
					CallForOnClick();
				}
			}
			break;
		default:
			break;
		}
	}

	private void playAudio() {
		// Releasing any earlier player first keeps at most one ringing instance, since onResume
		// can run many times.
		stopAudio();
		callPlayer = MediaPlayer.create(this, R.raw.sos1);
		try {
			callPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Loops until onPause releases it, so the ring continues while the prompt is on screen.
		callPlayer.setLooping(true);
		callPlayer.start();
	}

	private void stopAudio() {
		if (callPlayer != null) {
			callPlayer.release();
			callPlayer = null;
		}
	}

	private void insert(String nowtime, String answer) {
		// Without an open database the call is not logged, silently.
		if (Main.deviceDb != null) {
			ContentValues values = new ContentValues();
			values.put("time", nowtime);
			values.put("answer", answer);
			values.put("cameraId", cameraId);
			Main.deviceDb.insert("PhoneCall", null,
					values);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		playAudio();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAudio();
	}

	private String getNowTime() {
		// Gives a zero-padded 24-hour timestamp, which also sorts in time order as text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String times = formatter.format(curDate);
		return times;
	}
	
	private void CallForOnClick() {
		// The answered row is written before the terminal is checked, so it is stored even when
		// the error toast follows.
		insert(nowtime,getResources().getString(R.string.have_answered));
		if(IsOnline){
    	  if(onlinePlayActivity != null){
    		  Intent intent = new Intent();
    		  intent.setClass(PhoneCall.this, Video.class);
    		  Bundle mBundle = new Bundle();  
    		  mBundle.putBoolean("NetType", IsOnline);
              // Both branches use the same key; the NetType boolean tells whether it carries a
              // Terminal or a TerminalLan.
              mBundle.putSerializable("viewer@example.com", onlinePlayActivity);
              intent.putExtras(mBundle);
              finish();
              startActivity(intent);
    	  }else{
    		  Toast.makeText(getApplicationContext(), R.string.str_Net_Error, Toast.LENGTH_SHORT).show();
    	  }
		}else{
			if(lanPlayActivity != null){
				Intent intent = new Intent();
				intent.setClass(PhoneCall.this, Video.class);
				Bundle mBundle = new Bundle();  
				mBundle.putBoolean("NetType", IsOnline);
				mBundle.putSerializable("viewer@example.com", lanPlayActivity);
				intent.putExtras(mBundle);
				finish();
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), R.string.str_Net_Error, Toast.LENGTH_SHORT).show();
			}
		}
    }
}
