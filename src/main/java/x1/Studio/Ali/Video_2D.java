/*
 * Plays one camera's live or replayed video and drives its controls. The activity binds to
 * OnlineService, and CallAsyncTask asks IServiceCall for a WAN stream by DevId, a LAN stream by
 * HKID, or an SD-card replay. Packets arrive on IVideoServiceCallback, are gated on key frames and
 * queue overflow, and go into VideoQueue. The first accepted packet runs InitPlayer, which starts
 * run on its own thread to decode into mPixel, copy into VideoBit and draw on the SurfaceView.
 * Buttons drive listen and talk audio, PTZ moves, presets, snapshots, AVI recording and colour and
 * quality settings, mostly through AsyncTasks and Handlers that reach the main thread.
 */
package x1.Studio.Ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.microembed.displaymodule.DisplayView;
import com.microembed.sccodec.MP4Muxer;
import com.microembed.sccodec.VideoDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import x.Studio.Kernel.Gesture.Direction;
import x.Studio.Kernel.SubThreadUncaughtExceptionHandler;
import x1.oem.UI.xSlide;
import x.bailing.alarm.R;

import x1.Global.CustomProgressDialog;
import x1.Studio.Ali.Bean.DevInfo;
import x1.Studio.Ali.Bean.FlowInfo;
import x1.Studio.Core.CruiseControlType;
import x1.Studio.Core.Flow;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.ISetAccessCallback;
import x1.Studio.Core.IVideoServiceCallback;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.QueueOfVideoByte;
import x1.Studio.Core.ReversalType;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;
import x1.Studio.Core.Thumbnail;
import x1.Studio.Core.Tool;
import x1.oem.UI.ViewFlow.DiffAdapter;
import x1.oem.UI.ViewFlow.ViewFlow;
import x1.oem.UI.adapter.xRightMenuAdapter;
import x1.oem.UI.xToast;

public class Video_2D extends Activity implements Runnable, SurfaceHolder.Callback{
	/**
	 * Holds ENCODE_H264 or ENCODE_MP4 once InitPlayer has run, and -1 before that. InitPlayer only
	 * starts playback when it is above -1.
	 */
	private int Encode = -1;//编码类型，1:H264, 2:MJPEG
	private int Resolution;//分辨率参数

	private int FrameWidth;
	private int FrameHeight;
	/**
	 * Values that InitPlayer stores in Encode. Wire encodes 4 and 5 map to ENCODE_H264, 1 and 2
	 * map to ENCODE_MP4, and any other value maps to ENCODE_H264.
	 */
	static final public int ENCODE_H264 = 10;
	static final public int ENCODE_MP4 = 1002;
	/**
	 * Quality levels passed from setQuality to ChenageQuality. LOW picks the first bitrate level
	 * at rate 12, MIDDLE the second at 15, and HIGH the third at 15.
	 */
	static int  HIGH = 1,MIDDLE = 2,LOW = 3;
	private int isQuality = MIDDLE;
	/**
	 * GetDataCallback keeps the previous packet's Time in timeThrust and the gap to the current
	 * packet in sleepTime.
	 */
	private int sleepTime;
	private int timeThrust;
	/**
	 * Set to 1 by the first packet with IFrame == 2 in GetDataCallback, and packets before it are
	 * ignored. It drops back to 0 when the queue is flushed after an overflow, so queuing waits
	 * for the next key frame.
	 */
	private int mIfream;
	BufferedInputStream bis;
	BufferedOutputStream bos;
	
	/**
	 * Decoder output of width*height*3 bytes, wrapped by buffer. run replaces it with a larger
	 * array when the decoder reports a bigger frame.
	 */
	private byte[] mPixel;
	private CustomProgressDialog mProgressDialog;
	private boolean isCaptureVoice;
	private boolean isRecord = false;
	/**
	 * Seconds left while CallAsyncTask waits for the invite reply. timeOutHandler counts it down
	 * once per timeOutThread tick, then sets isTimOut and resets it to 60.
	 */
	static int timeOutCount = 60;
	/**
	 * When false, cruise, reversal and continuous PTZ show a permission toast instead of calling
	 * the service.
	 */
	boolean isPermission = true;//用户没有操作云台的权限，然后提示
	private boolean isFirstDev = true;
	private int devCount = 0;
	/**
	 * Byte counters fed by both data callbacks. showRateHandler displays rateSize and zeroes it
	 * every 5 s, while flowSize keeps growing for saveFlow in onStop.
	 */
	private int flowSize;
	private int rateSize;

	private final static String tag = "Video";
	/**
	 * The device from the intent. initView fills TerminalFromList when the NetType extra is true
	 * and TerminalLanFromList otherwise.
	 */
	private Terminal TerminalFromList = null;
	private TerminalLan TerminalLanFromList = null;
	/**
	 * WAN device id, or the TerminalLan Id on LAN. It keys the stream preference, the preset file
	 * names and most service calls.
	 */
	private String DevId = null;
	private String DevAudioType = null;
	/**
	 * Replay file name from the filename extra, passed to CallSdVideo or CallLanSdVideo.
	 */
	private String fileName = null;
	private String VFileName = null;
	private int  Channel = 0;
	/**
	 * LAN handle of the device, used by the *Lan service calls.
	 */
	private int HKID = 0;
	private Thread showRateThread;

	private TextView rateView;//显示速率控件
	private TextView tvName;
	/**
	 * Loop flag for myThread. UnexpectedlyStop clears it so the 5 s rate ticks end.
	 */
	private boolean showRate = true;
	/**
	 * Per-device preference keyed by DevId. true, the default, requests stream 0 for H264 and
	 * H264_2 types, and false requests stream 1.
	 */
	private SharedPreferences streamFlag = null;//码流切换标志
	private SharedPreferences voiceSwichFlag = null;
	private boolean isSubStream;//当前是否支持子码流
	
	private int streamType;//码流参数

	/**
	 * Portrait control bar. ControlBarLayout_ is the landscape one, and IsLandScape picks which of
	 * the two HideControlBar animates.
	 */
	private FrameLayout ControlBarLayout;
	private LinearLayout ControlBarLayout_;
	private RelativeLayout InfoBarLayout;
	private RelativeLayout ControlBarMiddle;

	/**
	 * The five sub panels share ControlBarMiddle. Each UpdateUIOf* toggle hides the other panels
	 * before showing or hiding its own together with the middle bar.
	 */
	private LinearLayout SubPanelOfAudio;	//注意：软按键显示出声音面板
	private RelativeLayout SubPanelOfPTZ;
	private LinearLayout SubPanelOfPresetposition;
	private RelativeLayout SubPanelOfConfig;//设置按钮，目前是调色板
	
	private ImageView recerdFlag;//录像成功标志
	private LinearLayout SubPanelOfQuality;//图像质量设置
	
	private ImageButton ReturnBtn;//视频返回按钮
	private ImageButton BtnHeadsetOfAudio,BtnMicOfAudio;//监听，喊话按钮
	private Animation ConbarAnimation = null;
	private Animation InfoBarAnimation = null;
	private Animation DevListAnimation = null;

	/**
	 * Current display size in pixels, refreshed in onCreate, initView and onConfigurationChanged.
	 * ScreenChange and the landscape layout stretch the frame to it.
	 */
	private int Width;
	private int Height;
	private int Left;
	private int Top;
	
	private SeekBar brightnessSeekBar,satSeekBar,conSeekBar;//设置色彩用的进度条

	/**
	 * Portrait size of the video surface, computed in initView and restored by
	 * onConfigurationChanged.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	
	/**
	 * While true, GetSdDataCallback discards replay packets, and a successful invite reply clears
	 * it.
	 */
	private boolean IsChannelChange = false;
	private ListView postionMenuListView;
	private xRightMenuAdapter postopnItemListApadter;
	private boolean IsOnline = false;

	private boolean isVideoCall = false;
	/**
	 * IsListen and IsSay track the headset and mic buttons, so turning one on first closes the
	 * other.
	 */
	private boolean IsListen = false;
	private boolean IsSay = false;
	/**
	 * Cleared under the activity lock in surfaceDestroyed. run checks it under the same lock
	 * before lockCanvas, so no frame is drawn onto a destroyed surface.
	 */
	private boolean mDrawFlag = true;

	
	private SurfaceView VideoSurfaceView;
	private SurfaceHolder VideoSurfaceViewHolder;

	/**
	 * Built on first use by ShowCloseDialog and reused afterwards.
	 */
	private Dialog closeDialog = null;//退出对话框

	/**
	 * Set when OnlineService binds, and cleared on disconnect or on a failed registration. Methods
	 * that call it without a null check need the service bound.
	 */
	private IServiceCall ServiceCall;
	/**
	 * Handles returned by the call methods, which closeVideo passes back to CloseVideo or
	 * CloseVideoLan.
	 */
	private String CallId;
	private String LanCallId;
	private String replayCallId ;
	/**
	 * Filled by the service callback threads and drained by run. adjust() reports an overflow,
	 * after which the queue is cleared and refilled from the next key frame.
	 */
	private QueueOfVideoByte VideoQueue = new QueueOfVideoByte();//视频缓冲区
	/**
	 * Ends the decode loop in run. closeVideo and onDestroy set it.
	 */
	private boolean VideoStoped = false;//当前视频是否结束
	/**
	 * RGB_565 frame that run fills from buffer and draws. The capture tasks also read it, and the
	 * thumbnail thread replaces it.
	 */
	private Bitmap VideoBit;
	/**
	 * Set by InitPlayer once the decoder and buffers are ready. The data callbacks call InitPlayer
	 * only while it is false.
	 */
	private boolean VideoInited;
	/**
	 * Device capabilities from Tool.initDevtype for DevId. havePT decides whether the PTZ arrows
	 * and cycle buttons get listeners.
	 */
	private boolean havePT;
	private boolean haveAudio;
	/**
	 * Current frame size. It is -1 until InitPlayer picks a size from the Resolution code, and run
	 * then follows the size the decoder reports.
	 */
	private int VideoFrameWidth = -1;
	private int VideoFrameHeight = -1;
	/**
	 * Wraps mPixel so copyPixelsFromBuffer can read the decoded frame. It must be rewrapped
	 * whenever mPixel is replaced.
	 */
	private ByteBuffer buffer;	
	private int mPixelSize;
	
	/**
	 * Created once and never reset, so only the first decoded frame becomes the device thumbnail.
	 */
	private Thread CaptureThumbnailThread;
	
	/**
	 * TurnType of the first packet, stored by InitPlayer.
	 */
	private int TurnType = -1;
	/**
	 * drawBitmap's source rectangle, which ScreenChange sets to null so the whole bitmap is used.
	 * RectOfScale is the destination that the frame is stretched into.
	 */
	private Rect RectOfRegion;
	private RectF RectOfScale;
	private boolean IsHideUIOfUpdateUIOfControlBar = false;
	/**
	 * Records whether HideControlBar last slid the bars out; the next call slides them back in.
	 */
	private boolean IsHideBar = false;
	/**
	 * Third argument of Preposition. PresetClickListener sets it true for a slot with a saved
	 * image and no pending replace, and false after taking a new picture for the slot.
	 */
	private boolean IsPresetCall = true;
	/**
	 * From the isReplay extra. It switches the calls to the SD-card replay API and hides the
	 * control bars.
	 */
	private boolean IsReplay = false;
	private boolean IsLandScape = false;
	/**
	 * One-shot flags set by the long-press menu just before PresetClickListener runs. Each is
	 * cleared once that call has acted on it.
	 */
	private boolean IsReplacePostion = false;
	private boolean IsDeletePostion = false;
	private boolean IsChangeResolution = false;
	/**
	 * The task fields are kept so UnexpectedlyStop can cancel them, and so a repeated action can
	 * cancel or restart the previous run.
	 */
	private CallControlAsyncTask ccat;
	private CallAsyncTask cat;
	private CallAudioAsyncTask caat;
	private CallAudioSayAsyncTask casat;
	private CaptureAsyncTask CaptureAsyncTask;
	private PtzArrowAsyncTask pat;
	private CapturePostionAsyncTask CapturePostionAsyncTask;
	private CallPresetAsyncTask cpat;
	
	private ViewFlow viewFlow;
	private xSlide xSlideForChannel;
	private xSlide xSlideForPosition;

	/**
	 * Stays null when havePT is false, and the arrow buttons are then given this null listener.
	 */
	View.OnTouchListener OnTouchListenerOfPTZ;
	
