/*
 * Sends the phone's Wi-Fi name and password to a device as sound. The SSID comes from the current
 * Wi-Fi connection and can be edited. setWifi checks the input and shows the sending screen
 * through mHandler. It then starts a VoicePalyThrad, which runs PlaySSIDVoice. That loop plays the
 * encoded credentials over and over until bSendVocie drops to 0. The flag drops when the user goes
 * back, presses the back key, or the handler's delayed message 1 arrives 90 seconds later.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import voice.decoder.VoiceRecognizer;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

import x.bailing.alarm.R;

import x1.oem.UI.xToast;

public class SoundWifi extends Activity{
	private EditText ssidEdit;
	private EditText pwdEdit;
	private WifiManager wifiManager;
	private String ssid;
	private VoiceRecognizer recognizer;
	private VoicePlayer player;
	private LinearLayout inputLayout;
	private LinearLayout imgLayout;
	private ImageView sendImg;
	private ImageView rotateImg;
	private AnimationDrawable frameAnimation;
	/**
	 * Written on the UI thread and read by the playback thread, so it is volatile. A value of 1
	 * keeps the sound loop running; any other value ends it at the next check.
	 */
	public volatile int bSendVocie = 1;
	 private MediaPlayer camear;
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sound_wifi);
        initView();
        init();
    }
	
	

    /**
	 * 批量发送音频
	 * 
	 **/
    public  void  PlaySSIDVoice()
    {
    	// The spoken prompt plays only when Global.isZh returns true. Its volume follows the
    	// system stream's share of its maximum; for example, a system volume of 5 out of 7 gives
    	// 0.714 on both channels.
    	if(Global.isZh(this)){
    		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
    		int NotificationVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);//系统音频,按键音等 。
    		if (camear != null) camear.release();
        	camear = MediaPlayer.create(this, R.raw.tip2);
    		camear.setVolume(NotificationVolume / (float) am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), NotificationVolume / (float) am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
    		camear.setLooping(false);
    		camear.start();
    	}
    	// Blocks the playback thread, not the UI, for 5 seconds so the prompt can finish before
    	// the data sound starts.
    	try {
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	
		// Each pass plays the same payload twice, each time followed by a 4 second pause. The
		// first play uses 19 frequencies from 4000 to 7800 Hz and the second uses 19 from 15000 to
		// 18600 Hz, both in 200 Hz steps. The password is read again from the field on every play.
		while(bSendVocie == 1)
		{
			player.setFreqs(new int[]{4000,4200,4600,4800,5000,5200,5400,5600,5800,6000,6200,6400,6600,6800,7000,7200,7400,7600,7800});
			player.play(DataEncoder.encodeSSIDWiFi(ssid, pwdEdit.getText().toString()), 1,200);
			
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			 // The flag is checked again between the two bands, so a stop that arrives during the
			 // first pause skips the second play.
			 if(bSendVocie == 1)
			{
				player.setFreqs(new int[]{15000,15200,15400,15600,15800,16000,16200,16400,16600,16800,17000,17200,17400,17600,17800,18000,18200,18400,18600});
				player.play(DataEncoder.encodeSSIDWiFi(ssid, pwdEdit.getText().toString()), 1,200);
			
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else{
				bSendVocie = 0;
				break;
			}
			
			
		}
	}

    private void init()
    {
    	wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifiManager.getConnectionInfo();
    	// getSSID reports the name inside double quotes, so "Home" with its quotes becomes Home.
    	ssid = info.getSSID().replace("\"", "");
    	ssidEdit.setText(ssid);
    	
    	// Raises the music stream to its maximum before any payload is played.
    	autoSetAudioVolumn();
    	player = new VoicePlayer();
    	
    }
    
    /**
     * Runs PlaySSIDVoice off the UI thread, because that method sleeps for seconds at a time.
     */
    class VoicePalyThrad extends Thread{
    	
        public VoicePalyThrad(){
        }

        @Override
        public void run() {
        	PlaySSIDVoice();
        }
    }  
    /**
     * Called from the layout's click handler. An empty SSID is refused. A password may be empty,
     * but if one is given it must have at least 8 characters; for example, "abc" is refused and ""
     * is accepted.
     */
    public void setWifi(View v) throws InterruptedException{
    	if(ssidEdit.getText().toString().length() == 0){
    		xToast.makeText(getApplicationContext(),  
    				getResources().getString(R.string.str_sound_inputssid) ).show();  
    		
    	}
    	//wifi 密码可以为空。
    	else if(pwdEdit.getText().toString().length() != 0
    			&& pwdEdit.getText().toString().length() < 8){
    		xToast.makeText(getApplicationContext(),  
    				getResources().getString(R.string.str_sound_limit) ).show();  
    	}
    	else{
    		// handleMessage is called directly here, so message 0 runs at once on the UI thread.
    		// It switches to the sending view and queues message 1 to stop sending later.
    		Message msg = new Message();
			msg.what = 0;
			mHandler.handleMessage(msg);
    		// The edited field text replaces the SSID read from the connection, so the user can
    		// send a different network name.
    		ssid = ssidEdit.getText().toString();
    		bSendVocie = 1;
    		new VoicePalyThrad().start();
    	}
    }
    
    /**
     * Clearing the flag first lets the playback thread leave its loop at its next check after the
     * player is stopped.
     */
    public void goBack(View v){
    	bSendVocie = 0;
    	player.stop();
    	finish();
    }
    
    private void initView(){
    	ssidEdit = (EditText)findViewById(R.id.ssid_edit);
    	pwdEdit = (EditText)findViewById(R.id.wifi_pwd);
    	ssidEdit.setFocusable(true); 
    	ssidEdit.setFocusableInTouchMode(true); 
    	ssidEdit.requestFocus(); 
    	ssidEdit.requestFocusFromTouch(); 
    	inputLayout = (LinearLayout)findViewById(R.id.sound_input_layout);
    	imgLayout = (LinearLayout)findViewById(R.id.sound_sending_layout);
    	sendImg = (ImageView)findViewById(R.id.sound_sending);
        sendImg.setBackgroundResource(R.anim.send_sound_wifi);
        rotateImg = (ImageView)findViewById(R.id.sound_inside);
        
        initSendSoundAnim();
    }
    
    private void initSendSoundAnim()
    {
    	frameAnimation = (AnimationDrawable) sendImg.getBackground();
        frameAnimation.setOneShot(false);
    }
    
    private void startSendSoundAnim()
    {
    	try {
            if (!frameAnimation.isRunning()) {
            	frameAnimation.start();
            }
            
            Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.sound_wifi_rotate);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnim.setInterpolator(lir);
            rotateImg.startAnimation(rotateAnim);
          }
          catch (Exception ex) {ex.printStackTrace();
          }
    }
    
    private void stopSendSoundAnim()
    {
    	try {
            frameAnimation.stop();
          }
          catch (Exception ex) {ex.printStackTrace();
          }
    }
    
    /**
     * The third argument of setStreamVolume is 0, so no flags are passed and the volume changes
     * with no on-screen volume bar.
     */
    public void autoSetAudioVolumn() {
 		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
 		int maxVolumn = mAudioManager
 				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

 		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolumn * 1, 0);

 	}
    
    /**
     * Back stops the sound and the animation, then closes the screen and reports the key as
     * handled. Every other key goes to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean supRetVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				stopSendSound();
				finish();
			break;		
		default:
			return super.onKeyDown(keyCode, event);
		}
		return supRetVal;
	}

    /**
     * The view work is posted to the UI thread so the method can be called from any thread.
     */
    private void startSendSound()
    {
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	startSendSoundAnim();
		    	inputLayout.setVisibility(View.GONE);
		    	imgLayout.setVisibility(View.VISIBLE);				
			}
    	});
    }
    
    /**
     * The views are restored on the UI thread. The flag and the player are set straight away on
     * the calling thread.
     */
    private void stopSendSound()
    {
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopSendSoundAnim();
		    	inputLayout.setVisibility(View.VISIBLE);
		    	imgLayout.setVisibility(View.GONE);				
			}
    	});
    	
    	bSendVocie = 0;
    	player.stop();
    }
    
    Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				msg = mHandler.obtainMessage(1);
				// Message 1 is posted 3*30*1000 = 90000 ms later, so sending stops after 90
				// seconds unless it was stopped earlier.
				mHandler.sendMessageDelayed(msg, 3*30*1000);
				startSendSound();
				break;
			case 1:
				stopSendSound();
				break;
			}
			super.handleMessage(msg);
		};

    };
    
    static {
    	// Loads the native voiceRecog library when the class is first loaded. If the library is
    	// missing, an UnsatisfiedLinkError is thrown before any screen code runs.
    	System.loadLibrary("voiceRecog");
    }

}