    private Matrix matrix = new Matrix();
	private Dialog updatePwdDialog;
	private MP4Muxer g_hkmp4;
	/**
	 * True after adjust() reported an overflow. The next live packet then clears the queue and
	 * waits for a new key frame.
	 */
	private boolean IsLostForVideoQueue;
	private SubThreadUncaughtExceptionHandler stueh = null;
	/**
	 * Sets up a full-screen, screen-on window, reads the capture-sound preference, measures the
	 * display, then wires the views and listeners before binding OnlineService. CallAsyncTask
	 * starts at once and sleeps 800 ms before it uses ServiceCall, which the binding sets
	 * asynchronously.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Window Win = getWindow();
        Win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fx_2d);
		streamFlag = getSharedPreferences("streamFlag", MODE_PRIVATE);
		voiceSwichFlag = getSharedPreferences("voiceFlag", MODE_PRIVATE);
		// Default true. Snapshots and preset pictures then play a sound through Somatosensory(1).
		isCaptureVoice = voiceSwichFlag.getBoolean("voice", true);
		
		
		// findById reads Width, so the display must be measured before it runs.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;

		// findById must come first, because initView, UpdateUIOfControlBar and the bind methods
		// all use the views it looks up.
		findById();
		initView();
		bindTouchEvent();
		bindButtonEvent();
		bindPTZEvent();
		bindService(new Intent(this, OnlineService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		cat = new CallAsyncTask();
		cat.execute();
        // Posts a rate tick every 5 s until showRate is cleared. InitPlayer only starts another
        // tick thread when this field is null.
        showRateThread = new Thread(new myThread());
        showRateThread.start();

        // The volume keys adjust the system stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * Runs on the main thread while run may be drawing. Taking the same lock means a draw already
	 * in progress finishes before the flag drops.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{	
		synchronized(this)
		{
			mDrawFlag = false;
		}
	};
	/**
	 * When false, run sleeps 100 ms per loop instead of decoding, and ScreenChange skips its
	 * redraw.
	 */
	public boolean Display = true;
	/**
	 * Decode loop on the thread started by PlayVideo. Each polled packet is decoded into mPixel.
	 * If the decoder reports a frame larger than mPixel, the buffer grows and that packet is
	 * dropped: a 1280x720 frame against a 640x480 buffer makes mPixelSize 2764800. Good frames are
	 * copied into VideoBit and drawn stretched to RectOfScale. With an empty queue, the last frame
	 * is repainted once packets have stopped for more than 1.5 s.
	 */
	public void run() 
	{
		try 
		{
			long old;
			int len;
			while (!VideoStoped) 
			{
				if(Display==true)
				{
					if (!VideoQueue.isEmpty())
					{
						DataBuf = VideoQueue.poll();
						if(DataBuf!=null&&DataBuf.length>0)
						{			
							old = System.currentTimeMillis();
							// decode returns -1 on failure. DecodedTime keeps how long this single
							// decode took.
							len = videoDecoder.decode(DataBuf, DataBuf.length, mPixel, mPixelSize);
							DecodedTime = System.currentTimeMillis() - old;
							// The size check runs before len is looked at, at 3 bytes per pixel.
							// The new array only helps later packets, because continue skips this
							// one.
							if(videoDecoder.frameWidth() * videoDecoder.frameHeight() * 3 > mPixelSize)
							{
								mPixelSize = videoDecoder.frameWidth() * videoDecoder.frameHeight() * 3;
								mPixel = new byte[mPixelSize];
								// The buffer is rewrapped here, or copyPixelsFromBuffer would keep
								// reading the old, smaller array.
								buffer = ByteBuffer.wrap(mPixel);
								continue;
							}
							if(len == -1)
							{
								String Info = "失败";
								Log.i(tag,Info);
								continue;
							}
							else
							{
								// The bitmap is rebuilt when the width or the height reported by
								// the decoder differs from the current one. A size of 0 keeps the
								// old bitmap.
								if(VideoFrameWidth!=videoDecoder.frameWidth()||VideoFrameHeight!=videoDecoder.frameHeight())
								{
									VideoFrameWidth = videoDecoder.frameWidth();
									VideoFrameHeight = videoDecoder.frameHeight();
									if(VideoFrameWidth != 0 && VideoFrameHeight != 0)
									{
										VideoBit = Bitmap.createBitmap(VideoFrameWidth, VideoFrameHeight, Bitmap.Config.RGB_565);
									}
								}
								// Called for every good frame, but only the first call starts a
								// thread.
								CaptureThumbnail();
							}
							// copyPixelsFromBuffer advances the buffer's position by what it
							// reads, so without this reset the next copy would start at the end.
							buffer.position(0);
							VideoBit.copyPixelsFromBuffer(buffer);
							synchronized(this)
							{
								if (mDrawFlag)
								{
									Canvas canvas = VideoSurfaceViewHolder.lockCanvas(null);
									canvas.drawColor(Color.BLACK);
									canvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
									VideoSurfaceViewHolder.unlockCanvasAndPost(canvas);
								}
							}
						}
					}
					else
					{
						// LastPacketTime is 0 until a packet arrives after ClearScreenForCall, so
						// nothing is redrawn before then. After 1500 ms of silence the same frame
						// is repainted on every pass.
						if(LastPacketTime > 0 && System.currentTimeMillis() - LastPacketTime > 1500)
						{
							synchronized(this)
							{
								if (mDrawFlag)
								{
									Canvas canvas = VideoSurfaceViewHolder.lockCanvas(null);
									canvas.drawColor(Color.BLACK);
									canvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
									VideoSurfaceViewHolder.unlockCanvasAndPost(canvas);
								}
							}
						}
					}
				}
				else Thread.sleep(100);
			}
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the decode loop first, then closes the matching stream: the replay call id when
	 * replaying, otherwise the WAN or LAN live call. It ends through UnexpectedlyStop(false),
	 * which cancels tasks and calls finish().
	 */
	public void closeVideo()
	{
		VideoStoped = true;	
		if(IsReplay) 
		{
			if(IsOnline) ServiceCall.CloseVideo(DevId, replayCallId);
			else ServiceCall.CloseVideoLan(replayCallId);
		}	
		else  
		{
			if(IsOnline) ServiceCall.CloseVideo(mDevInfo.getDevId(), CallId);
			else if(!IsOnline) 
			{ 
				ServiceCall.CloseVideoLan(LanCallId); 
				TerminalLanFromList = null; 
			}
			isVideoCall = false;
		}
		UnexpectedlyStop(false);
	}
	
	/**
	 * Runs on the main thread for myThread's ticks. rateSize holds the bytes of the last 5 s, so
	 * /5/1024 gives KB per second: 2621440 bytes show as 512KBps. Ids starting with KA or ka also
	 * show a fixed 1280*720 label. The counter is zeroed only when mDevInfo is set.
	 */
	Handler showRateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
						if(mDevInfo != null)
						{
							if(mDevInfo.getDevId().startsWith("KA") || mDevInfo.getDevId().startsWith("ka"))
							{
								rateView.setText(rateSize/5/1024 + "KBps"+"/1280*720");
							}else
							{
								rateView.setText(rateSize/5/1024 + "KBps");
							}
							rateSize = 0;
						}
						break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Lets background tasks update preset images on the main thread. msg.obj carries the bitmap
	 * and arg1 the ImageView id.
	 */
	Handler capturePostionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap b = (Bitmap) msg.obj;
			ImageView v = (ImageView) findViewById(msg.arg1);
			v.setImageBitmap(b);
		}
	};
	
	/**
	 * Ends CallAsyncTask's wait and timeOutThread's loop. It is set when the countdown runs out,
	 * after the wait, and by UnexpectedlyStop.
	 */
	boolean isTimOut = false;
	/**
	 * Each tick takes one from timeOutCount, and the tick after it reaches 0 sets isTimOut and
	 * restores 60. A wait from 60 therefore ends on the 61st one-second tick.
	 */
	private Handler timeOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (timeOutCount > 0) {
					timeOutCount--;
					System.out.println("...." + timeOutCount);
				} else {
					isTimOut = true;
					timeOutCount = 60;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Resolution code of the first live packet. ChenageQuality sends it back unchanged as the
	 * resolution argument.
	 */
	int beforeResolution;

	/**
	 * Starts the video call off the main thread. GetDoInviteCallback sets IsDone, and for a WAN
	 * live call the task polls every 200 ms until that or the timeout. It returns "1" when the
	 * device supports audio and "" otherwise; onPostExecute ignores the result.
	 */
	private class CallAsyncTask extends AsyncTask<Integer, Integer, String> 
	{
		public boolean IsDone = false;
		@Override
		protected String doInBackground(Integer... params) 
		{
			String returnValue = "";
			try 
			{
				Thread.sleep(800);
				// Empties the queue and zeroes LastPacketTime so frames from an earlier call are
				// neither decoded nor repainted.
				ClearScreenForCall();
				if (IsOnline) 
				{
					isVideoCall = true;
					if(IsReplay)
					{
						// The SD data receiver is reset before the replay is requested from offset
						// 0.
						ServiceCall.ReSdDataServer();
						Log.i(tag,"Call:" + DevId + "," + fileName + ",0");
						replayCallId = ServiceCall.CallSdVideo(DevId, fileName, 0);
					}
					else if (TerminalFromList != null)
					{
						String Type = TerminalFromList.getTypeStringForCall();
						TerminalFromList.getName();
						if (TerminalFromList.IsSupportAudio()) {
							returnValue = "1";
						}
						if (ServiceCall != null) 
						{
							//是否是只播放子码流
							 isSubStream = streamFlag.getBoolean(DevId, true);
							//是否是H264格式
							if (Type.equals("H264")||Type.equals("H264_2"))
							{
								// Only H264 and H264_2 honour the preference, with sub stream
								// giving 0 and main giving 1. Every other WAN type uses 0.
								streamType = isSubStream ? 0 : 1;
							} else 
							{
								streamType = 0;
							}

							Log.i(tag, "Call:" + DevId + "," + Type + "," + streamType);
							CallId = ServiceCall.CallVideo(DevId, Type, Channel, streamType);
							// The countdown is reset before its thread starts, so a previous wait
							// cannot end this one at once.
							timeOutCount = 60;
							isTimOut = false;
							new Thread(new timeOutThread()).start();
							while (!IsDone && !isTimOut) Thread.sleep(200);//等待服务端相应调用结果
							// Set afterwards so timeOutThread also stops when IsDone ended the
							// wait.
							isTimOut = true;
						}
					}
				} 
				else 
				{
					isVideoCall = true;
					if(IsReplay)
					{
						ServiceCall.ReSdDataServer();
						replayCallId = ServiceCall.CallLanSdVideo(HKID, fileName, 0);
					}
					else if (TerminalLanFromList != null)
					{
						String Type = TerminalLanFromList.videoType;
						if (TerminalLanFromList.IsSupportAudio()) returnValue = "1";
						if (ServiceCall != null)
						{
							// The LAN call is made only when registering the video data receiver
							// returns 0.
							int i = ServiceCall.RegionVideoDataServer();
							if(i == 0)
							{
								//是否是只播放子码流
								isSubStream = streamFlag.getBoolean(DevId, true);
								//是否是H264格式
								if (Type.equals("H264")||Type.equals("H264_2")){
									streamType = isSubStream ? 0 : 1;
								} else {
									// On LAN, MPEG4 also asks for stream 1, and other non-H264
									// types ask for 0.
									if (Type.equals("MPEG4")) {
										streamType = 1;
									} else  streamType = 0;
								}
								LanCallId = ServiceCall.CallLanVideo(HKID, Type, Channel, streamType);
							}
						}
					} 
				}
			} 
			catch (Exception e) 
			{
				// Errors are only printed, and the task still returns whatever returnValue held.
				e.printStackTrace();
			}
			return returnValue;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {}
	}
	//语音监听
	private class CallAudioAsyncTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				if (params != null && params.length > 0) {
					if (params[0] == 1) {
						if (IsOnline) {
							ServiceCall.CloseAudio();
						} else {
							ServiceCall.CloseAudioLan();
						}
						Thread.sleep(1000);
					}
				}
				if (IsOnline) 
				{
					if (mDevInfo != null && ServiceCall != null) 
					{
						System.out.println("Call Audio " + mDevInfo.getDevId() + "##########");
						ServiceCall.CallAudioListen(mDevInfo.getDevId(), mDevInfo.getAudioType());
					}
				} 
				else 
				{
					if (mDevInfo != null && ServiceCall != null) 
					{
						int i = ServiceCall.RegionAudioDataServer();
						if(i == 0) 
						{
							ServiceCall.CallAudioListenLan(mDevInfo.getHkid(), mDevInfo.getAudioType());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	//语音说话
	private class CallAudioSayAsyncTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				if (params != null && params.length > 0) {
					if (params[0] == 1) {
						if (IsOnline) {
							ServiceCall.CloseAudioSay();
						} else {
							ServiceCall.CloseAudioSayLan();
						}
						Thread.sleep(1000);
					}
				}
				if (IsOnline) {
					if (TerminalFromList != null && ServiceCall != null) {
						ServiceCall.CallAudioSay(DevId, DevAudioType);
					}
				} else {
					if (mDevInfo != null) {
						ServiceCall.CallAudioSayLan(mDevInfo.getHkid(), mDevInfo.getAudioType());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	/**
	 * Saves the current frame as a PNG in a per-day subfolder of the record path, named yyyy-MM-dd
	 * HH.mm.ss.png. The result is 0 when saved, 1 when compression failed or anything threw, and 2
	 * when no external storage is mounted; onPostExecute turns each into a toast.
	 */
	private class CaptureAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		@SuppressLint("SimpleDateFormat")
		@Override
		protected Integer doInBackground(Integer... params) {
			int V = -1;
			FileOutputStream fos = null;
			try {
				// If VideoBit is still null, createBitmap throws and the result becomes 1.
				Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit);
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
					String date = df1.format(new Date());
					String Path = Global.GetRecordVideoFilePath() + date + "/";
					x.Studio.Kernel.Global.CheckDir(Path);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
					String fileName = df.format(new Date());
					File dir = new File(Path + fileName + ".png");
					fos = new FileOutputStream(dir);
					if(VideoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
						fos.flush();
						fos.close();
						V = 0;
					} else V = 1;
				} else {
					V = 2; //没有SD卡
				}
				if (VideoBitmap != null && !VideoBitmap.isRecycled()) {
					VideoBitmap.recycle();
				}
				
			} catch (FileNotFoundException e) {
				V = 1;
			} catch (IOException e) {
				V = 1;
			} catch(Exception e) {
				V = 1;
			}finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				System.gc();
			}
			return V;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) { //截取到视频
				xToast.makeText(Video_2D.this, R.string.str_Player_Capture_Seccess).show();
			} else if(result == 1) { //出错
				 xToast.makeText(Video_2D.this, R.string.str_Player_Capture_Error).show();
			} else if(result == 2){
				xToast.makeText(Video_2D.this, R.string.str_No_SdCard).show();
			}else {
				xToast.makeText(Video_2D.this, R.string.str_Player_Capture_Error).show();
			}
		}
	}

	/**
	 * A long press on a preset image opens the action list, which is built on first use. A new
	 * item listener is attached on each press so the chosen action applies to the pressed view.
	 */
	private class OnLongPostionClickListener implements
			View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			if (postionMenuListView == null) {
				postionMenuListView = (ListView) findViewById(R.id.list_postion);
				postopnItemListApadter = new xRightMenuAdapter(Video_2D.this,
						getPostionMenuItem());
				postionMenuListView.setAdapter(postopnItemListApadter);
			}
			postionMenuListView.setOnItemClickListener(new OnItemPostionClickListenerImpl(
					v));
			postionMenuListView.setVisibility(View.VISIBLE);
			return true;
		}
	}

	class onPostionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PresetClickListener(v);
		}
	}



	/**
	 * Index 0 deletes and index 1 replaces. The third item only hides the list.
	 */
	private class OnItemPostionClickListenerImpl implements
			AdapterView.OnItemClickListener {

		View v;

		public OnItemPostionClickListenerImpl(View v) {
			this.v = v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			postionMenuListView.setVisibility(View.GONE);
			switch (postion) {
			case 0:
				deletePostion(v);
				break;
			case 1:
				replacePostion(v);
				break;
			}
		}

	}

	
	/**
	 * A press sends this listener's Direction to zoomHanlder, where Zoom_P passes 1 and Zoom_D
	 * passes 0, and a release sends 4. Returning false leaves the event to the view's own
	 * handling.
	 */
	class ZoomBtnOnTouchListener implements View.OnTouchListener {

		int Direction = 0;

		ZoomBtnOnTouchListener(int Direction) {
			this.Direction = Direction;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				zoomHanlder.sendEmptyMessage(Direction);
				break;
			case MotionEvent.ACTION_UP:
				zoomHanlder.sendEmptyMessage(4);
				break;
			}
			return false;
		}

	}

	/**
	 * Forwards msg.what as the focal command to Focal or FocalLan with the device channel, on the
	 * main thread.
	 */
	private Handler zoomHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!IsOnline) {
				ServiceCall.FocalLan(mDevInfo.getHkid(), msg.what,mDevInfo.getChannel());
			} else {
				ServiceCall.Focal(mDevInfo.getDevId(), msg.what,mDevInfo.getChannel());
			}
			super.handleMessage(msg);
		};
	};

	
	/**
	 * Hops back to the main thread: doInBackground returns the direction unchanged and
	 * onPostExecute toggles that arrow. CallControlAsyncTask runs it twice, 1 s apart, so the
	 * arrow is shown and then hidden again.
	 */
	class PtzArrowAsyncTask extends	AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Integer... params) {
			int Direction = params[0];
			return Direction;
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			showPtzArrow(result);
		}
	}
	/**
	 * Takes the picture for one preset slot. It writes the current frame as a PNG into postionFile
	 * and hands the bitmap to capturePostionHandler to show on postionView. It returns 0 when
	 * saved, 1 on failure and 2 without external storage, and only 1 and 2 produce a toast.
	 */
	private class CapturePostionAsyncTask extends
			AsyncTask<Integer, Integer, Integer> {
		private DevInfo devInfo;
		private ImageView postionView;
		private String FileName;
		private File postionFile;

		public CapturePostionAsyncTask(DevInfo devInfo, ImageView postionView, File postionFile) {
			this.devInfo = devInfo;
			this.postionView = postionView;
			this.postionFile = postionFile;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Integer doInBackground(Integer... params) {
			// Overwrites the activity's DevId with this device's id; fileName is also cleared
			// after the write.
			DevId = devInfo.getDevId();
			int V = -1;
			FileOutputStream fos = null;
			try 
			{
				int Index = devInfo.getIndex();
				int width = FrameWidth;
		        int	height =FrameHeight;
		        
		        byte[] rebuff = new byte[width*height*3];
				Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit);
				// 有SD卡进行文件保存操作
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
				{
					System.out.println(postionFile + "");
					fos = new FileOutputStream(postionFile);
					// PNG is lossless, so the quality argument of 1 does not change the saved
					// pixels.
					if (VideoBitmap.compress(Bitmap.CompressFormat.PNG, 1, fos)) 
					{
						fos.flush();
						fos.close();
						Message mMessage = Message.obtain();
						mMessage.obj = VideoBitmap;
						mMessage.arg1 = postionView.getId();
						capturePostionHandler.sendMessage(mMessage);
						V = 0;
					} else
						V = 1;
					fileName = null;
				} else {
					V = 2;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				V = 1;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				System.gc();
			}
			return V;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				xToast.makeText(Video_2D.this, R.string.str_Player_Capture_Error).show();
			} else if (result == 2) {
				xToast.makeText(Video_2D.this, R.string.str_No_SdCard).show();
			}
		}
	}

	/**
	 * Sends a preset number from 1 to 16 together with IsPresetCall to Preposition or
	 * PrepositionLan. It returns the service result, or -1 when nothing was sent.
	 */
	private class CallPresetAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		DevInfo devInfo;

		public CallPresetAsyncTask(DevInfo devInfo) {
			this.devInfo = devInfo;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int V = -1;
			if (params != null && params.length > 0) {
				int Preset = params[0];
				if (Preset > 0 && Preset < 17) {
					if (ServiceCall != null) {
						if (IsOnline && devInfo != null) {
							V = ServiceCall.Preposition(devInfo.getDevId(), Preset, IsPresetCall);
						} else if (!IsOnline && devInfo != null) {
							V = ServiceCall.PrepositionLan(devInfo.getHkid(), Preset, IsPresetCall);
						}
					}
				}
			}
			return V;
		}
	}


	/**
	 * One-shot move. A positive direction moves the camera, waits 1 s, then sends 0 to stop it.
	 * LastDirection stays 0 during the move, and Control starts a task only when it is -1, so taps
	 * during a move are dropped. A non-positive direction sends stop on the WAN call.
	 */
	private class CallControlAsyncTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {

			if (params != null && params.length > 0) {
				int Direction = params[0];
				if (mDevInfo != null) {
					if (Direction > 0) {
						LastDirection = 0;
						int h = 0;
						if (IsOnline) {
							h = ServiceCall.ControlPTZA(mDevInfo.getDevId(),Direction, mDevInfo.getChannel());
							if (h == 0) {
								try {
									pat = new PtzArrowAsyncTask();
									pat.execute(Direction);
									Thread.sleep(1000);
									pat = new PtzArrowAsyncTask();
									pat.execute(Direction);
									ServiceCall.ControlPTZA(mDevInfo.getDevId(), 0, mDevInfo.getChannel());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							h = ServiceCall.ControlPTZALan(mDevInfo.getHkid(),Direction, mDevInfo.getChannel());
							if (h == 0) {
								try {
									pat = new PtzArrowAsyncTask();
									pat.execute(Direction);
									Thread.sleep(1000);
									pat = new PtzArrowAsyncTask();
									pat.execute(Direction);
									ServiceCall.ControlPTZALan(mDevInfo.getHkid(), 0,mDevInfo.getChannel());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						LastDirection = -1;
					} else {
						ServiceCall.ControlPTZA(mDevInfo.getDevId(), 0, mDevInfo.getChannel());
					}
				}
			}
			return null;
		}
	}

	/**
	 * Runs after a failed invite or a cancelled password dialog. On the main thread it resets the
	 * return button's image and makes the button open the close dialog.
	 */
	private class CloseVideoTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ReturnBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.back));
			ReturnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowCloseDialog();
				}
			});
		}
	}
		
		private byte[] DataBuf = null;

		/**
		 * -1 when no one-shot move is running, and 0 while CallControlAsyncTask is moving the
		 * camera.
		 */
		private int LastDirection = -1;


		private long DecodedTime = 0;
		private Paint HintPaint = null;
		private VideoDecoder videoDecoder = new VideoDecoder();
		/**
		 * 2, 3 or 4, chosen in InitPlayer from the wire Encode.
		 */
		private int decoderType;

		private long LastPacketTime = 0;
		/**
		 * 1 when the wire Encode is 1, else 0.
		 */
		private int sbType = 0;
		
		private final long errorSleepNumber = 200;
		private DevInfo mDevInfo;

		/**
		 * Treated as the end of the session: it cancels tasks and finishes the activity instead of
		 * saving state.
		 */
		@Override
		public void onSaveInstanceState(Bundle outState) 
		{
			UnexpectedlyStop();
		}
		
		private void UnexpectedlyStop() 
		{
			UnexpectedlyStop(false);
		}

		@Override
		public void onRestoreInstanceState(Bundle savedInstanceState) 
		{
		}
		
		
		/**
		 * Session traffic is saved only when no Wi-Fi network is connected.
		 */
		@Override
		public void onStop() {
			super.onStop();
			System.out.println("OnStop.....");
			if(!isWiFiActive()) saveFlow();

		}

		/**
		 * True when any network from getAllNetworkInfo has the type name WIFI and is connected.
		 */
		public boolean isWiFiActive(){
			boolean  v = false;
			ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] infos = connectivity.getAllNetworkInfo(); 
				if (infos != null) {
					for (NetworkInfo ni : infos) {
						if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {
							return true;
						}
					}
				}
			}
			return v;
		}

		/**
		 * Copies total and month from the first stored flow record. An empty list throws here,
		 * which saveFlow catches.
		 */
		private FlowInfo getFlow(){
			List<FlowInfo> list  = new Flow(this).GetFlow();
			FlowInfo flowInfo = new FlowInfo();
			flowInfo.setTotal(list.get(0).getTotal());
			flowInfo.setMonth(list.get(0).getMonth());
			return flowInfo;
		}

		/**
		 * Adds this session's flowSize to the stored month figure: 1000 stored plus 200 this
		 * session writes 1200. If reading fails, the session bytes alone are written. The total
		 * flag is passed to updateTotal and then set to 1, so only the first save ever passes 0.
		 */
		private void saveFlow()
		{
			SharedPreferences flowFlag = getSharedPreferences("flowFlag", MODE_PRIVATE);
			int flag;
			flag = flowFlag.getInt("total", 0);
			int month = Calendar.getInstance().get(Calendar.MONTH);
			 try {
				long monthFlow =  getFlow().getMonth();
				new Flow(this,flowSize, flowSize + monthFlow, month).updateTotal(flag);
			 }catch(Exception e){
				 new Flow(this,flowSize, flowSize, month).updateTotal(flag);
			 }
			 flowFlag.edit().putInt("total", 1).commit();
		}

		
		/**
		 * Runs on the first packet that passes the queue checks. It maps the wire Resolution code
		 * to a starting frame size and the wire Encode to a decoder type, initialises
		 * videoDecoder, allocates mPixel, buffer and VideoBit, sets the draw rectangle and starts
		 * the decode thread. For example, Encode 5 with Resolution 9 gives decoder type 2,
		 * 1280x720 and a 2764800-byte buffer. Unknown resolutions become 1280x720 for Encode 4 or
		 * 5 and 640x480 otherwise.
		 */
		private void InitPlayer(int Encode,int Resolution,int TurnType) 
		{
			Log.i(tag,"InitPlayer");
			// Starts the rate thread only if onCreate has not already started one, so ticks
			// arrive every 5 s.
			if(showRateThread == null)
			{
				showRateThread = new Thread(new myThread());
				showRateThread.start();
			}
            
			switch(Encode) 
			{
				case 1: sbType = 1;
						break;
				default: sbType =0 ;
			}
			
			switch (Resolution) 
			{
				case 1:
					VideoFrameWidth = 320;
					VideoFrameHeight = 180;
					break;
				case 2:
					VideoFrameWidth = 352;
					VideoFrameHeight = 288;
					break;
				case 3:
					VideoFrameWidth = 320;
					VideoFrameHeight = 240;
					break;
				case 4:
					VideoFrameWidth = 640;
					VideoFrameHeight = 360;
					break;
				case 5:
					VideoFrameWidth = 640;
					VideoFrameHeight = 480;
					break;
				case 6:
					VideoFrameWidth = 704;
					VideoFrameHeight = 480;
					break;
				case 7:
					VideoFrameWidth = 704;
					VideoFrameHeight = 576;
					break;
				case 8:
					VideoFrameWidth = 1024;
					VideoFrameHeight = 768;
					break;
				case 9:
					VideoFrameWidth = 1280;
					VideoFrameHeight = 720;
					break;
				case 10:
					VideoFrameWidth = 1280;
					VideoFrameHeight = 1024;
					break;
				default:
					if (Encode == 5 || Encode == 4) {
						VideoFrameWidth = 1280;
						VideoFrameHeight = 720;
					} else {
						VideoFrameWidth = 640;
						VideoFrameHeight = 480;
					}
					break;
			}
			if (Encode == 5 || Encode == 4) {
				decoderType = 2;
				this.Encode = ENCODE_H264;
			} else if(Encode ==1){
				decoderType = 3;
				this.Encode = ENCODE_MP4;
			} else if(Encode ==2){
				decoderType = 4;
				this.Encode = ENCODE_MP4;
				
			}else {
				decoderType = 2;
				this.Encode = ENCODE_H264;
			}
			Log.i(tag,decoderType + "..." + VideoFrameWidth + " " + VideoFrameHeight);
			// The first frame has arrived, so the waiting dialog from bindTouchEvent is closed
			// here.
			if(mProgressDialog != null) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			videoDecoder.init(decoderType, 4, VideoFrameWidth, VideoFrameHeight);//初始化解码器
			if(this.Encode>-1 && VideoFrameWidth>-1 && VideoFrameHeight>-1 ) 
			{
				VideoInited = true;
				this.TurnType = TurnType;
				mPixelSize = VideoFrameWidth * VideoFrameHeight * 3;
				mPixel = new byte[mPixelSize];	
				for(int i=0;i<mPixel.length;i++)
					mPixel[i] = 0;
				buffer = ByteBuffer.wrap(mPixel);
				VideoBit = Bitmap.createBitmap(VideoFrameWidth, VideoFrameHeight, Bitmap.Config.RGB_565);
				matrix.reset();
				// Landscape uses mode 3 and portrait mode 0. Both set the rectangles without
				// drawing, because only modes 1 and 2 redraw.
				ScreenChange(Width >= Height ? 3 : 0);
				if(HintPaint == null) 
				{
					HintPaint = new Paint();
					HintPaint.setAntiAlias(true);
					HintPaint.setColor(0xffffff00);
					HintPaint.setTextSize(13);
				}
				PlayVideo();
			}
			Log.i(tag,"InitPlayer");
		}
	
		//屏幕转换大小
		private void ScreenChange(int i) 
		{
			// Modes 0 and 1 fit the frame to the display width and centre it vertically. For
			// example, 640x480 on a 1080x1920 display scales by 1.6875 to 810 high, giving top 555
			// and bottom 1365. Modes 2 and 3 stretch to the whole display. Modes 1 and 2 also
			// repaint the current frame right away.
			boolean IsNeedDraw = false;
			if (i == 1 || i == 0) {
				// 拉伸
				Double Coefficient = Double.valueOf(Width) / Double.valueOf(VideoFrameWidth);
				int left = 0;
				int right = Width;
				int bottom = (int) (Coefficient * VideoFrameHeight);
				int top = (Height - bottom) / 2;
				bottom += top;
				Left = 0;
				Top = top;
				RectOfRegion = null;
				RectOfScale = new RectF(left, top, right, bottom);
				if(i == 1)
					IsNeedDraw = true;
			} 
			else if (i == 2 || i == 3) {
				Left = (Width - VideoFrameWidth) / 2; // 横屏左边距
				Top = 0;
				int myHight = Height;
				int myWidth = (int) (VideoFrameWidth * (Double.valueOf(Height) / Double.valueOf(VideoFrameHeight)));

				Left = (Width - myWidth) / 2;
				RectOfRegion = null;
				System.out.println("高..." + myHight + "..宽.." + Width);
				RectOfScale = new RectF(0, 0, Width, Height);
				if(i == 2)
					IsNeedDraw = true;
			}

			if (IsNeedDraw) {
				if (Display) {
					Canvas canvas = VideoSurfaceViewHolder.lockCanvas(null);
					canvas.drawColor(Color.BLACK);
					if(VideoBit!=null)
						canvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
					VideoSurfaceViewHolder.unlockCanvasAndPost(canvas);
				}
			}
		}

		/**
		 * Each call starts run on a new thread. InitPlayer calls it after setting VideoInited, and
		 * the data callbacks only call InitPlayer while VideoInited is false.
		 */
		private void PlayVideo() {
			Thread PlayThread = new Thread(this);
			PlayThread.setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
			PlayThread.start();
		}

		/**
		 * Every key-up is consumed, so none reach the default handling.
		 */
		public boolean onKeyUp(int keycode, KeyEvent event) {
			return true;
		}

		/**
		 * Volume up also notifies the service, and search or home are only logged. Key code 4 is
		 * KeyEvent.KEYCODE_BACK, which opens the close dialog, and 82 is KEYCODE_MENU, which
		 * toggles the bars; other keys fall through.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent evt) {
			boolean v = true;
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				v = super.onKeyDown(keyCode, evt);
				ServiceCall.VolumeChanged();
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
				Log.e(tag, "Home key down");
			} else if (keyCode == 4) {
				ShowCloseDialog();// 结束视频
			} else if (keyCode == 82) {
				UpdateUIOfControlBar();
			} else {
				v = super.onKeyDown(keyCode, evt);
			}
			return v;
		}


	/**
	 * Stops the rate and timeout threads by clearing their flags, and cancels capture, PTZ and
	 * audio tasks that are pending or running. With the service bound, it also cancels the call
	 * task if no invite reply came and dismisses the waiting dialog. When isFinish is false it
	 * finishes the activity, and each call in this class passes false.
	 */
	private void UnexpectedlyStop(boolean isFinish) 
	{		
		showRate = false;
		isTimOut = true;
		timeOutCount = 60;
		if(CaptureAsyncTask != null )
		if ((CaptureAsyncTask.getStatus() == AsyncTask.Status.RUNNING || 
			 CaptureAsyncTask.getStatus() == AsyncTask.Status.PENDING))
			CaptureAsyncTask.cancel(true);
		if(ccat != null )
		if (ccat.getStatus() == AsyncTask.Status.RUNNING || ccat.getStatus() == AsyncTask.Status.PENDING)
			ccat.cancel(true);
		if(caat != null )
		if (caat.getStatus() == AsyncTask.Status.RUNNING || caat.getStatus() == AsyncTask.Status.PENDING)
			caat.cancel(true);
		if(casat != null )
		if (casat.getStatus() == AsyncTask.Status.RUNNING || casat.getStatus() == AsyncTask.Status.PENDING)
			casat.cancel(true);
		
		if (ServiceCall != null)
		{	
			if(cat != null && !cat.IsDone )
			{
				if(cat!=null)
				if(!cat.isCancelled())
					cat.cancel(true);
			}
			if(mProgressDialog != null) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

		if (!isFinish) {
			try {
				finish();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The dialog is built once at 10/11 of the screen width, so 1080 px gives 981 px. Confirm
	 * finishes the activity, and the other button only dismisses the dialog. Nothing is shown
	 * while the activity is finishing.
	 */
	private void ShowCloseDialog() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		if (closeDialog == null) {
			closeDialog = new Dialog(this, R.style.dialog);
			closeDialog.setContentView(R.layout.close_dialog);
			WindowManager.LayoutParams params = closeDialog.getWindow().getAttributes();
			params.width = screenWidth * 10 / 11;
			TextView positiveText = (TextView) closeDialog.getWindow()
					.findViewById(R.id.video_ok);
			TextView negativeText = (TextView) closeDialog.getWindow()
					.findViewById(R.id.video_exit);
			TextView view1 = (TextView) closeDialog
					.getWindow().findViewById(R.id.dialog_title);
			positiveText
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							closeDialog.dismiss();
						}
					});

			negativeText
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (closeDialog.isShowing()) {
								closeDialog.dismiss();
							}
						}
					});
		}
		if (!isFinishing()) {
			if(!closeDialog.isShowing()) closeDialog.show();
		}
	}

	/**
	 * In landscape it toggles the control bars and the info bar. In any orientation it closes the
	 * audio, preset and config panels, leaving the PTZ and quality panels as they are.
	 */
	private void UpdateUIOfControlBar() 
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			if (ControlBarLayout != null) 
			{
				HideControlBar();
			}// end if1
			if (InfoBarLayout != null)
			{
				if (InfoBarLayout.getVisibility() == View.INVISIBLE)
				{
					InfoBarLayout.setVisibility(View.VISIBLE);
				}
				else
				InfoBarLayout.setVisibility(View.INVISIBLE);
			}// if2
		}// end orientation if
		if(SubPanelOfAudio.getVisibility() == View.VISIBLE)
			SubPanelOfAudio.setVisibility(View.GONE);
		if(SubPanelOfPresetposition.getVisibility() == View.VISIBLE)
			SubPanelOfPresetposition.setVisibility(View.GONE);
		if(SubPanelOfConfig.getVisibility() == View.VISIBLE)
			SubPanelOfConfig.setVisibility(View.GONE);
	}// end method

	private void UpdateUIOfHidenAllControlBar() {
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
	}

	/**
	 * Starts a one-shot move only when the service is bound and no move is running.
	 */
	private void Control(int Direction) 
	{
		if (ServiceCall != null) 
		{
			if (LastDirection == -1) {
				ccat = new CallControlAsyncTask();
				ccat.execute(Direction);
			}
		}
	}

	//预置位长按菜单项
	private List<String> getPostionMenuItem()
	{
		// The order matters, because OnItemPostionClickListenerImpl maps index 0 to delete and 1
		// to replace. str_Del is formatted with an empty argument.
		List<String> itemList = new ArrayList<String>();
		String deleteText = String.format(getResources().getString(R.string.str_Del), "");
		itemList.add(deleteText);
		itemList.add(getResources().getString(R.string.str_replace));
		itemList.add(getResources().getString(R.string.str_Cancel));
		return itemList;
	}

	/**
	 * Button handler for snapshots. It cancels a capture still pending or running, starts a new
	 * one, and plays the capture sound when that is enabled.
	 */
	public void Capture(View v) 
	{
		isSubStream = streamFlag.getBoolean(DevId, true);
		if(isCaptureVoice)
		{
			//捕捉视频图片时声音提示
			ServiceCall.Somatosensory(1);
		}
		if(CaptureAsyncTask != null )
		if ((CaptureAsyncTask.getStatus() == AsyncTask.Status.RUNNING || 
			CaptureAsyncTask.getStatus() == AsyncTask.Status.PENDING))
				CaptureAsyncTask.cancel(true);
		CaptureAsyncTask = new CaptureAsyncTask();
		CaptureAsyncTask.execute();
	}
	
	private void CaptureThumbnail() 
	{
		// Runs on the decode thread, and the thread is created only while the field is null.
		if(CaptureThumbnailThread == null) 
		{
			CaptureThumbnailThread = new Thread() 
			{
				@Override
				public void run() {
					try {
						// Builds a bitmap from a copy of the decoded frame (RGB565) and stores it
						// as the device thumbnail. It also replaces VideoBit.
						int width = VideoFrameWidth;
						int height = VideoFrameHeight;
						String id = mDevInfo.getDevId();
						byte[] rebuff = mPixel.clone();
						VideoBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						VideoBit.copyPixelsFromBuffer(ByteBuffer.wrap(rebuff));
						Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit);
						CaptureThumbnail(VideoBitmap, id);
					} catch (Exception e) {
						Log.e(tag,"CaptureThumbnail Thread Is Error");
					}finally 
					{
						System.gc();
					}
				}
			};
			CaptureThumbnailThread.setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
			CaptureThumbnailThread.start();
		}
	}
	/**
	 * Stores a bitmap as the thumbnail for Id through Thumbnail.Set, and does nothing for a null
	 * bitmap or id. The bitmap passed to Set is recycled right after, so Set has to finish with it
	 * before returning.
	 */
	private void CaptureThumbnail(Bitmap SourceBitmap, String Id)
	{
		if(SourceBitmap == null || Id == null) return;
		Bitmap TargetBitmap = Bitmap.createBitmap(SourceBitmap);
		Thumbnail Operator = new Thumbnail(this);
		try
		{
			Operator.Set(Id,TargetBitmap);
		}
		catch(Exception e)
		{
			Log.e(tag,"CaptureThumbnail is Error");
		}finally
		{
			if(TargetBitmap != null)
			{
				if(!TargetBitmap.isRecycled())
					TargetBitmap.recycle();
			}
			System.gc();
		}
	}
	
	/**
	 * Toggles the audio panel and the shared middle bar, hiding the other four panels.
	 */
	public void UpdateUIOfAudio(View v) {
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfAudio.getVisibility() == View.GONE) 
		{
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfAudio.setVisibility(View.VISIBLE);
		} 
		else 
		{
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfAudio.setVisibility(View.GONE);
		}
}

	//初始化配置界面
	private void getConfigParameter() {
		// The reply is semicolon-separated key=value pairs; one whose first entry has no '=' (such
		// as "0" or "") is skipped. Each entry must contain '=', otherwise substring throws.
		String[] data = ServiceCall.GetLanInfo(203, DevId).split(";");
		// For example, "bri=40;sat=31;stream=600" sets brightness 40 and saturation 31. For a
		// device that is not H264_2, 600 lies between 350 and 800, so Smooth is highlighted. Every
		// value must parse as an integer.
		if(data.length == 0 || data[0].indexOf("=") < 0) {
			return;
		}
		for(int i=0; i<data.length; i++) {
			String key = data[i].substring(0,data[i].indexOf("="));
			String value = data[i].substring(data[i].indexOf("=")+1, data[i].length());
			if (key.equals("bri")) {
				brightnessSeekBar.setProgress(Integer.parseInt(value));
			}
			if (key.equals("sat")) {
				satSeekBar.setProgress(Integer.parseInt(value));
			}
			if (key.equals("con")) {
				conSeekBar.setProgress(Integer.parseInt(value));
			}
			if (key.equals("stream")) {
				// Bitrate 350 (150 for H264_2) or below selects Speed, 800 (500 for H264_2) or above
				// selects High, and anything in between selects Smooth.
				boolean lowRates = mDevInfo != null && "H264_2".equals(mDevInfo.getType());
				if (Integer.parseInt(value) <= (lowRates ? 150 : 350)) updataQualityUI(R.id.qualitySpeed);
				else if(Integer.parseInt(value) >= (lowRates ? 500 : 800)) updataQualityUI(R.id.qualityHigh);
				else updataQualityUI(R.id.qualitySmooth);
			}
		}
		}
	
	/**
	 * Acts only when a drag ends. All three bars are read with 0 raised to 1, but only the bar
	 * named by flag is sent: 1 sends brightness with 50, 2 saturation with 53, and 3 contrast with
	 * 52.
	 */
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		int flag ;
		public SeekBarListener(int flag) {
			this.flag = flag;
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			int brilevel = brightnessSeekBar.getProgress();
			if (brilevel == 0) brilevel = 1;
			int satlevel = satSeekBar.getProgress();
			if (satlevel == 0) satlevel = 1;
			int conlevel = conSeekBar.getProgress();
			if (conlevel == 0) conlevel = 1;
			
			switch (flag) {
			case 1:
				setVideoLevel(50,brilevel);
				break;
			case 2:
				setVideoLevel(53,satlevel);
				break;
			case 3:
				setVideoLevel(52,conlevel);
				break;
			}
		}
	}

	/**
	 * The flag makes the following PresetClickListener delete the slot instead of recalling it.
	 */
	private void deletePostion(View v) 
	{
		IsDeletePostion = true;
		PresetClickListener(v);
	}

	private void replacePostion(View v) 
	{
		IsReplacePostion = true;
		PresetClickListener(v);
	}
	
	//打开配置面板----设置按钮
	public void UpdateUIOfConfig(View v) {
		// Opening the panel reloads the current values from the device through getConfigParameter
		// before it is shown.
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfConfig.getVisibility() == View.GONE) {
			getConfigParameter();
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfConfig.setVisibility(View.VISIBLE);
		} else {
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfConfig.setVisibility(View.GONE);
		}
	}
	/**
	 * Toggles the quality panel the same way as the config panel. getConfigParameter runs after
	 * the panel is shown, so the highlighted level follows the device's current stream value.
	 */
	public void UpdateUIOfQuality(View v) {
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfAudio.setVisibility(View.GONE);
		if (SubPanelOfQuality.getVisibility() == View.GONE) {
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfQuality.setVisibility(View.VISIBLE);
			getConfigParameter();
		} else {
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfQuality.setVisibility(View.GONE);
		}
	}


	/**
	 * Toggles the PTZ panel, hiding the other four.
	 */
	public void UpdateUIOfPTZ(View v) 
	{
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfPTZ.getVisibility() == View.GONE) 
		{
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfPTZ.setVisibility(View.VISIBLE);
		} 
		else 
		{
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfPTZ.setVisibility(View.GONE);
		}
	}// 显示云台面板

	private ByteBuffer[] Pixel;

	/**
	 * The eight preset images are reloaded only when the panel is about to open. The visibility is
	 * read before the other panels are hidden, so the same state decides both steps.
	 */
	public void UpdateUIOfPresetposition(View v)
	{
		if (SubPanelOfPresetposition.getVisibility() == View.GONE)
		{
			getPostionPoint();
		}
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfPresetposition.getVisibility() == View.GONE) 
		{
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfPresetposition.setVisibility(View.VISIBLE);
		} 
		else 
		{
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfPresetposition.setVisibility(View.GONE);
		}
	}
	// 初始化预置位图片
	private void getPostionPoint() 
	{
		// Loads slots 1 to 8 from files named DevId_N in the preset folder, scaled to 320x240, or
		// the default drawable when a file is missing. Each result is posted to
		// capturePostionHandler. One options object is shared, so an inSampleSize set for one file
		// carries into the next decode.
		int id;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap VideoBitmap;
		options.inJustDecodeBounds = false;
		for (int i = 1; i < 9; i++) 
		{
			id = getPostionId(i);

			File file = new File(Global.GetPostionFilePath() + DevId + "_" + i);
			if (file.exists())
			{
				VideoBitmap = getImageThumbnail(file + "",320,240,options);

			}else 
			{
				VideoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.fs_player_postion);
			}
			setPostionImg(id, VideoBitmap);

		}
	}

	/**
	 * Decodes the file, reads its size from options, and decodes again with inSampleSize set to
	 * the smaller of the width and height ratios, with a floor of 1. extractThumbnail then scales
	 * and crops the result to exactly width x height. For example, 1280x720 against 320x240 gives
	 * ratios 4 and 3, so 3; the decoder rounds this down to the power of two 2 and decodes 640x360
	 * before the crop.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height,BitmapFactory.Options options) {
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Maps slots 1 to 8 to their button ids; any other value gives 0.
	 */
	private int getPostionId(int index) 
	{
		int id = 0;
		switch (index) {
		case 1:
			id = R.id.BtnPosition1;
			break;
		case 2:
			id = R.id.BtnPosition2;
			break;
		case 3:
			id = R.id.BtnPosition3;
			break;
		case 4:
			id = R.id.BtnPosition4;
			break;
		case 5:
			id = R.id.BtnPosition5;
			break;
		case 6:
			id = R.id.BtnPosition6;
			break;
		case 7:
			id = R.id.BtnPosition7;
			break;
		case 8:
			id = R.id.BtnPosition8;
			break;
		}
		return id;
	}

	/**
	 * Posts to the handler so the image is set on the main thread.
	 */
	private void setPostionImg(int id, Bitmap VideoBitmap)
	{
		Message mMessage = Message.obtain();
		mMessage.obj = VideoBitmap;
		mMessage.arg1 = id;
		capturePostionHandler.sendMessage(mMessage);
	}

	/**
	 * Toggles AVI recording from the record button, whose tag holds the next action: null or true
	 * starts and false stops. StartRecord flips the service's recording state either way. The tag
	 * becomes false only after a successful start.
	 */
	public void recordClickListener(View v)
	{
		if (v != null)
		{
			Object T = v.getTag();
			if (T != null && !T.equals(true))
			{
				if (T.equals(false))
				{
					recerdFlag.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.hs_player_control_video);
					StartRecord();
					v.setTag(true);
				}
			}
			else
			{
				boolean x = StartRecord();
				if (x)
				{
					v.setBackgroundResource(R.drawable.hs_player_control_video_);
					recerdFlag.setVisibility(View.VISIBLE);

				}
				else
				{
					recerdFlag.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.hs_player_control_video);
				}
				v.setTag(!x ? true : false);
			}
		}
	}

	//切换码流
	public void setQuality(View v)
	{
		// Highlights the pressed quality button, then asks the device for the matching stream.
		updataQualityUI(v.getId());
		switch (v.getId()) {
		case R.id.qualityHigh:
			ChenageQuality(HIGH);
			break;
		case R.id.qualitySmooth:
			ChenageQuality(MIDDLE);
			break;
		case R.id.qualitySpeed:
			ChenageQuality(LOW);
			break;
		}
		
	}

	/**
	 * Sends the first packet's resolution code with a bitrate level and a rate. H264_2 devices use
	 * 150, 240 or 500, and other types use 300, 700 or 1000. For example, MIDDLE on a non-H264_2
	 * device sends 700 at 15, and getConfigParameter reads 700 back as Smooth because it lies
	 * between 350 and 800.
	 */
	private void ChenageQuality(int quality) 
	{
		if(mDevInfo != null) {
			String Type = mDevInfo.getType();
			int phstream;
			int ratelev;
			int[] phstreamlev = new int[3];
			int[] rate = { 12, 15 };

			int enc = beforeResolution;
			if (Type.equals("H264_2")) {
				phstreamlev[0] = 150;
				phstreamlev[1] = 240;
				phstreamlev[2] = 500;
			} else {
				phstreamlev[0] = 300;
				phstreamlev[1] = 700;
				phstreamlev[2] = 1000;
			}

			if (quality == LOW) {
				phstream = phstreamlev[0];
				ratelev = rate[0];
			} else if (quality == MIDDLE) {
				phstream = phstreamlev[1];
				ratelev = rate[1];
			} else {
				phstream = phstreamlev[2];
				ratelev = rate[1];
			}

			if (IsOnline) {
				ServiceCall.MonUpdateResolution(DevId, enc, phstream, ratelev);
			} else {
				ServiceCall.LocalMonUpdateResolution(DevId, HKID, enc, phstream, ratelev);
			}
		}
	}

	/**
	 * Marks id as selected and resets the other two. An id outside the three changes only its own
	 * background.
	 */
	private void updataQualityUI(int id) {
		findViewById(id).setBackgroundResource(R.drawable.fs_play_quality_s);
		switch (id) {
		case R.id.qualityHigh:
			findViewById(R.id.qualitySmooth).setBackgroundResource(R.drawable.hs_player_control_quality_item);
			findViewById(R.id.qualitySpeed).setBackgroundResource(R.drawable.hs_player_control_quality_item);
			break;
		case R.id.qualitySmooth:
			findViewById(R.id.qualityHigh).setBackgroundResource(R.drawable.hs_player_control_quality_item);
			findViewById(R.id.qualitySpeed).setBackgroundResource(R.drawable.hs_player_control_quality_item);
			break;
		case R.id.qualitySpeed:
			findViewById(R.id.qualitySmooth).setBackgroundResource(R.drawable.hs_player_control_quality_item);
			findViewById(R.id.qualityHigh).setBackgroundResource(R.drawable.hs_player_control_quality_item);
			break;
		}
	}


	// 开始录像
	private boolean StartRecord()
	{
		// Toggles recording. When the service is already recording, it stops, closes the audio
		// part and clears gIfream, so the next recording again waits for a key frame. Otherwise it
		// opens an AVI named DevId.HH.mm.ss.avi in a per-day folder at the current frame size.
		// MJPEG gives video type 1 (otherwise 0), and G711 gives audio type 4 (otherwise 3).
		String audioType = mDevInfo.getAudioType();
		String videoType = mDevInfo.getType();
		int m_audioType = 3;
		int m_videoType = 0;
		int width = VideoFrameWidth;
		int height = VideoFrameHeight;
		
		recordIndex = mDevInfo.getIndex();
		DevId = mDevInfo.getDevId();
		if(ServiceCall.isAviRecord())
		{
			gIfream = 0;
			ServiceCall.closeAviRecordAudio();
			ServiceCall.setAviRecord(false);
			Log.v(tag, "Stop Record Video");
		}
		
		else
		{
			try
			{
				Log.v(tag, "Start Record Video");
				Global.CheckDir(Global.GetRecordVideoFilePath());
				if(videoType.equals("MJPEG"))
				{
					m_videoType=1;
				}
				if(audioType.equals("G711"))
				{
					m_audioType=4;
				}
				
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				String date = df1.format(new Date());
				String filePath = Global.GetRecordVideoFilePath() + date;
				x.Studio.Kernel.Global.CheckDir(filePath);
				SimpleDateFormat df = new SimpleDateFormat("HH.mm.ss");
				String fileName = DevId + "." + df.format(new Date()) + ".avi";
				System.out.println(m_videoType+" "+m_audioType+" "+width+" "+height);
				System.out.println(ServiceCall.initAviRecord(m_videoType, 15, width, height, m_audioType, filePath, fileName));
			} catch(Exception e)
			{
				e.printStackTrace();
				return false;
			}
			// The record flag is set only when initialisation did not throw.
			ServiceCall.setAviRecord(true);
		}
		// Returns the service's state, so the caller sees false after a stop.
		return ServiceCall.isAviRecord();
	}

	/**
	 * Each call flips IsHideBar and plays the enter or exit animation on whichever control bar
	 * matches IsLandScape. The info bar is only animated here; its visibility is set by
	 * UpdateUIOfControlBar.
	 */
	private void HideControlBar() 
	{
		if (IsHideBar)
		{
			IsHideBar = false;
			IsHideUIOfUpdateUIOfControlBar = true;
			ConbarAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.video_controlbar_enter);
			InfoBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.video_infobar_enter);
			if(!IsLandScape) 
			{
				ControlBarLayout.startAnimation(ConbarAnimation);
				ControlBarLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				ControlBarLayout_.startAnimation(ConbarAnimation);
				ControlBarLayout_.setVisibility(View.VISIBLE);
			}
			InfoBarLayout.startAnimation(InfoBarAnimation);
		} 
		else
		{
			IsHideBar = true;
			IsHideUIOfUpdateUIOfControlBar = true;
			ConbarAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.video_controlbar_exit);
			InfoBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.video_infobar_exit);
			if(!IsLandScape) 
			{
				ControlBarLayout.startAnimation(ConbarAnimation);
				ControlBarLayout.setVisibility(View.INVISIBLE);
			}
			else
			{
				ControlBarLayout_.startAnimation(ConbarAnimation);
				ControlBarLayout_.setVisibility(View.INVISIBLE);
			}
			InfoBarLayout.startAnimation(InfoBarAnimation);
		}
	}

	/**
	 * Toggles the highlight of one arrow: 1 left, 2 right, 3 up, 4 down, the same codes
	 * ControlContinued sends.
	 */
	private void showPtzArrow(int Direction) {
		switch (Direction) {
		case 1:
			if (findViewById(R.id.BtnPTZ_Left_B).getVisibility() == View.VISIBLE) {
				findViewById(R.id.BtnPTZ_Left_B).setVisibility(View.GONE);
			} else {
				findViewById(R.id.BtnPTZ_Left_B).setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (findViewById(R.id.BtnPTZ_Right_B).getVisibility() == View.VISIBLE) {
				findViewById(R.id.BtnPTZ_Right_B).setVisibility(View.GONE);
			} else {
				findViewById(R.id.BtnPTZ_Right_B).setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (findViewById(R.id.BtnPTZ_Up_B).getVisibility() == View.VISIBLE) {
				findViewById(R.id.BtnPTZ_Up_B).setVisibility(View.GONE);
			} else {
				findViewById(R.id.BtnPTZ_Up_B).setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			if (findViewById(R.id.BtnPTZ_Down_B).getVisibility() == View.VISIBLE) {
				findViewById(R.id.BtnPTZ_Down_B).setVisibility(View.GONE);
			} else {
				findViewById(R.id.BtnPTZ_Down_B).setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	class showshowPtzArrowThread extends Thread {
		public void run() {

		}
	}

	/**
	 * Used when the device has no PTZ, so every arrow and the auto button show their highlight
	 * images.
	 */
	private void disabledPTZ() {
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Left)
				.setBackgroundResource(R.drawable.ptz_left_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Right)
				.setBackgroundResource(R.drawable.ptz_right_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Up)
				.setBackgroundResource(R.drawable.ptz_up_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Down)
				.setBackgroundResource(R.drawable.ptz_down_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Auto)
				.setBackgroundResource(R.drawable.auto_scan_s);
	}

	/**
	 * Puts all three colour bars at 31 and sends each value to the device.
	 */
	public void restore(View v) {
		brightnessSeekBar.setProgress(31);
		satSeekBar.setProgress(31);
		conSeekBar.setProgress(31);
		setVideoLevel(50, 31);
		setVideoLevel(53, 31);
		setVideoLevel(52, 31);
	}
	
	/**
	 * A reply other than 1 makes it request the device info again on the same WAN or LAN path.
	 */
	private void setVideoLevel(int flag, int level) {
		if(IsOnline) {
			int V = ServiceCall.SetWanVideoLevel(flag, DevId, level, 0);
			if(V != 1) {
				ServiceCall.GetWanDevInfo(DevId, 0);
			}
		} else {
			int V = ServiceCall.SetLanVideoLevel(flag, DevId, HKID, level, 0);
			if(V != 1) {
				ServiceCall.GetLanDevInfo(HKID, DevId, 0 );
				
			}
		}
	}
	
	//得到预置位ID
	public void PresetClickListener(View target)
	{
		// Handles one preset slot. Delete removes the file and restores the default image without
		// calling the device. Otherwise, a slot with a saved image and no pending replace is
		// recalled with IsPresetCall true. An empty slot or a replace first takes a picture and
		// then sends the preset with IsPresetCall false.
		int postionNum = 0;
		int postionId = target.getId();
		switch(postionId) 
		{
		case R.id.BtnPosition1:
			postionNum = 1;
			break;
		case R.id.BtnPosition2:
			postionNum = 2;
			break;
		case R.id.BtnPosition3:
			postionNum = 3;
			break;
		case R.id.BtnPosition4:
			postionNum = 4;
			break;
		case R.id.BtnPosition5:
			postionNum = 5;
			break;
		case R.id.BtnPosition6:
			postionNum = 6;
			break;
		case R.id.BtnPosition7:
			postionNum = 7;
			break;
		case R.id.BtnPosition8:
			postionNum = 8;
			break;
		}
		// The same DevId_N name that getPostionPoint loads.
		String postionName = DevId + "_" + postionNum;
		Global.CheckDir(Global.GetPostionFilePath());
		File postionFile = new  File(Global.GetPostionFilePath(), postionName);
		if(IsDeletePostion) 
		{
			if(postionFile.exists())
				postionFile.delete();
			IsDeletePostion = false;
			Bitmap VideoBitmap;
			VideoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fs_player_postion);
			Message mMessage = Message.obtain();
			mMessage.obj  = VideoBitmap;
			mMessage.arg1 = postionId;
			capturePostionHandler.sendMessage(mMessage);
		}
		else 
		{
			if (postionFile.exists() && !IsReplacePostion) IsPresetCall = true;
			else{
				if (mDevInfo != null) {
					IsReplacePostion = false;
					CapturePostionAsyncTask = new CapturePostionAsyncTask(mDevInfo,(ImageView) target, postionFile);
					CapturePostionAsyncTask.execute();
					if(isCaptureVoice)ServiceCall.Somatosensory(1);
					IsPresetCall = false;
				}

			}
			// A view that is not one of the eight buttons leaves postionNum at 0, so no preset is
			// sent.
			if (postionNum != 0) 
			{
				if (postionNum > 0 && postionNum < 17) 
				{
					try {
						// A previous preset task that is still pending or running is cancelled so
						// only the latest one goes out.
						if 	(cpat != null && 
							(cpat.getStatus() == AsyncTask.Status.RUNNING ||
							cpat.getStatus() == AsyncTask.Status.PENDING))
							cpat.cancel(true);
						cpat = new CallPresetAsyncTask(mDevInfo);
						cpat.execute(postionNum);
					} 
					catch (Exception ex) 
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Posts what == 1 to showRateHandler every 5 s while showRate stays true.
	 */
	class myThread implements Runnable{    
	 
		 @Override
		public void run() 
		 {
			 while (showRate)
			 {
				 Message message =new Message();  
				 message.what = 1;  
				 showRateHandler.sendMessage(message);
				 try { 
					 Thread.sleep(5000);
				 } 
				 catch(InterruptedException ex) 
				 {
					 Thread.currentThread().interrupt();
				 }
		   
			}
		}
		     
		 }  
	
	
	/**
	 * In landscape it sets full screen, sizes the surface to the display and stretches the frame
	 * to it, and shows the landscape bar unless replaying. In portrait it restores the
	 * surfaceWidth x surfaceHeight from initView and clears full screen. Width and Height are
	 * re-measured first, because both branches use them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			// 当前为横屏
			Log.i("Video", "当前屏幕为横屏");
			ControlBarMiddle.setVisibility(View.GONE);
			rateView.setVisibility(View.GONE);
			if (!IsReplay) {
				ControlBarLayout.setVisibility(View.INVISIBLE);
				ControlBarLayout_.setVisibility(View.VISIBLE);
			} else {
				ControlBarLayout.setVisibility(View.GONE);
				ControlBarLayout_.setVisibility(View.GONE);
			}

			Log.i("Activity_player", "横屏");
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) VideoSurfaceView
					.getLayoutParams();
			lp.width = Width;
			lp.height = Height;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			VideoSurfaceView.setLayoutParams(lp);
			RectOfScale = new RectF(0, 0, Width, Height);

			Log.i("Video", "横屏..宽..." + Width + "..高。。" + Height);
			IsLandScape = true;// 控制标志

		} else {
			// 当前为竖屏
			Log.i("Video", "当前屏幕为竖屏");
			rateView.setVisibility(View.VISIBLE);
			if (!IsReplay) {
				ControlBarLayout_.setVisibility(View.INVISIBLE);
				ControlBarLayout.setVisibility(View.VISIBLE);
			} else {
				ControlBarLayout_.setVisibility(View.GONE);
				ControlBarLayout.setVisibility(View.GONE);
			}

			RectOfScale = new RectF(0, 0, surfaceWidth, surfaceHeight);
			Log.i("Video", "竖屏..宽..." + surfaceWidth + "..高。。" + surfaceHeight);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) VideoSurfaceView.getLayoutParams();
			lp.width = surfaceWidth;
			lp.height = surfaceHeight;
			VideoSurfaceView.setLayoutParams(lp);
			IsLandScape = false;// 控制标志
		}
	}

	/**
	 * With the service bound, it closes any AVI recording, ends the video call and unregisters
	 * both callbacks. Without the service, it only stops the decode loop and the tasks. The
	 * binding and both slide views are then released.
	 */
	@Override
	protected void onDestroy() {
		if (ServiceCall != null) {
			if(ServiceCall.isAviRecord())ServiceCall.closeAviRecordAudio();
			closeVideo();
			ServiceCall.unregisterCallback(CallbackForVideo);
			ServiceCall.unregisterCallback(SetAccessCallback);
		} else { VideoStoped = true; UnexpectedlyStop(false); }
		if (serviceConnection!=null) {
			unbindService(serviceConnection);
		}
		if (xSlideForPosition != null) {xSlideForPosition.destroy();}
		if (xSlideForChannel != null) {xSlideForChannel.destroy();}
		super.onDestroy();
		System.gc();
	}

	/**
	 * On connect it keeps the binder, registers both callbacks and requests device info: by DevId
	 * on WAN, and by HKID and DevId on LAN. Any failure leaves ServiceCall null.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				ServiceCall = (IServiceCall) service;
				ServiceCall.registerCallback(CallbackForVideo);
				ServiceCall.registerCallback(SetAccessCallback);
				if(IsOnline){
					ServiceCall.GetWanDevInfo(DevId,0);
				}else{
					ServiceCall.GetLanDevInfo(HKID, DevId ,0);
				}
			} catch (Exception ex) {
				ServiceCall = null;
				if (ex instanceof RemoteException) {
					Log.i(tag, "Service can't registerCallback");
				} else {
					Log.i(tag, "Service can't connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(tag, "Service Disconnected");
			ServiceCall = null;
		}
	};

	/**
	 * Needs a non-blank audio type, and otherwise only shows str_Audio_Calling5. The first listen
	 * runs the task with no argument, and later ones pass 1 so the running listen is closed first.
	 */
	private void CallAudioNow() {
		if (DevAudioType != null && DevAudioType.trim().length() != 0) 
		{
			String VideoCallingText;
			if (TerminalFromList != null) 
			{
				VideoCallingText = String.format(getResources().	getString(R.string.str_Audio_Calling), mDevInfo.getName());
			} 	
			else if (TerminalLanFromList != null) 
			{
				VideoCallingText = String.format(getResources().getString(R.string.str_Audio_Calling), mDevInfo.getName());
			} 
			else 
			{
				VideoCallingText = getResources().getString(R.string.str_Audio_Calling2);
			}
				xToast.makeText(getApplicationContext(),VideoCallingText).show();
			if (caat == null) {
				caat = new CallAudioAsyncTask();
				caat.execute();
			} else {
				caat = new CallAudioAsyncTask();
				caat.execute(1);//先关闭上次监听再重新监听
			}
		} else {
			xToast.makeText(getApplicationContext(), R.string.str_Audio_Calling5).show();
		}
	}

	private void CloseAudioNow(String devId) {
		if (IsOnline) {
			ServiceCall.CloseAudio();
		} else {
			ServiceCall.CloseAudioLan();
		}
	}
	
	/**
	 * Same as CallAudioNow, but for talking through CallAudioSayAsyncTask.
	 */
	private void CallAudioSayNow() {
			if (DevAudioType != null && DevAudioType.trim().length() != 0) {
				String VideoCallingText;
				if (TerminalFromList != null) {
					VideoCallingText = String.format(getResources().	getString(R.string.str_Audio_Calling), mDevInfo.getName());
				} else if (TerminalLanFromList != null) {
					VideoCallingText = String.format(getResources().getString(R.string.str_Audio_Calling), mDevInfo.getName());
				} else {
					VideoCallingText = getResources().getString(R.string.str_Audio_Calling2);
				}
				xToast.makeText(getApplicationContext(), VideoCallingText).show();
				if (casat == null) {
					casat = new CallAudioSayAsyncTask();
					casat.execute();
				} else {
					casat = new CallAudioSayAsyncTask();
					casat.execute(1);
				}
			} else {
				xToast.makeText(getApplicationContext(), R.string.str_Audio_Calling5).show();
			}
	}

	private void CloseAudioSayNow() {
		if (IsOnline) 	ServiceCall.CloseAudioSay();
		else 			ServiceCall.CloseAudioSayLan();
	}

	private void ClearScreenForCall() 
	{
		LastPacketTime = 0;
		VideoQueue.clear();
	}

	/**
	 * Recording gate: it stays 0 until a key frame (IFrame 2) arrives while recording, so the AVI
	 * starts at a key frame.
	 */
	int gIfream = 0;
	
	/**
	 * After the service reports an access result, such as after SetAccessPwd from the password
	 * dialog, the call is started again with a new CallAsyncTask whatever the result is.
	 */
	private ISetAccessCallback SetAccessCallback = new ISetAccessCallback.Stub() {
		@Override
		public void GetAccessResultCallBack(int result) throws RemoteException {
			System.out.println("....GetAccessResultCallBack..........");
			(cat = new CallAsyncTask()).execute();
		}
	};

	/**
	 * Service callbacks, which can run off the main thread. They feed VideoQueue and the byte
	 * counters that the decode thread and the handlers read.
	 */
	private IVideoServiceCallback CallbackForVideo = new IVideoServiceCallback.Stub() {

		// Reply to the video invite. It registers the data receiver again and ends CallAsyncTask's
		// wait. On failure it shows the password dialog when result is 3, and resets the return
		// button.
		@Override
		public void GetDoInviteCallback(int iType, boolean iTag, String DevId,int result) throws RemoteException {
			Log.i(tag, "GetDoInviteCallback:" + iTag + "  iType: " + iType);
			int i = ServiceCall.RegionVideoDataServer();
			if(cat!=null)cat.IsDone=true;
			if(iTag) 
			{
				if (IsChannelChange) 
				{
					IsChannelChange = false;
				}
			} 
			else 
			{
				if (result == 3) 
				{
					showUpdatePwdTipDialog();
				}
				new CloseVideoTask().execute(1);
			}
		}
		

		// Live packets. It counts bytes, then ignores everything until the first key frame (IFrame
		// 2). While recording, packets over 20 bytes go to the AVI once a key frame has been seen.
		// On a queue overflow the queue is cleared and mIfream reset, so playback resumes at the
		// next key frame. Exceptions are swallowed so one bad packet does not reach the service.
		@Override
		public void GetDataCallback(String CallId, int Size, byte[] MyBuf,int Encode, int Resolution, int IFrame, int TurnType,int Time) {
			
			try {
				sleepTime = Time - timeThrust;
				timeThrust = Time;
				rateSize = rateSize + Size;//显示速率
				flowSize = flowSize + Size;//保存流量
				if (IFrame == 2) {
					mIfream = 1;
				}
				if (mIfream == 1) {

					if (ServiceCall.isAviRecord())
							{
								if(IFrame==2)
								{
									gIfream=1;
								}
									if(gIfream== 1 && Size > 20)
									{
										ServiceCall.pushAviRecordVideo(MyBuf, Size);
									}
							}
						
					if (mProgressDialog != null) 
					{
						if (mProgressDialog.isShowing())mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					if (IsLostForVideoQueue)// It explains that video queue is full and it need reset a I frame
					{
						if (mIfream == 1) {
							IsLostForVideoQueue = VideoQueue.adjust();
						}
					} 
					else 
					{
						IsLostForVideoQueue = VideoQueue.adjust(); // Check the video queue,whether it is full or not.
					}
					
					if (!IsLostForVideoQueue && MyBuf != null) 
					{
						// The queue is emptied before InitPlayer, so this packet is the first one
						// the new decoder gets.
						if (!VideoInited) 
						{
							VideoQueue.clear(); 
							InitPlayer(Encode, Resolution, TurnType);
							beforeResolution = Resolution;
						}
						VideoQueue.add(MyBuf);
						LastPacketTime = System.currentTimeMillis();
					} 
					else 
					{
						IsLostForVideoQueue = false;
						VideoQueue.clear();
								
						mIfream = 0;
					}
				}
		} catch (Exception e) {}

		}

		// Replay packets. They are pushed to the AVI while recording without a key-frame gate, and
		// dropped while IsChannelChange is set. After an overflow, packets are dropped until a key
		// frame lets adjust() check the queue again.
		@Override
		public void GetSdDataCallback(int Size, byte[] MyBuf,
						int Encode, int Resolution, int IFrame, int TurnType) throws RemoteException {
			
			rateSize = rateSize + Size;//显示速率
			flowSize = flowSize + Size;//保存流量
			if (ServiceCall.isAviRecord()){
				ServiceCall.pushAviRecordVideo(MyBuf, Size);
			}

			if(!IsChannelChange)
			{
				if(IsLostForVideoQueue)// It explains that video queue is full and it need reset a I frame
				{
					if(IFrame == 2)IsLostForVideoQueue = VideoQueue.adjust();
				}
				else
				{
					IsLostForVideoQueue = VideoQueue.adjust();// Check the video queue,whether it is full or not.
				}
				if(!IsLostForVideoQueue && MyBuf!=null)
				{
					VideoQueue.add(MyBuf);
					LastPacketTime = System.currentTimeMillis();
					// For replay the packet is queued before the not-initialised check, so the
					// first packet is the first one the new player decodes.
					if(!VideoInited)
					{
						InitPlayer(Encode, Resolution,TurnType);//初始化播放器
					}
				}
			}
			else
			{
				VideoQueue.clear();
			}
		}

		@Override
		public void TerminalOfflineCallBack(String DevId) {
			
		}

		@Override
		public void Disconnection() throws RemoteException {

		}
		
		// The session is taken over elsewhere, so this screen closes.
		@Override
		public void LoggedInElsewhere() throws RemoteException
		{
			finish();
		}
		
		// A successful audio invite registers the audio data receiver.
		@Override
		public void GetDoAudioInviteCallback(boolean iTag, String DevId) throws RemoteException {
			if (iTag) {
				int i = ServiceCall.RegionAudioDataServer();
				Log.i(tag,"语音回调注册:" + i);
			}
		}

		// A failed talk request puts the mic button back to its idle image and tag true, so the
		// next tap starts talking again.
		@Override
		public void AudioSayCallback(boolean iTag, String DevId) throws RemoteException {
			Log.i(tag,DevId + ",Say," + iTag);
			if(BtnMicOfAudio != null)
			{	
				if(!iTag)
				{
					BtnMicOfAudio.setTag(true);
					BtnMicOfAudio.setBackgroundResource(R.drawable.hs_player_control_mic);
				}
			}
		}
		
			
	};
	
	private int recordIndex;
	private boolean IsRecordVideo = false;
	
	public void closeVideo(DisplayView displayView)
	{
		DevInfo info = (DevInfo) displayView.userData(); 
	}
	
	
	/**
	 * Ticks timeOutHandler once a second until isTimOut is set.
	 */
	class timeOutThread implements Runnable {
		@Override
		public void run() {
			while (!isTimOut) {
				Message message = new Message();
				message.what = 1;
				timeOutHandler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}

			}
		}

	}
	
	/**
	 * Built once. Confirm needs a non-empty password, sends SetAccessPwd for DevId and resets the
	 * countdown; the answer then reaches SetAccessCallback, which restarts the call. Cancel closes
	 * the dialog and resets the return button.
	 */
	private void showUpdatePwdTipDialog() 
	{
		if (updatePwdDialog == null) 
		{
			updatePwdDialog = new Dialog(this,R.style.dialog);
				View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_update_pwd, null);
				WindowManager.LayoutParams lp = updatePwdDialog.getWindow().getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				lp.width = (int) screenWidth; 
				updatePwdDialog.setContentView(layout);
				updatePwdDialog.setCanceledOnTouchOutside(true);
				updatePwdDialog.getWindow().setAttributes(lp);
				final EditText e = (EditText) updatePwdDialog.getWindow().findViewById(R.id.pwd_edit);
				Button updateTipBtn = (Button) updatePwdDialog.getWindow().findViewById(R.id.updatetip_btn_1);
				updateTipBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println(DevId);
						if (e.getText().toString().length() == 0) {
							xToast.makeText(Video_2D.this, R.string.str_accesspassword_empty).show();
						} else {
							ServiceCall.SetAccessPwd(DevId, e.getText().toString(), 3, 0);
							timeOutCount = 60;
							updatePwdDialog.dismiss();
						}
					}
				});
				Button updateTipBtn1 = (Button) updatePwdDialog.getWindow().findViewById(R.id.updatetip_btn_2);
				updateTipBtn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updatePwdDialog.dismiss();
						new CloseVideoTask().execute();
					}
				});
			}
			updatePwdDialog.show();
	}
	
	/**
	 * Reads the intent: isReplay, filename, NetType (default true) and the serialized Terminal or
	 * TerminalLan, which supply mDevInfo, DevId, Channel, HKID and DevAudioType. A missing or
	 * wrong extra leaves both terminal fields null. It then reads the capabilities, attaches the
	 * surface callback and computes the portrait surface size.
	 */
	private void initView()
	{
		UpdateUIOfControlBar();
		System.out.println("devCount ="+ devCount);
		findViewById(R.id.BtnControlLayout).setVisibility(View.GONE);
		
	
		IsReplay = getIntent().getBooleanExtra("isReplay", false);
		fileName = getIntent().getStringExtra("filename");
				
		if(TerminalFromList != null)
		{
				TerminalFromList = null;
		}
		else if(TerminalLanFromList != null)
		{
			TerminalLanFromList = null;
		}
		
		try
		{
			
			IsOnline = getIntent().getBooleanExtra("NetType", true);
			if(IsOnline)
			{
				TerminalFromList =(Terminal)getIntent().getSerializableExtra("viewer@example.com");
				// For WAN the first DevInfo argument is 0, where the LAN branch passes HKID.
				mDevInfo = new DevInfo(0, TerminalFromList.getDevId(), TerminalFromList.getChannel(), TerminalFromList.getAudioType(),
				TerminalFromList.getName(), TerminalFromList.getTypeStringForCall());
		}else {
				
				TerminalLanFromList=(TerminalLan) getIntent().getSerializableExtra("viewer@example.com");
				mDevInfo = new DevInfo(TerminalLanFromList.HKID, TerminalLanFromList.Id, TerminalLanFromList.getChannel(), TerminalLanFromList.getAudioType(),
						TerminalLanFromList.Name, TerminalLanFromList.getTypeStringForCall());
			}
			tvName = (TextView)findViewById(R.id.tvName);
			if(tvName!=null)
			{
				if(TerminalFromList!=null)
				{
					tvName.setText(TerminalFromList.getName());
				}
				else if(TerminalLanFromList!=null)
				{
					tvName.setText(TerminalLanFromList.Name);
				}
			}
		}
		catch(Exception e)
		{
			TerminalFromList = null;
			TerminalLanFromList = null;
		}
		
		if(IsOnline)
		{
			if(TerminalFromList != null)
			{
				DevId = TerminalFromList.getDevId();
				Channel = TerminalFromList.getChannel();
				DevAudioType = TerminalFromList.getAudioType();
			}
		}
		else
		{
			if(TerminalLanFromList != null)
			{
				DevId = null;
				Channel = TerminalLanFromList.getChannel();
				HKID = TerminalLanFromList.HKID;
				DevId = TerminalLanFromList.Id;
				DevAudioType = TerminalLanFromList.getAudioType();
			}
		}
		
		havePT = Tool.initDevtype(1, DevId);
		haveAudio = Tool.initDevtype(2, DevId);
		VideoSurfaceView = (SurfaceView) findViewById(R.id.SubVideo);
		VideoSurfaceViewHolder = VideoSurfaceView.getHolder();
		VideoSurfaceViewHolder.addCallback(this);
		if(IsReplay) 
		{
			hideReplayControlbar();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		surfaceWidth = dm.widthPixels;
		// The surface is 750/1080 of the width high, so 720 px wide gives 500 px. A display 1920
		// px high is fixed at 750.
		surfaceHeight = dm.widthPixels * 750 / 1080;
		if (dm.heightPixels == 1920){
			surfaceHeight = 750;
		}
		
		
	}
	
	
	private void hideReplayControlbar() {
		ControlBarLayout.setVisibility(View.GONE);
	}
	/**
	 * Looks up the views kept in fields and gives the ViewFlow its adapter.
	 */
	private void findById()
	{
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height = Width;
		imagebtn_params.width = Width;
		imagebtn_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ControlBarLayout = (FrameLayout) findViewById(R.id.ControlBar);
		ControlBarLayout_ = (LinearLayout) findViewById(R.id.ControlBar_);
		InfoBarLayout = (RelativeLayout) findViewById(R.id.InfoBar);
		ControlBarMiddle = (RelativeLayout) findViewById(R.id.MiddleControlBar);

		SubPanelOfAudio = (LinearLayout) findViewById(R.id.SubPanelOfAudio);
		SubPanelOfPTZ = (RelativeLayout) findViewById(R.id.SubPanelOfPTZ);
		SubPanelOfPresetposition = (LinearLayout) findViewById(R.id.SubPanelOfPresetposition);
		rateView = (TextView) findViewById(R.id.rateView);
		recerdFlag = (ImageView) findViewById(R.id.SubPanelPlayrecord);
		
		BtnHeadsetOfAudio = (ImageButton) findViewById(R.id.BtnHeadsetOfAudio);
		BtnMicOfAudio = (ImageButton) findViewById(R.id.BtnMicOfAudio);
		ReturnBtn = (ImageButton) findViewById(R.id.BtnReturn);
		brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
		satSeekBar = (SeekBar) findViewById(R.id.satSeekBar);
		conSeekBar = (SeekBar) findViewById(R.id.conSeekBar);
		SubPanelOfConfig = (RelativeLayout) findViewById(R.id.SubPanelOfConfig);
		SubPanelOfQuality = (LinearLayout) findViewById(R.id.SubPanelOfQuality);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		DiffAdapter adapter = new DiffAdapter(this);
		viewFlow.setAdapter(adapter);
	}

	//绑定预置位按钮并显示等待对话框
	private void bindTouchEvent()
	{
		// Gives the eight preset images their click and long-click listeners, then shows the
		// waiting dialog. The dialog stays up until the first frame, a finished listen task or
		// UnexpectedlyStop dismisses it. While it shows, back opens the close dialog and every key
		// is consumed.
		for (int i = 1; i < 9; i++)
		{
			ImageView PostionBtn = (ImageView) findViewById(getPostionId(i));
			PostionBtn.setOnClickListener(new onPostionClickListener());
			PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		}
		if (mProgressDialog == null)
		{
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.show();
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ShowCloseDialog();
					}
					return true;
				}
			});
		}
	}
	
	//绑定快捷按钮
	private void bindButtonEvent()
	{
		//添加声音监听事件
		ImageButton btn = (ImageButton) findViewById(R.id.BtnControlAudio);
		// Headset button: tag false means listening, so a tap stops it. Null or true starts
		// listening after closing any talk, so listen and talk never run together.
		BtnHeadsetOfAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null && mDevInfo != null) {
					Object T = v.getTag();
					System.out.println(T + ".......");
					if (T != null && !T.equals(true)) {
						if (T.equals(false)) {
							v.setBackgroundResource(R.drawable.hs_player_control_listen);
							CloseAudioNow(mDevInfo.getDevId());
							(v).setTag(true);
							IsListen = false;
						}
					} else if (mDevInfo != null) {
						if (IsSay) {
							BtnMicOfAudio.setBackgroundResource(R.drawable.hs_player_control_mic);
							CloseAudioSayNow();
						}
						try {
							v.setBackgroundResource(R.drawable.hs_player_control_listen_);
							CallAudioNow();
							(v).setTag(false);
							IsListen = true;
						} catch (Exception e) {

						}
					}
				}
			}
		});

		// Mic button, the mirror of the headset button: tag false means talking. Starting to talk
		// first closes a running listen.
		BtnMicOfAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null && mDevInfo != null) {
					Object T = v.getTag();
					if (T != null && !T.equals(true))
					{
						if (T.equals(false)) {
							(v).setTag(true);
							v.setBackgroundResource(R.drawable.hs_player_control_mic);
							CloseAudioSayNow();
							IsSay = false;
						}
					}
					else if (mDevInfo != null)
					{
						if (IsListen) {
							BtnHeadsetOfAudio.setBackgroundResource(R.drawable.hs_player_control_listen);
							CloseAudioNow(mDevInfo.getDevId());
						}
						try {
							v.setBackgroundResource(R.drawable.hs_player_control_mic_);
							CallAudioSayNow();
							(v).setTag(false);
							IsSay = true;
						} catch (Exception e) {
						}
					}
				}
			}
		});

		
		//结束按钮
		ImageButton ControlBtn = (ImageButton) findViewById(R.id.BtnReturn);
		ControlBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{
				ShowCloseDialog();
			}
		});	
		
		// Tag 2 means landscape was requested. Null or 1 asks for landscape, and 2 goes back to
		// portrait; onConfigurationChanged then lays out the surface again.
		ImageButton ControlBtn1 = (ImageButton) findViewById(R.id.BtnScreenChange);
		ControlBtn1.setOnClickListener(new View.OnClickListener() 
		{	
				@Override
			public void onClick(View v) 
			{
				if (v != null)
				{
					Object T = v.getTag();
					if (T != null && !T.equals(1))
					{
						if(T.equals(2))
						{
							v.setTag(1);

							IsLandScape = false;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
					else
					{
						v.setTag(2);

						IsLandScape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}
		});	
		
		// The flag tells each listener which bar's value and which level code to send.
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(1));
		satSeekBar.setOnSeekBarChangeListener(new SeekBarListener(2));
		conSeekBar.setOnSeekBarChangeListener(new SeekBarListener(3));
	}

	/**
	 * When havePT is false, the arrows get a null touch listener and the cycle buttons get no tag
	 * or listener. The auto, mirror and zoom buttons are wired either way. Pressing an arrow
	 * starts a continuous move in its tag's Direction, and releasing it sends stop.
	 */
	private void bindPTZEvent() 
	{
		if (SubPanelOfPTZ != null)
		{
			// 如果可操作云台
			if (!havePT) 
			{
				disabledPTZ();
			}else 
			{
				OnTouchListenerOfPTZ = new View.OnTouchListener() 
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						boolean value = false;
						int Action = event.getAction();
						//在窗口上按下和松开时，记录触屏的一些坐标  
						if (Action == MotionEvent.ACTION_DOWN) 
						{
							// Only buttons tagged with a Direction react. Without a tag the event
							// is left unhandled.
							Object obj = v.getTag();
							if (obj != null) 
							{
								int i = v.getId();
								if(i == R.id.BtnPTZ_Up) 
								{
									v.setBackgroundResource(R.drawable.ptz_up);
								} 
								else if(i == R.id.BtnPTZ_Down) 
								{
									v.setBackgroundResource(R.drawable.ptz_down);
								} 
								else if(i == R.id.BtnPTZ_Left) 
								{
									v.setBackgroundResource(R.drawable.ptz_left);
								} 
								else if (i == R.id.BtnPTZ_Right) 
								{
									v.setBackgroundResource(R.drawable.ptz_right);
								}
								ControlContinued((Direction) obj);
								value = true;
							}
						} 
						else if (Action == MotionEvent.ACTION_UP)
						{
							int i = v.getId();
							if(i == R.id.BtnPTZ_Up) 
							{
								v.setBackgroundResource(R.drawable.ptz_up_highlight);
							} 
							else if(i == R.id.BtnPTZ_Down)
							{
								v.setBackgroundResource(R.drawable.ptz_down_highlight);
							} 
							else if(i == R.id.BtnPTZ_Left) 
							{
								v.setBackgroundResource(R.drawable.ptz_left_highlight);
							} 
							else if (i == R.id.BtnPTZ_Right)
							{
								v.setBackgroundResource(R.drawable.ptz_right_highlight);
							}
							StopControlContinued();
							value = true;
						}
						return value;
					}
				};
			}
			// 添加对图片按钮的监听事件
			View.OnClickListener CruiseOnClickListener = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Object obj = v.getTag();
					if (obj != null) 
					{
						if(isPermission){
							Cruise((CruiseControlType) obj);
						}else{
							xToast.makeText(getApplicationContext(), R.string.str_video_permission).show();
						}
					}
				}
			};

			View.OnClickListener VideoReversalOnClickListener = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Object obj = v.getTag();
					if (obj != null) 
					{	
						if(isPermission){
							VideoReversal((ReversalType) obj);
						}else{
							xToast.makeText(getApplicationContext(), R.string.str_video_permission).show();
						}
					}
				}
			};

			ImageButton btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Left);
			btn.setTag(Direction.Left);
			btn.setOnTouchListener(OnTouchListenerOfPTZ);

			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Right);
			btn.setTag(Direction.Right);
			btn.setOnTouchListener(OnTouchListenerOfPTZ);

			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Up);
			btn.setTag(Direction.Up);
			btn.setOnTouchListener(OnTouchListenerOfPTZ);

			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Down);
			btn.setTag(Direction.Down);
			btn.setOnTouchListener(OnTouchListenerOfPTZ);

			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Auto);
			btn.setTag(CruiseControlType.Full);
			btn.setOnClickListener(CruiseOnClickListener);

			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Cycle_H);
			if(havePT) {
				btn.setTag(CruiseControlType.Horizontally);
				btn.setOnClickListener(CruiseOnClickListener);
			}
			
			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Cycle_V);
			if(havePT) {
				btn.setTag(CruiseControlType.Vertically);
				btn.setOnClickListener(CruiseOnClickListener);
			}

			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_MV);
			btn.setTag(ReversalType.Vertically);
			btn.setOnClickListener(VideoReversalOnClickListener);

			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_MH);
			btn.setTag(ReversalType.Horizontally);
			btn.setOnClickListener(VideoReversalOnClickListener);
			
			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Zoom_P);
			btn.setOnTouchListener(new ZoomBtnOnTouchListener(1));
			
			btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Zoom_D);
			btn.setOnTouchListener(new ZoomBtnOnTouchListener(0));
		}
	}

	//巡航控制
	private void Cruise(CruiseControlType Type)
	{
		// Sends the cruise type on the WAN or LAN path; a null device or type does nothing.
		if(mDevInfo != null && Type != null)
		{
			if(IsOnline)
			{
				ServiceCall.CruiseControl(mDevInfo.getDevId(),mDevInfo.getChannel(), Type);
			}
			else
			{
				ServiceCall.CruiseControlLan(mDevInfo.getHkid(),mDevInfo.getChannel(), Type);
			}
		}
	}
	//视频翻转
	private void VideoReversal(ReversalType Type)
	{
		// Sends the reversal type on the WAN or LAN path; a null device or type does nothing.
		if(mDevInfo != null && Type != null)
		{
			if(IsOnline)
			{
				ServiceCall.SetOnlineForVideoReversal(Type, mDevInfo.getDevId());
			}
			else
			{
				ServiceCall.SetLanForVideoReversal(Type, mDevInfo.getHkid());
			}
		}
	}
	
	/**
	 * Maps Left, Right, Up and Down to 1 to 4 and starts moving. The move lasts until
	 * StopControlContinued sends 0.
	 */
	private void ControlContinued(Direction direction) 
	{
		if(!isPermission){
			xToast.makeText(getApplicationContext(), R.string.str_video_permission).show();
		}else{
			int DirectionValue = 0;
			if(mDevInfo != null)
			{
				if(direction == Direction.Left)
				{
					DirectionValue = 1;
				}
				else if(direction == Direction.Right)
				{
					DirectionValue = 2;
				}
				else if(direction == Direction.Up)
				{
					DirectionValue = 3;
				}
				else if(direction == Direction.Down)
				{
					DirectionValue = 4;
				}
				if(DirectionValue > 0)
				{
					if(IsOnline)
					{
						ServiceCall.ControlPTZA(mDevInfo.getDevId(),DirectionValue, mDevInfo.getChannel());
					}
					else
					{
						ServiceCall.ControlPTZALan(mDevInfo.getHkid(),DirectionValue, mDevInfo.getChannel());
					}
				}
			}
		}
	}

	private void StopControlContinued()  
	{
		// Sends direction 0 on the WAN or LAN path. Errors are printed, so a failed stop does not
		// break the touch handler.
		try 
		{
			if (mDevInfo != null)
			{
				if (IsOnline)
				{
					ServiceCall.ControlPTZA(mDevInfo.getDevId(), 0,mDevInfo.getChannel());
				}
				else
				{
					ServiceCall.ControlPTZALan(mDevInfo.getHkid(), 0,mDevInfo.getChannel());
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
