/*
 * Plays live or replayed camera video in a grid of up to twelve display windows and lets the user
 * steer each camera (pan/tilt, cruise, mirroring, presets), listen, talk, record, capture stills
 * and tune picture settings. onCreate builds the UI and binds OnlineService. The connection
 * registers CallbackForVideo and SetAccessCallback, and CallAsyncTask places the first call into
 * window 0. GetDataCallback routes each packet through devMap (call id to window index) into that
 * window's VideoQueue. The first accepted packet runs InitPlayer, which sizes buffers and starts a
 * DecodeAndRender thread that decodes and draws frames. A one-second timeout countdown closes
 * everything if no stream is set up within about thirty ticks.
 */
package x1.Studio.Ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import android.widget.Toast;

import com.microembed.displaymodule.DisplayManagerView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import x1.Studio.Core.TerminalGroup;
import x1.Studio.Core.TerminalLan;
import x1.Studio.Core.Thumbnail;
import x1.Studio.Core.Tool;
import x1.oem.UI.ViewFlow.DiffAdapter;
import x1.oem.UI.ViewFlow.ViewFlow;
import x1.oem.UI.adapter.xRightMenuAdapter;
import x1.oem.UI.xToast;

public class Video extends Activity implements DisplayManagerView.OnDisplayManagerViewListener
{
	private final String			tag								= "Video";
	private DisplayManagerView		_displayManager;															// 层管理类
	private ListView				DevListView;
	/**
	 * Quality levels that setQuality passes to ChenageQuality. LOW selects the first bit-rate
	 * entry and rate value 12. MIDDLE selects the second entry and 15. Any other value selects the
	 * third entry and 15.
	 */
	static int						HIGH							= 1;
	static int						MIDDLE							= 2;									// 流畅
	static int						LOW								= 3;

	/**
	 * Window index whose packets are pushed to the AVI recorder. StartRecord sets it from the
	 * current device's window.
	 */
	private int						recordIndex;
	/**
	 * Per-window key-frame gate. It becomes 1 when a packet with IFrame == 2 arrives, and packets
	 * before that are ignored. GetDataCallback resets it to 0 after a queue loss, so playback
	 * waits for the next key frame.
	 */
	private int[]					mIfream;
	/**
	 * Per-window decode buffer size in bytes, width * height * 3. InitPlayer sets it, for example
	 * 640 x 480 gives 921600.
	 */
	private int[]					mPixelSize;
	/**
	 * Decoder mode that InitPlayer picks from the stream's Encode value and passes to
	 * VideoDecoder.init.
	 */
	private int						decoderType;
	/**
	 * Seconds left before timeOutHandler gives up on a stream. It is static, is reset to 30 after
	 * a timeout, on stop and after a password is sent, and counts down once per timeOutThread
	 * tick.
	 */
	static int						timeOutCount					= 30;

	/**
	 * One decoder per display window. closeVideo replaces a window's decoder with a fresh instance
	 * so the next call starts clean.
	 */
	private VideoDecoder[]			_decoders;
	private QueueOfVideoByte[]		VideoQueue;
	/**
	 * Per-window result of VideoQueue.adjust(). While true, incoming packets are not queued and
	 * the queue is cleared.
	 */
	private boolean[]				IsLostForVideoQueue;

	private RelativeLayout			InfoBarLayout;
	private FrameLayout				ControlBarLayout;
	private LinearLayout			ControlBarLayout_;
	private RelativeLayout			ControlBarMiddle;

	private RelativeLayout			SubPanelOfConfig;
	private RelativeLayout			SubPanelOfPTZ;
	private LinearLayout			SubPanelOfPresetposition;
	private LinearLayout			SubPanelOfAudio;
	private LinearLayout			SubPanelOfQuality;

	private ImageButton				ReturnBtn;
	private TextView				tvName;
	View.OnTouchListener			OnTouchListenerOfPTZ;						// PTZ监听器

	private byte[]					rebyte;

	private MP4Muxer				g_hkmp4;									// 保存录像文件
	public boolean[]				Display;

	private SeekBar					brightnessSeekBar;							// 亮度调节
	private SeekBar					satSeekBar;									// 饱和度调节
	private SeekBar					conSeekBar;									// 对比度调节

	private boolean					haveAudio;									// 是否有音频
	private ImageView				recerdFlag;									// 录像手势

	private boolean					havePT;										// 判断是否有PT
	private boolean					isSubStream;								// 是否子码流
	private int						streamType;

	/**
	 * Service interface. It is set in onServiceConnected and set back to null when registration
	 * fails or the service disconnects.
	 */
	private IServiceCall			ServiceCall;
	private ViewFlow				viewFlow;
	private int						Left;
	private int						Top;
	private Rect					RectOfRegion;
	private RectF					RectOfScale;

	/**
	 * Online terminal taken from the launch intent when NetType is true. TerminalLanFromList is
	 * used instead when NetType is false. At most one of the two is set.
	 */
	private Terminal				TerminalFromList				= null;
	private TerminalLan				TerminalLanFromList				= null;
	private String					DevId							= null;
	private String					DevAudioType					= null;
	private String					fileName						= null;
	private String					VFileName						= null;
	private PtzArrowAsyncTask		pat;
	private CallControlAsyncTask	ccat;
	private CaptureAsyncTask		CaptureAsyncTask;
	private CapturePostionAsyncTask	CapturePostionAsyncTask;
	private Thread[]				CaptureThumbnailThread;

	private CallPresetAsyncTask		cpat;

	private ImageButton				BtnHeadsetOfAudio;
	private ImageButton				BtnMicOfAudio;
	private CallAudioAsyncTask		caat;
	private CallAudioSayAsyncTask	casat;
	/**
	 * Channel and HKID of the launching device. HKID identifies the device in LAN calls, and
	 * onTouchStart updates it from the touched window.
	 */
	private int						Channel							= 0;
	private int						HKID							= 0;
	private ServiceConnection		serviceConnection;							// 服务连接监听器
	private Thread					RecordVideoThread;

	private CustomProgressDialog	progressDialog					= null;

	/**
	 * Device entries built by getDevice in the same order as devList, so a list position picks the
	 * matching DevInfo.
	 */
	private List<DevInfo>			List;										// 设备列表
	/**
	 * Device of the window being acted on. onTouchStart, PresetClickListener and InitPlayer
	 * reassign it, and OnItemLayoutClickListenerImpl only opens a device while it is null.
	 */
	private DevInfo					mDevInfo;									// 当前设备信息
	private boolean					showRate						= true;		// 是否显示比特率
	/**
	 * Preferences keyed by device id. A missing entry reads as true, which selects the sub stream
	 * (streamType 0) for H264 devices.
	 */
	private SharedPreferences		streamFlag						= null;		// 是否为子码流
	private SharedPreferences		voiceSwichFlag					= null;		// 声音是否开启

	private Animation				ConbarAnimation					= null;		// 控制条动画
	private Animation				InfoBarAnimation				= null;		// 信息条动画
	private Animation				DevListAnimation				= null;		// 设备列表动画

	/**
	 * While true, stream callbacks drop packets. It is cleared by the first successful invite
	 * callback.
	 */
	private boolean					IsChannelChange					= false;	// 是否切换通道
	private int[]					FrameHeight;
	private int[]					FrameWidth;

	private boolean					IsOnline						= false;	// 是否为在线

	private List<Map<String, String>>	list1;
	private xRightMenuAdapter		devListAdapter;								// 列表适配器

	private List					devList;									// 设备列表
	private ListView				postionMenuListView;
	private xRightMenuAdapter		postopnItemListApadter;

	private boolean					isVideoCall						= false;
	private ByteBuffer				buffer[];
	/**
	 * Listening and talking exclude each other. Each audio button closes the other mode before
	 * starting its own.
	 */
	private boolean					IsListen						= false;
	private boolean					IsSay							= false;
	private Bitmap[]				VideoBit;
	private Dialog					closeDialog						= null;
	// 解码
	private VideoDecoder			videoDecoder					= new VideoDecoder();
	/**
	 * Per-window flags. VideoInited stops the callbacks from calling InitPlayer twice, and
	 * VideoStoped ends the DecodeAndRender loop for that window.
	 */
	private boolean[]				VideoInited;
	private boolean[]				VideoStoped;

	/**
	 * Player codec marker: ENCODE_H264 or ENCODE_MP4, chosen in InitPlayer. -1 means no stream has
	 * been set up yet.
	 */
	private int						Encode							= -1;
	private int						VideoFrameWidth					= -1;
	private int						VideoFrameHeight				= -1;
	private int						TurnType						= -1;
	private int[]					Resolution;
	// UI变量
	private boolean					IsHideUIOfUpdateUIOfControlBar	= false;
	public static final int			ENCODE_H264						= 10;
	public static final int			ENCODE_MP4						= 1002;
	private boolean					IsHideBar						= false;
	/**
	 * Flag passed with each preset command. PresetClickListener sets it to false when it captures
	 * a new snapshot for the slot, and to true when a saved snapshot already exists.
	 */
	private boolean					IsPresetCall					= true;
	/**
	 * Time of the last queued packet. ClearScreenForCall resets it to 0 before a call.
	 */
	private long					LastPacketTime;
	private boolean					IsReplay						= false;
	private String					replayCallId;

	// 屏幕
	/**
	 * true为横屏 false为竖屏
	 */
	private boolean					IsLandScape						= false;
	private int						Width;
	private int						Height;
	private byte[]					mPixel;
	private boolean					IsReplacePostion				= false;
	private boolean					IsDeletePostion					= false;
	private boolean					IsChangeResolution				= false;
	int								beforeResolution;
	/**
	 * Keys are both device ids and device names of the open calls. A name found here blocks
	 * opening the same device in a second window, and closeVideo removes both keys.
	 */
	private Map<String, String>		useDevMap						= new HashMap<String, String>();
	/**
	 * Call id mapped to window index. GetDataCallback uses it to route packets, and closeVideo
	 * removes the entry.
	 */
	private Map						devMap							= new HashMap();
	private DisplayView[]			displayArray;
	private int						_dispIndex						= 0;
	/**
	 * Number of display windows. onResume sizes every per-window array with it.
	 */
	private int						_displayNum						= 12;
	/**
	 * Layout toggle state. UpdateUIOfLayout turns exclusive mode off when it is 1 and on when it
	 * is 0, then flips it.
	 */
	private int						_standardLayout					= 1;
	private int						screenWidth;
	private int						devCount						= 0;
	private boolean					isFirstDev						= true;

	/**
	 * -1 when no swipe step is running, 0 while CallControlAsyncTask drives the camera. Control
	 * ignores swipes until it is back to -1.
	 */
	private int						LastDirection					= -1;
	private byte[]					DataBuf							= null;
	private Matrix					matrix							= new Matrix();
	private long					DecodedTime						= 0;
	BufferedInputStream				bis;
	BufferedOutputStream			bos;
	/**
	 * Per-window slot use. 1 means the window holds a call, 0 means it is free for
	 * OnItemLayoutClickListenerImpl.
	 */
	private int[]					playNum;
	/**
	 * Expected gap between frames for each window: the difference between two consecutive packet
	 * Time values. timeThrust holds the previous Time.
	 */
	private int[]					sleepTime;
	private int[]					timeThrust;
	/**
	 * Per-window decode output buffer, RGB at 3 bytes per pixel. The decoder writes into it and
	 * capture reads from it.
	 */
	private ByteBuffer[]			mPixelBuffer;
	private ByteBuffer[]			Pixel;
	/**
	 * Window that the callbacks and DecodeAndRender threads draw into. A decode thread keeps the
	 * view that was current when it started.
	 */
	private DisplayView				isSelectDisplayView;							// 当前选择窗口
	private Paint					HintPaint						= null;
	private int						sbType;
	private Thread					showRateThread;
	private boolean					isRecord						= false;		// 判断是否录像
	private final long				errorSleepNumber				= 200;			// 睡眠时间
	private xSlide					xSlideForPosition;
	private xSlide					xSlideForChannel;
	private Dialog					updatePwdDialog;

	/**
	 * The connection object is built in the constructor, so it exists before onCreate passes it to
	 * bindService.
	 */
	public Video()
	{
		serviceConnection = new ServiceConnection()
		{
			// Casts the binder and registers both callbacks, then asks for the current device's
			// info (WAN or LAN). It then fills the device list. Any failure sets ServiceCall back
			// to null.
			public void onServiceConnected(ComponentName className, IBinder service)
			{
				try
				{
					ServiceCall = (IServiceCall) service;
					ServiceCall.registerCallback(CallbackForVideo);
					ServiceCall.registerCallback(SetAccessCallback);// 只有在callback注册成功后才获取设备信息
					if (IsOnline == true)
					{
						ServiceCall.GetWanDevInfo(DevId, 0);
					}
					else
					{
						ServiceCall.GetLanDevInfo(HKID, DevId, 0);
					}
					// 设备列表
					devListAdapter = new xRightMenuAdapter(Video.this, getDevice());
					DevListView.setAdapter(devListAdapter);
				}
				catch (Exception ex)
				{
					ServiceCall = null;
					if (ex instanceof RemoteException)
					{
						Log.i(tag, "Service can't registerCallback");
					}
					else
					{
						Log.i(tag, "Service can't connected");
					}
				}
			}

			public void onServiceDisconnected(ComponentName className)
			{
				Log.i(tag, "Service Disconnected");
				ServiceCall = null;
			}
		};
	}

	/**
	 * 比特率刷新
	 */
	Handler	showRateHandler	= new Handler()
									{

										@Override
										public void handleMessage(Message msg)
										{
											// Message 1 comes from myThread every 5 seconds, so
											// rateSize / 5 / 1024 is the average KB per second in
											// that window. For example, 5,242,880 bytes gives 1024
											// KBps. The counter is then reset. Device ids starting
											// with KA or ka also get a fixed resolution suffix.
											switch (msg.what)
											{
											case 1:
												if (mDevInfo != null)
												{
													try
													{
														if (mDevInfo.getDevId().startsWith("KA") || mDevInfo.getDevId().startsWith("ka"))
														{
															rateView.setText(rateSize / 5/ 1024 + "KBps" + "/1280*720");
															
														}
														else
														{
															rateView.setText(rateSize / 5 / 1024 + "KBps");
														}
														rateSize = 0;
													}
													catch (NullPointerException ex)
													{
														rateView.setText(rateSize / 5 / 1024 + "KBps");
													}

												}
												break;
											}
											super.handleMessage(msg);
										}
									};

	/**
	 * 预置点图片刷新
	 */
	Handler	capturePostionHandler	= new Handler()
											{

												@Override
												public void handleMessage(Message msg)
												{
													// arg1 carries the view id of a preset button and
													// obj the bitmap to show. This handler is created on
													// the main thread, so the ImageView is updated there
													// even when a worker thread posts the message.
													super.handleMessage(msg);
													Bitmap b = (Bitmap) msg.obj;
													((ImageView) findViewById(msg.arg1)).setImageBitmap(b);
												}

											};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window Win = getWindow();
		// Full-screen and keep-screen-on flags are set before setContentView so the first layout
		// pass uses them.
		Win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		Win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
		setContentView(R.layout.fx);

		streamFlag = getSharedPreferences("streamFlag", MODE_PRIVATE);
		voiceSwichFlag = getSharedPreferences("voiceFlag", Context.MODE_PRIVATE);
		isCaptureVoice = voiceSwichFlag.getBoolean("voice", true);

		// Width must be read before findById, which sizes the display manager to Width x Width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels; // 屏幕宽度
		Height = dm.heightPixels;// 屏幕高度
		screenWidth=dm.widthPixels;
		
		findById();

		// initView runs before bindPTZEvent because it sets havePT from the device id, and
		// bindPTZEvent decides from havePT whether to wire the arrow buttons.
		initView();

		initDefaultView();

		bindTouchEvent();

		bindButtonEvent();

		bindPTZEvent();
		// bind service
		bindService(new Intent(this, OnlineService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		// CallAsyncTask sleeps 800 ms before using ServiceCall, which gives the binding started
		// above time to connect. If the service is not connected yet, the failure is caught and
		// printed inside the task.
		cat = new CallAsyncTask();
		cat.execute();

		// timeOutThread ticks once a second until InitPlayer sets isTimOut. myThread posts a rate
		// refresh every 5 seconds while showRate is true.
		new Thread(new timeOutThread()).start();
		new Thread(new myThread()).start();
		
		// Volume keys adjust the system stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindButtonEvent()
	{

		ImageButton button = (ImageButton) findViewById(R.id.BtnControlAudio);

		// 音频监听
		BtnHeadsetOfAudio.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{

				if (v != null && mDevInfo != null)
				{
					Object T = v.getTag();
					System.out.println(T + ".......");
					// Tag null or true means audio is off. Listening closes any talk session
					// first, then starts listening. The tag becomes false only if CallAudioNow
					// returns without throwing.
					if (T == null || T.equals(true))
					{
						if (mDevInfo != null)
						{
							if (IsSay)
							{
								BtnMicOfAudio.setBackgroundResource(R.drawable.hs_player_control_mic);
								CloseAudioSayNow();
							}
							try
							{
								v.setBackgroundResource(R.drawable.hs_player_control_listen_);
								CallAudioNow();
								v.setTag(false);
								IsListen = true;
							}
							catch (Exception ex)
							{
							}
						}
					}
					else
					{
						// Tag false means listening is on. This branch stops the audio and marks
						// the button as off again.
						if (T.equals(false))
						{
							v.setBackgroundResource(R.drawable.hs_player_control_listen);
							CloseAudioNow(mDevInfo.getDevId());
							v.setTag(true);
							IsListen = false;
						}
					}

				}
			}
		});

		// 语音说话
		BtnMicOfAudio.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{

				if (v != null && mDevInfo != null)
				{
					Object T = v.getTag();
					// Mirror of the headset toggle for talk. Turning talk on closes listening
					// first, because the two audio modes exclude each other.
					if (T == null || T.equals(true))
					{
						if (mDevInfo != null)
						{
							if (IsListen)
							{
								BtnHeadsetOfAudio.setBackgroundResource(R.drawable.hs_player_control_listen);
								CloseAudioNow(mDevInfo.getDevId());
							}

							try
							{
								v.setBackgroundResource(R.drawable.hs_player_control_mic_);
								CallAudioSayNow();
								v.setTag(false);
								IsSay = true;
							}
							catch (Exception ex)
							{
							}
						}
					}
					else
					{
						if (T.equals(false))
						{
							v.setTag(true);
							v.setBackgroundResource(R.drawable.hs_player_control_mic);
							CloseAudioSayNow();
							IsSay = false;
						}
					}
				}
			}
		});

		ImageButton ControlBtn = (ImageButton) findViewById(R.id.BtnReturn);
		ControlBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowCloseDialog();
			}
		});

		// 横竖屏切换
		ImageButton ControlBtn1 = (ImageButton) findViewById(R.id.BtnScreenChange);
		ControlBtn1.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (v != null)
				{
					Object T = v.getTag();
					// Tag null or 1 means portrait. A tap requests landscape and stores 2, and the
					// next tap goes back. onConfigurationChanged then resizes the display.
					if (T == null || T.equals(1))
					{
						v.setTag(2);
						IsLandScape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					else if (T.equals(2))
					{
						v.setTag(1);
						IsLandScape = false;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		});

		// A tap on the device list opens that device in the first free window. The seek bars are
		// given flags 1, 2 and 3, which SeekBarListener maps to brightness, saturation and
		// contrast commands.
		DevListView.setOnItemClickListener(new OnItemLayoutClickListenerImpl());
		// 亮度
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(1));
		// 饱和度
		satSeekBar.setOnSeekBarChangeListener(new SeekBarListener(2));
		// 对比度
		conSeekBar.setOnSeekBarChangeListener(new SeekBarListener(3));

	}

	/**
	 * 显示画质参数调节
	 * */
	public void UpdateUIOfConfig(View v)
	{
		// Hides the other sub-panels, then toggles the config panel. The sliders are reloaded from
		// the device before the panel is shown.
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfConfig.getVisibility() == View.GONE)
		{
			getConfigParameter();
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfConfig.setVisibility(View.VISIBLE);
		}
		else
		{
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfConfig.setVisibility(View.GONE);
		}
	}

	private void getConfigParameter()
	{
		// The LAN info reply is a semicolon-separated list of key=value pairs, such as
		// "bri=40;sat=31;con=31;stream=700".
		String[] data = ServiceCall.GetLanInfo(203, DevId).split(";");

		// A reply whose first field has no "=" (such as "0" or "") is skipped. Each field must
		// contain "=", and the values for bri, sat, con and stream must be integers.
		if (data.length == 0 || data[0].indexOf("=") < 0)
		{
			return;
		}

		for (int i = 0; i < data.length; i++)
		{
			// The key is the text before the first '=' and the value is the text after it, so
			// "bri=40" sets the brightness slider to 40.
			String key = data[i].substring(0, data[i].indexOf("="));
			String value = data[i].substring(data[i].indexOf("=") + 1, data[i].length());
			if (key.equals("bri"))
			{
				brightnessSeekBar.setProgress(Integer.parseInt(value));
			}
			if (key.equals("sat"))
			{
				satSeekBar.setProgress(Integer.parseInt(value));
			}
			if (key.equals("con"))
			{
				conSeekBar.setProgress(Integer.parseInt(value));
			}
			if (key.equals("stream"))
			{
				// A stream value up to 350 (150 for H264_2) shows as the speed preset, 800 (500 for
				// H264_2) or more as high, and anything in between as smooth.
				boolean lowRates = mDevInfo != null && "H264_2".equals(mDevInfo.getType());
				// Worked case: stream=600 on a non-H264_2 device falls between 350 and 800 and
				// marks smooth. On an H264_2 device, 600 is at least 500 and marks high.
				if (Integer.parseInt(value) <= (lowRates ? 150 : 350))
				{
					updataQualityUI(R.id.qualitySpeed);
				}
				else if (Integer.parseInt(value) >= (lowRates ? 500 : 800))
				{
					updataQualityUI(R.id.qualityHigh);
				}
				else
				{
					updataQualityUI(R.id.qualitySmooth);
				}
			}

		}
	}

	/**
	 * 调整视频参数
	 * */
	private void setVideoLevel(int flag, int level)
	{
		// Sends one picture setting (flag, level) over the WAN or LAN path. A result other than 1
		// makes the code fetch the device info again.
		if (IsOnline)
		{
			int _V = ServiceCall.SetWanVideoLevel(flag, DevId, level, 0);
			if (_V != 1)
			{
				ServiceCall.GetWanDevInfo(DevId, 0);
			}
		}
		else
		{
			int _V = ServiceCall.SetLanVideoLevel(flag, DevId, HKID, level, 0);
			if (_V != 1)
			{
				ServiceCall.GetLanDevInfo(HKID, DevId, 0);
			}
		}
	}

	private void bindTouchEvent()
	{

		// 预置位
		ImageView PostionBtn = (ImageView) findViewById(R.id.BtnPosition1);
		// Each of the eight preset buttons gets a click listener that calls or saves the preset
		// and a long-click listener that opens the delete/replace menu.
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		ImageView PostionBtn1 = (ImageView) findViewById(R.id.BtnPosition2);
		PostionBtn1.setOnClickListener(new onPostionClickListener());
		PostionBtn1.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn2 = (ImageView) findViewById(R.id.BtnPosition3);
		PostionBtn2.setOnClickListener(new onPostionClickListener());
		PostionBtn2.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn3 = (ImageView) findViewById(R.id.BtnPosition4);
		PostionBtn3.setOnClickListener(new onPostionClickListener());
		PostionBtn3.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn4 = (ImageView) findViewById(R.id.BtnPosition5);
		PostionBtn4.setOnClickListener(new onPostionClickListener());
		PostionBtn4.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn5 = (ImageView) findViewById(R.id.BtnPosition6);
		PostionBtn5.setOnClickListener(new onPostionClickListener());
		PostionBtn5.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn6 = (ImageView) findViewById(R.id.BtnPosition7);
		PostionBtn6.setOnClickListener(new onPostionClickListener());
		PostionBtn6.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn7 = (ImageView) findViewById(R.id.BtnPosition8);
		PostionBtn7.setOnClickListener(new onPostionClickListener());
		PostionBtn7.setOnLongClickListener(new OnLongPostionClickListener());

		// The progress dialog is shown once, when the screen opens, and cannot be cancelled.
		// InitPlayer or the first data packet dismisses it. Back (key code 4, KEYCODE_BACK) opens
		// the exit dialog instead.
		if (progressDialog == null)
		{

			// 初始化进度条
			if (progressDialog == null)
			{
				progressDialog = CustomProgressDialog.createDialog(this);
			}
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if (keyCode == 4)
					{
						ShowCloseDialog();
					}
					return true;
				}
			});
		}
	}

	private void bindPTZEvent()
	{

		if (SubPanelOfPTZ != null)
		{
			// Without PT support no touch listener is built, so the four arrow buttons get a null
			// touch listener and disabledPTZ paints them as inactive.
			if (!havePT)
			{
				disabledPTZ();
			}
			else
			{
				OnTouchListenerOfPTZ = new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						boolean value = false;
						int Action = event.getAction();
						// Pressing an arrow starts continuous movement in the Direction stored in
						// its tag. Releasing it restores the image and sends the stop command.
						// Both events return true so the button keeps receiving the gesture.
						if (Action == MotionEvent.ACTION_DOWN)
						{
							Object obj = v.getTag();
							if (obj != null)
							{
								int i = v.getId();
								if (i == R.id.BtnPTZ_Up)
								{
									v.setBackgroundResource(R.drawable.ptz_up);
								}
								else if (i == R.id.BtnPTZ_Down)
								{
									v.setBackgroundResource(R.drawable.ptz_down);
								}
								else if (i == R.id.BtnPTZ_Left)
								{
									v.setBackgroundResource(R.drawable.ptz_left);
								}

								else if (i == R.id.BtnPTZ_Right)
								{
									v.setBackgroundResource(R.drawable.ptz_right);
								}

								ControlContinued(((Direction) obj));
								value = true;
							}
						}
						else if (Action == MotionEvent.ACTION_UP)
						{
							int i = v.getId();
							if (i == R.id.BtnPTZ_Up)
							{
								v.setBackgroundResource(R.drawable.ptz_up_highlight);
							}
							else if (i == R.id.BtnPTZ_Down)
							{
								v.setBackgroundResource(R.drawable.ptz_down_highlight);
							}
							else if (i == R.id.BtnPTZ_Left)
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

			View.OnClickListener CruiseOnClickListener = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Object obj = v.getTag();
					if (obj != null)
					{
						// Cruise and mirroring commands run only while isPermission is true.
						// Otherwise a permission toast is shown.
						if(isPermission == true)
						{
							Cruise(((CruiseControlType) obj));
						}else
						{
							xToast.makeText(getApplicationContext(), R.string.str_video_permission).show();
						}
					}
				}
			};

			View.OnClickListener VideoReversalOnClickListener = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Object obj = v.getTag();
					if (obj != null)
					{
						if(isPermission == true)
						{
							VideoReversal(((ReversalType) obj));
						}else
						{
							xToast.makeText(getApplicationContext(), R.string.str_video_permission).show();
						}
					}
				}
			};
			// 向左
			ImageButton btn = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Left);
			btn.setTag(Direction.Left);
			btn.setOnTouchListener(OnTouchListenerOfPTZ);
			// 向右
			ImageButton btn1 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Right);
			btn1.setTag(Direction.Right);
			btn1.setOnTouchListener(OnTouchListenerOfPTZ);
			// 向上
			ImageButton btn2 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Up);
			btn2.setTag(Direction.Up);
			btn2.setOnTouchListener(OnTouchListenerOfPTZ);
			// 向下
			ImageButton btn3 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Down);
			btn3.setTag(Direction.Down);
			btn3.setOnTouchListener(OnTouchListenerOfPTZ);
			// 自动巡航
			ImageButton btn4 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Auto);
			btn4.setTag(CruiseControlType.Full);
			btn4.setOnClickListener(CruiseOnClickListener);
			// 左右扫描
			ImageButton btn5 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Cycle_H);
			// The horizontal and vertical scan buttons get their tag and listener only when the
			// device has PT.
			if (havePT)
			{
				btn5.setTag(CruiseControlType.Horizontally);
				btn5.setOnClickListener(CruiseOnClickListener);
			}

			// 上下扫描
			ImageButton btn6 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Cycle_V);
			if (havePT)
			{
				btn6.setTag(CruiseControlType.Vertically);
				btn6.setOnClickListener(CruiseOnClickListener);
			}

			// 上下镜像
			ImageButton btn7 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_MV);
			btn7.setTag(ReversalType.Vertically);
			btn7.setOnClickListener(VideoReversalOnClickListener);
			// 左右镜像
			ImageButton btn8 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_MH);
			btn8.setTag(ReversalType.Horizontally);
			btn8.setOnClickListener(VideoReversalOnClickListener);
		}
	}

	/**
	 * 视频窗口初始化
	 * */
	private void initView()
	{
		// Hides the sub-panels first, then reads the launch intent to decide WAN or LAN, replay or
		// live, and which device to show.
		UpdateUIOfControlBar();
		System.out.println("devCount =" + devCount);
		_displayManager.setDisplayNum(_displayNum);
		_displayManager.setOnDisplayManagerViewListener(this);

		IsReplay = this.getIntent().getBooleanExtra("isReplay", false);
		fileName = this.getIntent().getStringExtra("filename");

		// 获取局域网或广域网数据及设备信息
		if (TerminalFromList != null)
		{
			TerminalFromList = null;
		}
		else
		{
			if (TerminalLanFromList != null)
			{
				TerminalLanFromList = null;
			}
		}

		// 区分在线或者离线
		try
		{
			// NetType defaults to true, which means online. A bad extra is caught, and both
			// terminal references end up null.
			IsOnline = this.getIntent().getBooleanExtra("NetType", true);
			if (IsOnline == true)
			{
				TerminalFromList = (Terminal) this.getIntent().getSerializableExtra("viewer@example.com");
			}
			else
			{
				TerminalLanFromList = (TerminalLan) this.getIntent().getSerializableExtra("viewer@example.com");
			}

			tvName = (TextView) findViewById(R.id.tvName);
			if (tvName != null)
			{
				if (TerminalFromList != null)
				{
					tvName.setText(TerminalFromList.getName());
				}
				else
				{
					if (TerminalLanFromList != null)
					{
						tvName.setText(TerminalLanFromList.Name);
					}
				}
			}
		}
		catch (Exception ex)
		{
			TerminalFromList = null;
			TerminalLanFromList = null;
		}

		// DevId, Channel and the audio type come from whichever terminal was passed in. For LAN,
		// HKID is copied too, and it later addresses the LAN calls.
		if (IsOnline == true)
		{
			if (TerminalFromList != null)
			{
				DevId = TerminalFromList.getDevId();
				Channel = TerminalFromList.getChannel();
				DevAudioType = TerminalFromList.getAudioType();
			}
		}
		else
		{
			if (TerminalLanFromList != null)
			{
				DevId = null;
				Channel = TerminalLanFromList.getChannel();
				HKID = TerminalLanFromList.HKID;
				DevId = TerminalLanFromList.Id;
				DevAudioType = TerminalLanFromList.getAudioType();
			}
		}

		// PT and audio support are looked up from the device id alone.
		havePT = Tool.initDevtype(1, DevId);
		haveAudio = Tool.initDevtype(2, DevId);

		// 如果是回放，则隐藏rateview控制栏等
		if (IsReplay)
		{
			tvName.setText(DevId);
			rateView.setVisibility(View.GONE);
			findViewById(R.id.BtnScreenChange).setVisibility(View.INVISIBLE);
		}
		if (IsReplay)
		{
			hideReplayControlbar();
		}
	}

	/**
	 * 隐藏控制面板
	 * */
	private void hideReplayControlbar()
	{
		ControlBarLayout.setVisibility(View.GONE);
	}

	private void findById()
	{
		_displayManager = (DisplayManagerView) findViewById(R.id.displayManagerView);
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);

		// In portrait the video area is a square Width x Width, centred in its parent.
		// onConfigurationChanged switches it to the full screen in landscape.
		imagebtn_params.height = Width;
		imagebtn_params.width = Width;
		imagebtn_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		_displayManager.setLayoutParams(imagebtn_params);

		DevListView = (ListView) super.findViewById(R.id.list_dev);

		ControlBarLayout = (FrameLayout) findViewById(R.id.ControlBar);// 竖屏
		ControlBarLayout_ = (LinearLayout) findViewById(R.id.ControlBar_);// 横屏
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

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Every key-up is reported as handled. Key handling happens in onKeyDown.
		boolean v = true;
		return v;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean v = true;
		// 音量
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			v = super.onKeyDown(keyCode, event);
			ServiceCall.VolumeChanged();
		}
		// home
		else if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME)
		{
			Log.e("Video", "Home key down");
		}
		// 退出
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ShowCloseDialog();
		}
		// 菜单
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			UpdateUIOfControlBar();
		}
		else
		{
			v = super.onKeyDown(keyCode, event);
		}
		return v;
	}

	private void ShowCloseDialog()
	{
		// The exit dialog is built once and reused. Confirm closes every window and finishes the
		// activity through closeVideo(0), and cancel only dismisses the dialog.
		if (closeDialog == null)
		{
			// 退出对话框
			closeDialog = new Dialog(this, R.style.dialog);
			closeDialog.setContentView(R.layout.close_dialog);
			// The width is 10/11 of the screen width, for example 1080 px gives 981 px.
			WindowManager.LayoutParams params = closeDialog.getWindow().getAttributes();
			params.width = screenWidth * 10 / 11; // 布局宽度调整

			TextView positiveText = (TextView) closeDialog.getWindow().findViewById(R.id.video_ok);

			TextView negativeText = (TextView) closeDialog.getWindow().findViewById(R.id.video_exit);

			TextView view1 = (TextView) closeDialog.getWindow().findViewById(R.id.dialog_title);

			positiveText.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					Log.e("Video", "ShowCloseDialog");
					closeDialog.dismiss();
					// 关闭回放/监控视频
					closeVideo(0);
				}
			});
			negativeText.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					if (closeDialog.isShowing())
					{
						closeDialog.dismiss();
					}

				}
			});
		}

		// The dialog is shown only while the activity is not finishing and not already showing it,
		// so repeated back presses open it once.
		if (!isFinishing() && closeDialog.isShowing() != true)
		{
			closeDialog.show();
		}
	}

	private void UpdateUIOfControlBar()
	{
		// In landscape the control bar and the info bar toggle. The audio, preset and config
		// panels close in every orientation; the PTZ and quality panels are left as they are.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (ControlBarLayout != null)
			{
				HideControlBar();
			}

			if (InfoBarLayout != null)
			{
				if (InfoBarLayout.getVisibility() == View.INVISIBLE)
				{
					InfoBarLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					InfoBarLayout.setVisibility(View.INVISIBLE);
				}
			}

		}
		if (SubPanelOfAudio.getVisibility() == View.VISIBLE)
		{
			SubPanelOfAudio.setVisibility(View.GONE);
		}

		if (SubPanelOfPresetposition.getVisibility() == View.VISIBLE)
		{
			SubPanelOfPresetposition.setVisibility(View.GONE);
		}

		if (SubPanelOfConfig.getVisibility() == View.VISIBLE)
		{
			SubPanelOfConfig.setVisibility(View.GONE);
		}
	}

	private void UpdateUIOfHidenAllControlBar()
	{
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
	}

	private void Control(int Direction)
	{
		if (ServiceCall == null)
			return;

		// A new step starts only when no step is running, so swipes made during the roughly
		// one-second step are dropped.
		if (LastDirection == -1)
		{
			ccat = new CallControlAsyncTask();
			ccat.execute(Direction);
		}
	}

	private List<String> getPostionMenuItem()
	{
		// The order is fixed: 0 delete, 1 replace, 2 cancel. OnItemPostionClickListenerImpl
		// switches on these positions. The delete text is formatted with an empty argument.
		List<String> itemList = new ArrayList<String>();
		String deleteText = this.getResources().getString(R.string.str_Del);
		deleteText = String.format(deleteText, "");

		itemList.add(deleteText);
		itemList.add(getResources().getString(R.string.str_replace));
		itemList.add(getResources().getString(R.string.str_Cancel));
		return itemList;
	}

	/**
	 * 替换预置点
	 * */
	private void replacePostion(View v)
	{
		// The flag makes the next PresetClickListener call take a new snapshot even if one exists.
		// PresetClickListener clears it again.
		IsReplacePostion = true;
		PresetClickListener(v);
	}

	/**
	 * 删除预置点
	 * */
	private void deletePostion(View v)
	{
		// The flag makes the next PresetClickListener call delete the saved snapshot instead of
		// calling the preset. PresetClickListener clears it.
		IsDeletePostion = true;
		PresetClickListener(v);
	}

	private void StopControlContinued()
	{
		try
		{
			// Sends direction 0 to the current window's device, which stops the movement started
			// by ControlContinued. Errors are only printed.
			DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
			if (devInfo != null)
			{

				if (IsOnline)
				{
					ServiceCall.ControlPTZA(devInfo.getDevId(), 0, devInfo.getChannel());
				}
				else
				{
					ServiceCall.ControlPTZALan(devInfo.getHkid(), 0, devInfo.getChannel());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 方向指针
	 * */
	private void ControlContinued(Direction direction)
	{
		
        if(isPermission == false)
        {
        	xToast.makeText(getApplicationContext(), R.string.str_video_permission).show();
        }else
        {
        	// Direction codes: Left 1, Right 2, Up 3, Down 4. These are the same codes that
        	// onSwipeOnDisplay and showPtzArrow use. Any other direction leaves 0, and nothing is
        	// sent.
        	DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
    		int DirectionValue = 0;
    		if (devInfo != null)
    		{
    			if (direction == Direction.Left)
    			{
    				DirectionValue = 1;
    			}
    			else if (direction == Direction.Right)
    			{
    				DirectionValue = 2;
    			}
    			else if (direction == Direction.Up)
    			{
    				DirectionValue = 3;
    			}
    			else if (direction == Direction.Down)
    			{
    				DirectionValue = 4;
    			}

    			if (DirectionValue > 0)
    			{
    				if (IsOnline)
    				{
    					ServiceCall.ControlPTZA(devInfo.getDevId(), DirectionValue, devInfo.getChannel());
    				}
    				else
    				{
    					ServiceCall.ControlPTZALan(devInfo.getHkid(), DirectionValue, devInfo.getChannel());
    				}
    			}

    		}
        }
		
	}

	/**
	 * 巡航
	 * */
	private void Cruise(CruiseControlType Type)
	{

		// Cruise targets the device in the current window. It does nothing when that window is
		// empty or no type was given.
		DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
		if (devInfo == null || Type == null)
			return;

		if (IsOnline)
		{
			ServiceCall.CruiseControl(devInfo.getDevId(), devInfo.getChannel(), Type);
		}
		else
		{
			ServiceCall.CruiseControlLan(devInfo.getHkid(), devInfo.getChannel(), Type);
		}

	}

	private void VideoReversal(ReversalType Type)
	{
		// Mirroring targets mDevInfo, the device last selected. It uses the device id online and
		// the HKID on the LAN.
		if (mDevInfo == null || Type == null)
			return;
		if (IsOnline)
		{
			ServiceCall.SetOnlineForVideoReversal(Type, mDevInfo.getDevId());
		}
		else
		{
			ServiceCall.SetLanForVideoReversal(Type, mDevInfo.getHkid());
		}
	}

	private boolean isCaptureVoice;
	private int rateSize;
	private int flowSize;

	/**
	 * 视频抓图
	 * */
	public void Capture(View v)
	{
		// The sub-stream preference is re-read here. The success toast and optional click sound
		// come before the capture runs. A still-running earlier capture is cancelled before the
		// new one starts.
		isSubStream = streamFlag.getBoolean(DevId, true);
		if (mDevInfo != null)
		{
			if (isCaptureVoice)
			{
				ServiceCall.Somatosensory(1);
			}
			xToast.makeText(Video.this, R.string.str_Player_Capture_Seccess).show();

			// 抓拍线程判断
			if (CaptureAsyncTask != null)
			{
				if (CaptureAsyncTask.getStatus() == Status.RUNNING || CaptureAsyncTask.getStatus() == Status.PENDING)
				{
					CaptureAsyncTask.cancel(true);
				}
			}
			CaptureAsyncTask = new CaptureAsyncTask(mDevInfo);
			CaptureAsyncTask.execute();
		}
	}

	/**
	 * 生成小图
	 * 
	 * @param index
	 */
	private void CaptureThumbnail(final int index)
	{
		// Each window gets at most one thumbnail thread. The slot is not cleared after the thread
		// ends, so later frames of that window do not start another one.
		if (CaptureThumbnailThread[index] == null)
		{
			CaptureThumbnailThread[index] = new Thread()
			{
				public void run()
				{
					try
					{
						int width = FrameWidth[index];
						int height = FrameHeight[index];
						String id = mDevInfo.getDevId();
						// rebuff holds width * height * 3 bytes, for example 921600 for 640 x 480.
						// Capture converts the decode buffer into it, and it is then copied into
						// an RGB_565 bitmap.
						byte rebuff[] = new byte[width * height * 3];
						ServiceCall.Capture(mPixelBuffer[index].array(), rebuff, width, height);
						VideoBit[index] = Bitmap.createBitmap(width, height, Config.RGB_565);
						VideoBit[index].copyPixelsFromBuffer(ByteBuffer.wrap(rebuff));
						Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit[index]);
						CaptureThumbnail(VideoBitmap, id);
					}
					catch (Exception ex)
					{
						Log.e(tag, "CaptureThumbnail Thread Is Error");
					}finally
					{
						System.gc();
					}
				};
			};
			CaptureThumbnailThread[index].setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
			CaptureThumbnailThread[index].start();
		}

	}

	private void CaptureThumbnail(Bitmap SourceBitmap, String Id)
	{
		// Stores a copy of the frame as the device's thumbnail under its id. The copy is recycled
		// afterwards whether or not storing succeeded.
		if (SourceBitmap == null || Id == null)
			return;
		Bitmap TargetBitmap = Bitmap.createBitmap(SourceBitmap);
		Thumbnail Operator = new Thumbnail(this);
		try
		{
			Operator.Set(Id, TargetBitmap);
		}
		catch (Exception ex)
		{
			Log.e(tag, "CaptureThumbnail is Error");
		}
		finally
		{

			if (TargetBitmap != null && !TargetBitmap.isRecycled())
			{
				TargetBitmap.recycle();
			}
			System.gc();
		}

	}

	/**
	 * 设备列表
	 * */
	private class OnItemLayoutClickListenerImpl implements AdapterView.OnItemClickListener
	{

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			// Finds the first window whose playNum is 0. If every window is in use, count stays 0.
			int count = 0;
			for (int i = 0; i < playNum.length; i++)
			{
				if (playNum[i] == 0)
				{
					count = i;
					break;
				}
			}

			// HideDevList toggles the list. The list is visible when an item is tapped, so this
			// call closes it.
			HideDevList();
			// A device is opened only when the touched window is empty (mDevInfo null). Otherwise
			// a "window in use" toast is shown.
			if (mDevInfo == null)
			{
				mDevInfo = new DevInfo();
				String Devid = ((DevInfo) List.get(position)).getDevId();
				int HKID = ((DevInfo) List.get(position)).getHkid();
				String Type = ((DevInfo) List.get(position)).getType();
				int Channel = ((DevInfo) List.get(position)).getChannel();
				String audioType = ((DevInfo) List.get(position)).getAudioType();
				String DevName = ((DevInfo) List.get(position)).getName();
				tvName.setText(DevName);
				if (useDevMap.get(DevName) == null)
				{
					_displayManager.currentDisplay().setUserData(mDevInfo);
					isSelectDisplayView = _displayManager.currentDisplay();
					// H264 and H264_2 devices use stream 0 when the sub stream is preferred and 1
					// otherwise. Other types always use 0.
					if (Type.equals("H264") || Type.equals("H264_2"))
					{
						streamType = isSubStream ? 0 : 1;
					}
					else
					{
						streamType = 0;
					}

					String Callid = null;
					if (IsOnline)
					{
						Callid = ServiceCall.CallVideo(Devid, Type, Channel, streamType);
					}
					else
					{
						Callid = ServiceCall.CallLanVideo(HKID, Type, Channel, streamType);
					}
					Log.i(tag, "CallId:" + Callid + "," + Type + "," + Channel);
					// On success the device is registered in both maps. devMap then routes this
					// call id's packets to window count, and the window is marked in use.
					if (Callid != null)
					{
						useDevMap.put(Devid, Devid);
						useDevMap.put(DevName, DevName);
						mDevInfo.setDevId(Devid);
						mDevInfo.setHkid(HKID);
						mDevInfo.setType(Type);
						mDevInfo.setChannel(Channel);
						mDevInfo.setAudioType(audioType);
						mDevInfo.setCallId(Callid);
						mDevInfo.setName(DevName);
						mDevInfo.setIndex(count);
						playNum[count] = 1;
						isSelectDisplayView.setUserData(mDevInfo);
						isSelectDisplayView.clear();
						devMap.put(Callid, count);
					}
					else
					{
						isSelectDisplayView.setUserData(null);
					}
				}
				else
				{
					Toast.makeText(Video.this, R.string.str_dev_used, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(Video.this, R.string.str_win_used, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 隐藏列表，更改指示符为关闭
	 * */
	public void HideDevList(View target)
	{
		// Restores the back icon on the return button and closes the device list if it is showing.
		findViewById(R.id.BtnReturn).setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
		if (DevListView.getVisibility() == View.VISIBLE)
		{
			DevListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换显示模式
	 * */
	public void UpdateUIOfLayout(View v)
	{
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		// When _standardLayout is 1, exclusive mode is turned off and the value becomes 0. The
		// next press turns exclusive mode on and sets the value back to 1.
		switch (_standardLayout)
		{
		case 0:
		{
			_displayManager.setExclusive(true);
			break;
		}
		case 1:
		{
			_displayManager.setExclusive(false);
			break;
		}

		}
		_standardLayout = (++_standardLayout) % 2;

	}

	/**
	 * 音频
	 * */
	public void UpdateUIOfAudio(View v)
	{

		// Each UpdateUIOf* panel method hides the other panels and toggles its own, showing or
		// hiding ControlBarMiddle with it.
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

	public void UpdateUIOfQuality(View v)
	{
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfAudio.setVisibility(View.GONE);

		if (SubPanelOfQuality.getVisibility() == View.GONE)
		{
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfQuality.setVisibility(View.VISIBLE);
			// The quality buttons are highlighted from the device's current stream value each time
			// the panel opens.
			getConfigParameter();
		}
		else
		{
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfQuality.setVisibility(View.GONE);
		}

	}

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
	}

	public void UpdateUIOfPresetposition(View v)
	{
		// Preset thumbnails are reloaded only when the panel is about to open, not when it closes.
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

	/**
	 * 视频录制
	 * */
	public void recordClickListener(View v)
	{
		if (mDevInfo == null || v == null)
		{
			return;
		}
		Object T = v.getTag();
		// Tag null or true means not recording. StartRecord's result decides the icon, and the tag
		// becomes false only when recording really started.
		if (T == null || T.equals(true))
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
			v.setTag(x == true ? false : true);
		}
		else if (T.equals(false))
		{
			// Tag false means recording is on. StartRecord toggles it off here, because it stops
			// when the service reports an active recording.
			recerdFlag.setVisibility(View.GONE);
			v.setBackgroundResource(R.drawable.hs_player_control_video);
			StartRecord();
			v.setTag(true);
		}

	}

	/**
	 * 预置位点击监听
	 * */
	public void PresetClickListener(View target)
	{
		int postionNum = 0;
		int postionId = target.getId();
		// The preset acts on the device in the current window. The button id gives the slot number
		// 1 to 8, and any other id leaves 0.
		mDevInfo = (DevInfo) _displayManager.currentDisplay().userData();
		switch (postionId)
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

		// Snapshots are stored as "<DevId>_<slot>" in the preset directory, for example slot 3
		// gives "<DevId>_3".
		String postionName = DevId + "_" + postionNum;

		Global.CheckDir(Global.GetPostionFilePath());
		File postionFile = new File(Global.GetPostionFilePath(), postionName);

		// Delete removes the file, clears the flag and puts the placeholder image back on the
		// button. No preset command is sent in this case.
		if (IsDeletePostion)
		{
			if (postionFile.exists())
			{
				postionFile.delete();
			}
			IsDeletePostion = false;
			Message mMessage = Message.obtain();
			mMessage.obj = BitmapFactory.decodeResource(getResources(), R.drawable.fs_player_postion);
			mMessage.arg1 = postionId;
			capturePostionHandler.sendMessage(mMessage);
		}
		else
		{
			// With no saved snapshot, or when replacing, a new snapshot is captured and the
			// command is sent with IsPresetCall false. With a saved snapshot it is sent with true.
			if (!postionFile.exists() || IsReplacePostion)
			{
				if (mDevInfo != null)
				{
					IsReplacePostion = false;
					CapturePostionAsyncTask = new CapturePostionAsyncTask(mDevInfo, (ImageView) target, postionFile);
					CapturePostionAsyncTask.execute();

					if (isCaptureVoice)
						ServiceCall.Somatosensory(1);

					IsPresetCall = false;
				}
			}
			else
			{
				IsPresetCall = true;
			}
			if (postionNum != 0)
			{
				if (postionNum > 0 && postionNum < 17)
				{
					try
					{
						// An unfinished earlier preset task is cancelled before the new command is
						// sent for slots 1 to 16.
						if (cpat != null)
						{
							if (cpat.getStatus() == Status.RUNNING || cpat.getStatus() == Status.PENDING)
							{
								cpat.cancel(true);
							}
						}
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
	 * 获取预置位
	 */
	private void getPostionPoint()
	{
		// inJustDecodeBounds ends as false, so getImageThumbnail's first decode loads the full
		// image. Only its outWidth and outHeight are used from that decode.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inJustDecodeBounds = false;
		Bitmap VideoBitmap = null;
		// Slots 1 to 8 each get the saved snapshot scaled to 320 x 240, or the placeholder when no
		// file exists. Images are posted through capturePostionHandler so the buttons are updated
		// on the main thread.
		for (int i = 1; i < 9; i++)
		{
			int id = getPostionId(i);
			File file = new File(Global.GetPostionFilePath() + DevId + "_" + i);
			if (file.exists())
			{
				VideoBitmap = getImageThumbnail(file + "", 320, 240, options);

			}
			else
			{
				VideoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fs_player_postion);
			}
			setPostionImg(id, VideoBitmap);
		}

	}

	/**
	 * 获取预置点截图
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height, BitmapFactory.Options options)
	{
		BitmapFactory.decodeFile(imagePath, options);

		int h = options.outHeight;

		int w = options.outWidth;

		// The sample size is the smaller of the two ratios, and at least 1. For example, 1280 x
		// 720 against 320 x 240 gives min(4, 3) = 3. BitmapFactory may round that to a power of
		// two.
		int beWidth = w / width;

		int beHeight = h / height;

		int be = (beWidth < beHeight) ? beWidth : beHeight;

		if (be <= 0)
			be = 1;
		options.inSampleSize = be;

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// Centre-crops to exactly width x height and recycles the decoded bitmap.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 获取预置点ID
	 */
	private int getPostionId(int i)
	{
		// Maps slot 1 to 8 to its button id. Any other slot returns 0.
		int v = 0;
		switch (i)
		{
		case 1:
			v = R.id.BtnPosition1;
			break;

		case 2:
			v = R.id.BtnPosition2;
			break;
		case 3:
			v = R.id.BtnPosition3;
			break;
		case 4:
			v = R.id.BtnPosition4;
			break;
		case 5:
			v = R.id.BtnPosition5;
			break;
		case 6:
			v = R.id.BtnPosition6;
			break;
		case 7:
			v = R.id.BtnPosition7;
			break;
		case 8:
			v = R.id.BtnPosition8;
			break;

		}
		return v;
	}

	/**
	 * 设置预置点截图
	 * 
	 * @param id
	 *            ：预置点ID
	 * @param VideoBitmap
	 *            :视频截图
	 */
	private void setPostionImg(int id, Bitmap VideoBitmap)
	{
		Message mMessage = Message.obtain();
		mMessage.obj = VideoBitmap;
		mMessage.arg1 = id;
		capturePostionHandler.sendMessage(mMessage);
	}

	/**
	 * 预置点监听
	 */
	class onPostionClickListener implements OnClickListener
	{
		@Override
			public void onClick(View v)
			{
				PresetClickListener(v);
			}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels; // 屏幕宽度
		Height = dm.heightPixels;// 屏幕高度
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Landscape fills the screen and shows the landscape control bar. Portrait goes back to a
		// Width x Width square and the portrait bar. Both orientations force exclusive mode and
		// reset the layout toggle to 1. Replay hides both bars.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.i(tag, "当前屏幕为横屏");
			// 如果当前为横屏
			imagebtn_params.height = Height;
			imagebtn_params.width = Width;
			_displayManager.setExclusive(true);
			_standardLayout = 1;
			rateView.setVisibility(View.GONE);
			if (!IsReplay)
			{
				ControlBarLayout.setVisibility(View.INVISIBLE);
				ControlBarLayout_.setVisibility(View.VISIBLE);
			}
			else
			{
				ControlBarLayout.setVisibility(View.GONE);
				ControlBarLayout_.setVisibility(View.GONE);
			}
			IsLandScape = true;
		}
		else
		{
			// 当前屏幕为竖屏
			imagebtn_params.height = Width;
			imagebtn_params.width = Width;
			Log.i(tag, "当前屏幕为竖屏");
			_displayManager.setExclusive(true);
			_standardLayout = 1;
			rateView.setVisibility(View.VISIBLE);
			if (!IsReplay)
			{
				ControlBarLayout_.setVisibility(View.INVISIBLE);
				ControlBarLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				ControlBarLayout_.setVisibility(View.GONE);
				ControlBarLayout.setVisibility(View.GONE);
			}
			IsLandScape = false;
		}
		imagebtn_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		_displayManager.setLayoutParams(imagebtn_params);
	}

	/**
	 * 视频播放初始化
	 * 
	 * @param Encode
	 *            编码
	 * @param resolution
	 *            分辨率
	 * @param TurnType
	 *            缩放方式
	 */
	private void InitPlayer(int Encode, int resolution, int TurnType, int _dispIndex)
	{
		Log.i(tag, "InitPlayer");
		/**
		 * 初始化
		 * */
		mDevInfo = (DevInfo) _displayManager.currentDisplay().userData();
		// Clearing isFirstDev means later access refusals show a toast instead of the password
		// dialog. Setting isTimOut stops timeOutThread because a stream has arrived.
		isFirstDev = false;
		isTimOut = true;
		switch (Encode)
		{
		case 1:
		{
			sbType = 1;
			break;
		}
		case 2:
		{
			sbType = 0;
			break;
		}
		default:
		{
			sbType = 0;
			break;
		}
		}
		Resolution[_dispIndex] = resolution;
		// The resolution code selects the frame size, for example 2 gives 352 x 288 and 9 gives
		// 1280 x 720. An unknown code gives 1280 x 720 for Encode 4 or 5 and 640 x 480 otherwise.
		switch (resolution)
		{
		case 1:// 180
		{
			FrameWidth[_dispIndex] = 320;
			FrameHeight[_dispIndex] = 180;
			break;
		}
		case 2:// cif
		{
			FrameWidth[_dispIndex] = 352;
			FrameHeight[_dispIndex] = 288;
			break;
		}
		case 3:// qvga
		{
			FrameWidth[_dispIndex] = 320;
			FrameHeight[_dispIndex] = 240;
			break;
		}
		case 4:
		{
			FrameWidth[_dispIndex] = 640;
			FrameHeight[_dispIndex] = 360;
			break;
		}
		case 5:// vga
		{
			FrameWidth[_dispIndex] = 640;
			FrameHeight[_dispIndex] = 480;
			break;
		}
		case 6:// 4cif
		{
			FrameWidth[_dispIndex] = 704;
			FrameHeight[_dispIndex] = 480;
			break;
		}
		case 7:// sd576
		{
			FrameWidth[_dispIndex] = 704;
			FrameHeight[_dispIndex] = 576;
			break;
		}
		case 8:// xga
		{
			FrameWidth[_dispIndex] = 1024;
			FrameHeight[_dispIndex] = 768;
			break;
		}
		case 9:// hd720p
		{
			FrameWidth[_dispIndex] = 1280;
			FrameHeight[_dispIndex] = 720;
			break;
		}
		case 10:
		{
			FrameWidth[_dispIndex] = 1280;
			FrameHeight[_dispIndex] = 1024;
			break;
		}
		default:
		{
			if (Encode == 5 || Encode == 4)
			{
				FrameWidth[_dispIndex] = 1280;
				FrameHeight[_dispIndex] = 720;
			}
			else
			{
				// vga
				FrameWidth[_dispIndex] = 640;
				FrameHeight[_dispIndex] = 480;
			}
			break;
		}
		}

		// Encode 4 or 5 uses decoder type 2 (H264). Encode 1 uses 3 and Encode 2 uses 4 (both
		// MP4). Any other value uses 2 (H264).
		if (Encode == 5 || Encode == 4)
		{
			decoderType = 2;
			this.Encode = ENCODE_H264;
		}
		else
		{
			if (Encode == 1)
			{
				decoderType = 3;
				this.Encode = ENCODE_MP4;

			}
			else if (Encode == 2)
			{

				decoderType = 4;
				this.Encode = ENCODE_MP4;
			}
			else
			{
				decoderType = 2;
				this.Encode = ENCODE_H264;
			}

		}

		Log.i(tag, _dispIndex + "..." + FrameWidth[_dispIndex] + " " + FrameHeight[_dispIndex]);
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		System.out.println(_dispIndex + ".................init");
		// The decoder is set up with the expected size before any frame is decoded.
		// DecodeAndRender grows the buffer later if the stream turns out larger.
		_decoders[_dispIndex].init(decoderType, 1, FrameWidth[_dispIndex], FrameHeight[_dispIndex]);

		// VideoInited is set before the render thread starts, so the next callbacks do not set the
		// window up again. The buffer holds w * h * 3 bytes, for example 304128 for 352 x 288.
		if (this.Encode > -1 && FrameWidth[_dispIndex] > -1 && FrameHeight[_dispIndex] > -1)
		{
			VideoInited[_dispIndex] = true;
			VideoStoped[_dispIndex] = false;
			this.TurnType = TurnType;
			// 玩家缓冲区
			mPixelSize[_dispIndex] = FrameWidth[_dispIndex] * FrameHeight[_dispIndex] * 3;
			mPixel = new byte[mPixelSize[_dispIndex]];
			int length = mPixel.length;
			for (int i = 0; i < mPixel.length; i++)
			{
				mPixel[i] = 0;
			}
			// 上层buffer
			mPixelBuffer[_dispIndex] = ByteBuffer.wrap(mPixel);
			VideoBit[_dispIndex] = Bitmap.createBitmap(FrameWidth[_dispIndex], FrameHeight[_dispIndex], Config.RGB_565);
			PlayVideo(_dispIndex);
		}
	}

	/**
	 * 渲染视频
	 * */
	private void PlayVideo(int index)
	{
		new DecodeAndRender(index).start();
	}

	/**
	 * 视频从字节转为像素点
	 * */
	private class DecodeAndRender extends Thread
	{
		/**
		 * Each window has its own decode-and-render thread. It runs until closeVideo sets
		 * VideoStoped for that window.
		 */
		private int		_dispIndex;
		private long	decodeSleepTime;
		private long	displaySleepTime;
		private long	startTime;
		private long	endTime;
		public DecodeAndRender(int dispIndex)
		{
			this._dispIndex = dispIndex;
		}
		@Override
			public synchronized void run()
			{
				try
				{
					// 播放
					VideoDecoder decoder = _decoders[_dispIndex];
					QueueOfVideoByte videoQueue = VideoQueue[_dispIndex];
					int result = 0;
					int PixelSize = mPixelSize[_dispIndex];
					// The target view is fixed when the thread starts, so frames keep going to the
					// window that was selected at that moment.
					DisplayView display = isSelectDisplayView;
					while (!VideoStoped[_dispIndex])
					{
						
						startTime = System.currentTimeMillis();
						if (!videoQueue.isEmpty())
						{
							DataBuf = videoQueue.poll();
							if (DataBuf != null)
							{
								try
								{
									result = decoder.decode(DataBuf, DataBuf.length,mPixelBuffer[_dispIndex].array(), PixelSize);
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
								}
								// If the decoder reports a frame larger than the buffer, the
								// buffer is reallocated and that frame is dropped. For example, a
								// buffer sized for 640 x 480 (921600 bytes) facing 1280 x 720
								// becomes 2764800 bytes.
								if (decoder.frameWidth() * decoder.frameHeight() * 3 > PixelSize)
								{
									PixelSize = decoder.frameWidth() * decoder.frameHeight() * 3;
									mPixelBuffer[_dispIndex] = ByteBuffer.wrap(new byte[PixelSize]);
									continue;
								}

								if (-1 == result)
								{
									String Info = _dispIndex + ".........失败";
									Log.i(tag, Info);
									continue;
								}
								
								endTime = System.currentTimeMillis();
								
								// Pacing: sleep for the packet gap minus the decode time, and only
								// when that is between 0 and 100 ms. For example, a gap of 66 ms
								// and a decode of 20 ms gives a 46 ms sleep. A gap of 300 ms gives
								// no sleep.
								decodeSleepTime = (endTime - startTime);
								displaySleepTime = (sleepTime[_dispIndex] - decodeSleepTime);
								
								if(displaySleepTime > 0 && displaySleepTime < 100)
								{
									sleep(displaySleepTime);
								}
								
								// When the decoder's size changes, the stored size is updated, and
								// the frame is drawn only if both dimensions are non-zero.
								if (FrameWidth[_dispIndex] == _decoders[_dispIndex].frameWidth()
										&& FrameHeight[_dispIndex] == _decoders[_dispIndex].frameHeight())
								{
									display.displayVideo(mPixelBuffer[_dispIndex].array(), FrameWidth[_dispIndex], FrameHeight[_dispIndex],10);
								}
								else
								{
									FrameWidth[_dispIndex] = _decoders[_dispIndex].frameWidth();
									FrameHeight[_dispIndex] = _decoders[_dispIndex].frameHeight();

									System.out.println(FrameWidth[_dispIndex] + "x " + FrameHeight[_dispIndex]);
									if (FrameWidth[_dispIndex] != 0 && FrameHeight[_dispIndex] != 0)
									{
										display.displayVideo(mPixelBuffer[_dispIndex].array(), FrameWidth[_dispIndex], FrameHeight[_dispIndex],10);
									}
								}
									
								// Starts the window's one-time thumbnail capture from the frame
								// just drawn.
								CaptureThumbnail(_dispIndex);
							}
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}

	/**
	 * 解决异常问题 退出时保存状态
	 * */
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Saving instance state closes every call and finishes the activity through
		// UnexpectedlyStop, so the screen is not restored later.
		UnexpectedlyStop();
	}

	/**
	 * 异常退出 退出时保存状态
	 * */
	private void UnexpectedlyStop()
	{
		System.out.println("111111.....closeVideo....");
		closeVideo(0);
	}

	public void onStop()
	{
		super.onStop();
		// Stopping the screen also stops the timeout countdown. Traffic is added to the flow
		// records only when Wi-Fi is not connected.
		isTimOut = true;
		System.out.println("OnStop.....");
		if (!isWiFiActive())
		{
			saveFlow();
		}
	}

	// *****************判断WIFI获取流量*******************//

	/**
	 * 判断网络是否为WIFI
	 * 
	 * @return true:wifi
	 */
	public boolean isWiFiActive()
	{
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean flag = false;
		if (connectivity != null)
		{
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null)
			{
				// Returns true as soon as any network named "WIFI" is connected.
				for (NetworkInfo ni : infos)
				{
					if (ni.getTypeName().equals("WIFI") && ni.isConnected())
					{
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 获取流量
	 */
	private FlowInfo getFlow()
	{
		List<FlowInfo> list = new Flow(this).GetFlow();

		FlowInfo flowInfo = new FlowInfo();
		// Takes the total and month values of the first stored flow record. An empty list throws,
		// and saveFlow catches that.
		flowInfo.setTotal(list.get(0).getTotal());
		flowInfo.setMonth(list.get(0).getMonth());

		return flowInfo;
	}

	/**
	 * 保存流量
	 */
	private void saveFlow()
	{
		SharedPreferences flowFlag = getSharedPreferences("flowFlag", MODE_PRIVATE);
		// The "total" flag reads 0 the first time and is passed to updateTotal, then set to 1. The
		// month comes from Calendar, where January is 0.
		int flag = flowFlag.getInt("total", 0);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		try
		{
			// The session bytes are added to this month's stored flow, for example 1000 + 500
			// gives 1500. If reading the stored flow fails, the session bytes alone are used.
			long monthFlow = getFlow().getMonth();
			new Flow(this, flowSize, flowSize+monthFlow, month).updateTotal((flag));
		}
		catch(Exception ex)
		{
			new Flow(this, flowSize, flowSize, month).updateTotal((flag));
		}
		
		flowFlag.edit().putInt("total", 1).commit();
	}
	// *****************************************//
	
	
	/**
	 * 画质重置
	 * @param v
	 */
	public void restore(View v){
		// Sets all three sliders to 31 and sends 31 with the same flags that SeekBarListener uses:
		// 50, 53 and 52.
		brightnessSeekBar.setProgress(31);
		satSeekBar.setProgress(31);
		conSeekBar.setProgress(31);
		setVideoLevel(50, 31);
		setVideoLevel(53, 31);
		setVideoLevel(52, 31);
	}
	

	/**
	 * 调整画质
	 * 
	 * @param v
	 */
	public void setQuality(View v)
	{
		// Highlights the tapped quality button, then asks the device for the matching bit rate.
		updataQualityUI(v.getId());
		switch (v.getId())
		{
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

	private void ChenageQuality(int quality)
	{
		if (mDevInfo != null)
		{
			String Type = mDevInfo.getType();
			int phstreamlev[] = new int[3];
			int rate[] = new int[] { 12, 15 };
			
			// The device's current resolution code is sent back unchanged, so only the bit rate
			// and rate value change.
			int enc = Resolution[mDevInfo.getIndex()];
			if (Type.equals("H264_2"))
			{
				phstreamlev[0] = 150;
				phstreamlev[1] = 240;
				phstreamlev[2] = 500;
			}
			else
			{
				phstreamlev[0] = 300;
				phstreamlev[1] = 700;
				phstreamlev[2] = 1000;
			}
			
			int phstream;
			int ratelev;
			
			// Worked case for a non-H264_2 device: MIDDLE sends 700 with rate 15. These values
			// fall in the same bands that getConfigParameter uses, so 300 reads back as speed, 700
			// as smooth and 1000 as high. For H264_2 the values are 150, 240 and 500.
			if (quality == LOW)
			{
				phstream = phstreamlev[0];
				ratelev = rate[0];
			}
			else
				if (quality == MIDDLE)
			{
				phstream = phstreamlev[1];
				ratelev = rate[1];
			}
				else
			{
				phstream = phstreamlev[2];
				ratelev = rate[1];
			}
			
			if (IsOnline)
			{
				ServiceCall.MonUpdateResolution(DevId, enc, phstream, ratelev);
			}
			else
			{
				ServiceCall.LocalMonUpdateResolution(DevId, HKID, enc, phstream, ratelev);
			}
		}
	}

	private void updataQualityUI(int id)
	{
		// The tapped button gets the selected background and the other two get the normal one.
		findViewById(id).setBackgroundResource(R.drawable.fs_play_quality_s);
		switch (id)
		{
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

		}
	}

	// *****************关闭*******************//

	/**
	 * 视频关闭
	 * */
	public void closeVideo(DisplayView displayView)
	{
		// Closes one window's call, then waits 300 ms. It marks the window stopped so its render
		// thread exits, and removes the map entries so the device can be opened again. Finally it
		// gives the window a fresh decoder, frees the slot and clears the view.
		DevInfo devInfo = (DevInfo) displayView.userData();
		try
		{
			
			if (devInfo != null)
			{
				int index = devInfo.getIndex();
				if (IsOnline == true)
				{
					ServiceCall.CloseVideo(devInfo.getDevId(), devInfo.getCallId());
				}
				else if (IsOnline == false)
				{
					ServiceCall.CloseVideoLan(devInfo.getCallId());
					TerminalLanFromList = null;
				}

				Thread.sleep(300);

				VideoInited[index] = false;
				VideoStoped[index] = true;

				System.out.println(index + ".........close" + "....." + devInfo.getDevId());
				devMap.remove(devInfo.getCallId());
				useDevMap.remove(devInfo.getDevId());
				useDevMap.remove(devInfo.getName());
				_decoders[index] = new VideoDecoder();
				playNum[index] = 0;
				displayView.clear();
				displayView.setUserData(null);

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 关闭视频流
	 * */
	public void closeVideo(int flag)
	{
		DisplayView displayView = _displayManager.currentDisplay();
		// Flag 1 closes only the current window. Any other flag closes every window (or the replay
		// call), then stops the tasks and finishes the activity.
		if (flag == 1)
		{
			if (displayView != null)
			{
				closeVideo(displayView);
			}
		}
		else
		{
			if (!IsReplay)
			{
				for (int i = 0; i < _displayNum; i++)
				{
					displayView = _displayManager.displayAtIndex(i);
					if (displayView.userData() != null)
					{
						closeVideo(displayView);
					}
				}
				isVideoCall = false;
			}
			else
			{
				if (IsOnline == true)
				{
					ServiceCall.CloseVideo(DevId, replayCallId);
				}
				else
				{
					ServiceCall.CloseVideoLan(replayCallId);
				}
			}
			Log.e(tag, "UnexpectedlyStop");
			UnexpectedlyStop(false);
		}

	}

	/**
	 * 异常退出
	 * */
	private void UnexpectedlyStop(boolean isFinish)
	{
		// Clearing showRate and setting isTimOut end the rate and timeout loops. Each audio,
		// capture and control task is cancelled if still pending or running.
		showRate = false;
		isTimOut = true;
		timeOutCount = 30;
		// 关闭抓图线程
		if (CaptureAsyncTask != null)
		{
			if (CaptureAsyncTask.getStatus() == Status.RUNNING || CaptureAsyncTask.getStatus() == Status.PENDING)
			{
				CaptureAsyncTask.cancel(true);
			}
		}

		// 关闭云台控制线程
		if (ccat != null)
		{
			if (ccat.getStatus() == Status.RUNNING || ccat.getStatus() == Status.PENDING)
			{
				ccat.cancel(true);
			}
		}

		// 关闭打开音频线程
		if (caat != null)
		{
			if (caat.getStatus() == Status.RUNNING || caat.getStatus() == Status.PENDING)
			{
				caat.cancel(true);
			}
		}

		// 关闭音频语音线程
		if (casat != null)
		{
			if (casat.getStatus() == Status.RUNNING || casat.getStatus() == Status.PENDING)
			{
				casat.cancel(true);
			}
		}

		if (ServiceCall != null)
		{
			if (cat != null)
			{
				// The first call task is cancelled only while it is still waiting for its invite
				// callback.
				if (!cat.IsDone)
				{
					if (!cat.isCancelled())
						cat.cancel(true);
				}
			}

			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}
		Log.e(tag, "isFinish=" + isFinish);
		// isFinish false means the activity is finished here. Every caller shown passes false.
		if (!isFinish)
		{
			try
			{
				finish();
			}
			catch (Exception ex)
			{

			}
		}
	}

	public void onResume()
	{
		super.onResume();
		_displayManager.onResume();
		// All per-window arrays are built here on the first resume with one entry per display
		// (12). Later resumes keep the state they hold.
		if (playNum != null)
		{
			return;
		}
		int decoderNum = _displayNum;
		playNum = new int[decoderNum];
		CaptureThumbnailThread = new Thread[decoderNum];
		_decoders = new VideoDecoder[decoderNum];
		VideoQueue = new QueueOfVideoByte[decoderNum];
		FrameHeight = new int[decoderNum];
		FrameWidth = new int[decoderNum];
		VideoBit = new Bitmap[decoderNum];
		buffer = new ByteBuffer[decoderNum];
		mIfream = new int[decoderNum];
		mPixelSize = new int[decoderNum];
		timeThrust = new int[decoderNum];
		sleepTime = new int[decoderNum];
		VideoInited = new boolean[decoderNum];
		IsLostForVideoQueue = new boolean[decoderNum];
		mPixelBuffer = new ByteBuffer[decoderNum];
		Pixel = new ByteBuffer[decoderNum];
		VideoStoped = new boolean[decoderNum];
		Resolution = new int[decoderNum];

		// Each window starts with a new decoder and queue, size -1 x -1, a free slot and the
		// key-frame gate closed.
		for (int i = 0; i < decoderNum; i++)
		{
			_decoders[i] = new VideoDecoder();
			VideoQueue[i] = new QueueOfVideoByte();
			FrameHeight[i] = -1;
			FrameWidth[i] = -1;
			playNum[i] = 0;
			VideoInited[i] = false;
			IsLostForVideoQueue[i] = false;
			mIfream[i] = 0;
			mPixelSize[i] = 0;
			Resolution[i] = 0;
			sleepTime[i] = 0;
			VideoStoped[i] = false;
			timeThrust[i] = 0;
		}
	}

	protected void onDestroy()
	{
		// Pending timeout messages are removed so the handler cannot close video after the screen
		// is gone. Recording is closed and callbacks are unregistered before the service is
		// unbound.
		timeOutHandler.removeCallbacksAndMessages(null);

		if (ServiceCall != null && ServiceCall.isAviRecord())
		{
			ServiceCall.closeAviRecordAudio();
		}

		if (ServiceCall != null)
		{
			ServiceCall.unregisterCallback(CallbackForVideo);
			ServiceCall.unregisterCallback(SetAccessCallback);
		}

		if (serviceConnection != null)
		{
			unbindService(serviceConnection);
		}

		if (xSlideForPosition != null)
		{
			xSlideForPosition.destroy();
		}
		if (xSlideForChannel != null)
		{
			xSlideForChannel.destroy();
		}

		super.onDestroy();

		System.gc();
	}

	private CallAsyncTask				cat;

	private ISetAccessCallback			SetAccessCallback				= new ISetAccessCallback.Stub()
																		{
																			// Runs after a new access password has been sent
																			// from the password dialog. It places the call again
																			// with a new CallAsyncTask.
																			public void GetAccessResultCallBack(int result) throws RemoteException
																			{
																				System.out.println("....GetAccessResultCallBack..........");
																				(cat = new CallAsyncTask()).execute();
																			}
																		};
	private IVideoServiceCallback		CallbackForVideo				= new IVideoServiceCallback.Stub()
																		{
																			public void GetDoInviteCallback(int iType, boolean iTag, String DevId,
																			int result) throws RemoteException
																			{
																				// Marks the first call task as done, which ends its
																				// wait loop. A failed invite closes the current
																				// window. Result 3 first shows the password dialog
																				// for the first device, and a toast for later ones.
																				Log.i(tag, "GetDoInviteCallback:" + iTag + "  iType: " + iType);
																				ServiceCall.RegionVideoDataServer();
																				if (cat != null)
																					cat.IsDone = true;

																				if (iTag)
																				{
																					if (IsChannelChange)
																						IsChannelChange = false;
																				}
																				else
																				{
																					if (result == 3)
																					{
																						if (isFirstDev)
																						{
																							showUpdatePwdTipDialog();
																						}
																						else
																						{
																							runOnUiThread(new Runnable()
																							{
																								public void run()
																								{
																									xToast.makeText(
																											getApplicationContext(),
																											R.string.str_Call_FailForNoRight).show();
																								}
																							});
																						}
																					}

																					closeVideo(1);
																				}
																			}

																			@Override
																			public void GetSdDataCallback(int Size,
																					byte[] MyBuf, int Encode, int Resolution,
																					int IFrame, int TurnType)
																					throws RemoteException
																			{

																				// Replay packets count toward the rate and flow
																				// totals. Nothing is queued until a key frame
																				// (IFrame == 2) has arrived, and packets of the
																				// recorded window go to the recorder.
																				rateSize += Size;
																				flowSize += Size;
																				if (IFrame == 2)
																				{
																					mIfream[_dispIndex] = 1;
																				}
																				if (mIfream[_dispIndex] == 1)
																				{
																					// 录像

																					if (ServiceCall.isAviRecord())
																					{
																						if (_dispIndex == recordIndex)
																						{

																							ServiceCall.pushAviRecordVideo(MyBuf, Size);
																						}
																					}

																					if (!IsChannelChange)
																					{
																						if (IsLostForVideoQueue[_dispIndex])
																						{
																							if (IFrame == 2)
																							{
																								IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex].adjust();
																							}
																						}
																						else
																						{
																							IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex].adjust();
																						}

																						if (!IsLostForVideoQueue[_dispIndex] && MyBuf != null)
																						{
																							VideoQueue[0].add(MyBuf);
																							LastPacketTime = java.lang.System.currentTimeMillis();

																							if (!VideoInited[_dispIndex])
																							{
																								InitPlayer(Encode, Resolution, TurnType, _dispIndex);
																							}

																						}
																					}
																					else
																					{
																						VideoQueue[0].clear();
																					}
																				}
																			}

																			@Override
																			public void GetDataCallback(String Id, int Size,
																					byte[] MyBuf, int Encode, int Resolution,
																					int IFrame, int TurnType, int Time)
																			{

																				try
																				{
																					// The call id selects the window. An id missing from
																					// devMap makes the unboxing throw, and the empty
																					// catch below drops that packet.
																					_dispIndex = (Integer) devMap.get(Id);
																					// Time values 1000 and then 1066 give a 66 ms frame
																					// gap, which DecodeAndRender uses for pacing.
																					sleepTime[_dispIndex] = Time - timeThrust[_dispIndex];
																					timeThrust[_dispIndex] = Time;

																					rateSize += Size;
																					flowSize += Size;

																					if (IFrame == 2)
																					{
																						mIfream[_dispIndex] = 1;
																					}
																					if (mIfream[_dispIndex] == 1)
																					{
																						// 录像
																						if (ServiceCall.isAviRecord())
																						{
																							// Recording has its own key-frame gate (gIfream), so
																							// a recording starts on a key frame. Packets of 20
																							// bytes or fewer are not written.
																							if (_dispIndex == recordIndex)
																							{
																								if (IFrame == 2)
																								{
																									gIfream = 1;
																								}
																								if (gIfream == 1)
																								{
																									System.out.println(recordIndex);
																									if (Size > 20)
																									{
																										ServiceCall.pushAviRecordVideo(MyBuf, Size);
																									}
																								}
																							}
																						}
																						if (progressDialog != null)
																						{
																							if (progressDialog.isShowing())
																							{
																								progressDialog.dismiss();
																							}
																							progressDialog = null;
																						}

																						// adjust() reports whether the queue lost data.
																						// After a loss the queue is cleared and the
																						// key-frame gate is closed, so packets are dropped
																						// until the next key frame.
																						if (IsLostForVideoQueue[_dispIndex])
																						{
																							// 如果队列丢包则等待关键帧
																							if (mIfream[_dispIndex] == 1)
																							{
																								IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex].adjust();
																							}
																						}
																						else
																						{
																							IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex].adjust();
																						}

																						if (!IsLostForVideoQueue[_dispIndex] && MyBuf != null)
																						{
																							// 当前不是切换通道且不丢包
																							if (!VideoInited[_dispIndex])
																							{
																								VideoQueue[_dispIndex].clear();
																								InitPlayer(Encode, Resolution, TurnType, _dispIndex);
																								beforeResolution = Resolution;
																							}

																							VideoQueue[_dispIndex].add(MyBuf);
																							LastPacketTime = java.lang.System.currentTimeMillis();
																						}
																						else
																						{
																							IsLostForVideoQueue[_dispIndex] = false;
																							VideoQueue[_dispIndex].clear();
																							mIfream[_dispIndex] = 0;
																						}
																					}
																				}
																				catch (Exception ex)
																				{

																				}
																			}

																			@Override
																			public void TerminalOfflineCallBack(String DevId)
																			{

																			}

																			public void Disconnection() throws RemoteException
																			{

																			}

																			public void LoggedInElsewhere() throws RemoteException
																			{
																				// Being logged in elsewhere closes every window and
																				// finishes the screen.
																				closeVideo(0);
																			}

																			public void GetDoAudioInviteCallback(boolean iTag,
																					String DevId) throws RemoteException
																			{
																				if (iTag)
																				{
																					// When the device accepts audio, the audio data
																					// receiver is registered with the service.
																					int i = ServiceCall.RegionAudioDataServer();
																					Log.i(tag, "语音回调注册:" + i);
																				}
																			}

																			/**
																			 * 音频说话
																			 * */
																			public void AudioSayCallback(boolean iTag, String DevId)
																					throws RemoteException
																			{
																				Log.i(tag, DevId + ",Say," + iTag);
																				if (BtnMicOfAudio != null)
																				{

																					// If the device refuses talk, the mic button is
																					// reset to its off state so the next tap tries
																					// again.
																					if (!iTag)
																					{
																						BtnMicOfAudio.setTag(true);
																						BtnMicOfAudio.setBackgroundResource(R.drawable.hs_player_control_mic);
																					}
																				}
																			}

																		};
	private QueueOfVideoByte							RecordVideoQueue				= new QueueOfVideoByte();
	private boolean										IsRecordVideo					= false;
	private SubThreadUncaughtExceptionHandler			stueh							= null;
	private int											isQuality						= MIDDLE;

	// ---------------------------call---------------------------//

	protected void ClearScreenForCall()
	{
		// Resets the last-packet time and empties window 0's queue before a new call.
		LastPacketTime = 0;
		VideoQueue[0].clear();
	}

	private class CallAsyncTask extends AsyncTask<Integer, Integer, String>
	{

		/**
		 * Set by GetDoInviteCallback. doInBackground waits for it after placing an online live
		 * call.
		 */
		public boolean IsDone = false;

		protected void onPostExecute(String result)
		{
		}

		protected String doInBackground(Integer... params)
		{
			// 在线回放
			String returnValue = "";
			try
			{
				// The 800 ms sleep gives the service binding time to finish before ServiceCall is
				// used. Window 0 receives the call.
				Thread.sleep(800);
				ClearScreenForCall();
				isSelectDisplayView = _displayManager.displayAtIndex(0);
				// 在线
				if (IsOnline == true)
				{
					ServiceCall.RegionVideoDataServer();
					ServiceCall.RegionAudioDataServer();
					isVideoCall = true;
					// Replay asks the device for the stored file by name, and the returned id is
					// kept for closing it later.
					if (IsReplay)
					{
						ServiceCall.ReSdDataServer();
						Log.i(tag, "Call:" + DevId + "," + fileName + ",0");
						replayCallId = ServiceCall.CallSdVideo(DevId, fileName, 0);// 远程
					}
					else
					{
						if (TerminalFromList != null)
						{
							String Type = TerminalFromList.getTypeStringForCall();
							String DevName = TerminalFromList.getName();
							if (TerminalFromList.IsSupportAudio())
								returnValue = "1";
							if (ServiceCall != null)
							{
								isSubStream = streamFlag.getBoolean(DevId, true);
								if (Type.equals("H264") || Type.equals("H264_2"))
									streamType = !isSubStream ? 1 : 0;
								else
									streamType = 0;
								Log.i(tag,
									"Call:" + DevId + "," + Type + "," + streamType);
								String CallId = ServiceCall.CallVideo(DevId, Type, Channel, streamType);
								// A successful call registers the device in both maps, marks
								// window 0 in use and attaches its DevInfo. The task then polls
								// every 200 ms until the invite callback sets IsDone.
								if (CallId != null)
								{
									useDevMap.put(DevId, DevId);
									useDevMap.put(DevName, DevName);
									devMap.put(CallId, 0);
									DevInfo devInfo = new DevInfo();
									devInfo.setIndex(0);
									devInfo.setType(Type);
									devInfo.setCallId(CallId);
									playNum[0] = 1;
									devInfo.setDevId(DevId);
									devInfo.setChannel(Channel);
									devInfo.setAudioType(DevAudioType);
									devInfo.setName(DevName);
									_displayManager.displayAtIndex(0).setUserData(devInfo);
								}
								else
								{
									isSelectDisplayView.setUserData(null);
								}
							}
							while (IsDone == false)
							{
								Thread.sleep(200);
							}
						}

					}
					// 离线
				}
				else
				{
					isVideoCall = true;
					int regionResult = ServiceCall.RegionVideoDataServer();
					ServiceCall.RegionAudioDataServer();
					if (IsReplay)
					{
						System.out.println("fileName = " + fileName);
						ServiceCall.ReSdDataServer();
						replayCallId = ServiceCall.CallLanSdVideo(HKID, fileName, 0);
					}
					else
					{
						if (TerminalLanFromList != null)
						{
							String Type = TerminalLanFromList.videoType;
							if (TerminalLanFromList.IsSupportAudio())
								returnValue = "1";
							if (ServiceCall != null)
							{
								// On the LAN the call is placed only when registering the video
								// receiver returned 0. MPEG4 devices use stream 1.
								if (regionResult == 0)
								{
									isSubStream = streamFlag.getBoolean(DevId, true);
									if (Type.equals("H264") || Type.equals("H264_2"))
									{
										
										streamType = !isSubStream ? 1 : 0;
									
									}
									else
										if (Type.equals("MPEG4"))
									{
										streamType = 1;
									}
									else
									{
										streamType = 0;
									}

									String Callid = ServiceCall.CallLanVideo(HKID, Type, Channel, streamType);
									Log.i(tag, "CallId:" + Callid + "," + Type + "," + Channel);
									useDevMap.put(DevId, DevId);
									useDevMap.put(TerminalLanFromList.Name, TerminalLanFromList.Name);
									devMap.put(Callid, 0);
									DevInfo devInfo = new DevInfo();
									devInfo.setType(Type);
									devInfo.setIndex(0);
									devInfo.setCallId(Callid);
									devInfo.setHkid(HKID);
									playNum[0] = 1;
									devInfo.setDevId(DevId);
									devInfo.setChannel(Channel);
									devInfo.setAudioType(DevAudioType);
									devInfo.setName(TerminalLanFromList.Name);
									_displayManager.displayAtIndex(0).setUserData(devInfo);
								}
							}

						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return returnValue;
		}

		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	// ---------------------------callPreset---------------------------//
	private class CallPresetAsyncTask extends AsyncTask<Integer, Integer, Integer>
	{

		DevInfo	devInfo;

		public CallPresetAsyncTask(DevInfo devInfo)
		{
			this.devInfo = devInfo;
		}

		/**
		 * Sends the preset for slots 1 to 16 over the WAN or LAN path. It returns -1 when nothing
		 * was sent.
		 */
		protected Integer doInBackground(Integer... params)
		{

			int V = -1;
			if (params != null && params.length > 0)
			{
				int Preset = params[0];
				if (Preset > 0 && Preset < 17)
				{
					if (ServiceCall != null)
					{
						if (IsOnline == true && devInfo != null)
						{
							V = ServiceCall.Preposition(devInfo.getDevId(), Preset, IsPresetCall);
						}
						else if (IsOnline == false && devInfo != null)
						{
							V = ServiceCall.PrepositionLan(devInfo.getHkid(), Preset, IsPresetCall);
						}
					}
				}
			}

			return V;
		}
	}

	// ---------------------------capture---------------------------//
	/**
	 * 抓拍
	 */
	private class CaptureAsyncTask extends AsyncTask<Integer, Integer, Integer>
	{

		private DevInfo	devInfo;

		public CaptureAsyncTask(DevInfo devInfo)
		{
			this.devInfo = devInfo;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Integer doInBackground(Integer... params)
		{

			// Result codes: 0 saved, 1 capture or write failed, 2 no mounted external storage.
			// onPostExecute shows a toast for 1 and 2.
			String id = devInfo.getDevId();
			int V = 0;
			try
			{
				V = 0;
				int index = devInfo.getIndex();
				int width = FrameWidth[index];
				int height = FrameHeight[index];
				byte rebuff[] = new byte[width * height * 3];
				ServiceCall.Capture(mPixelBuffer[index].array(), rebuff, width, height);
				VideoBit[index] = Bitmap.createBitmap(width, height, Config.RGB_565);
				VideoBit[index].copyPixelsFromBuffer(ByteBuffer.wrap(rebuff));
				Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit[index]);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					String Path = null;
					// Stills go to the record directory, in a sub-folder named by date, as
					// "<id>.HH.mm.ss.png". After a successful write the still also becomes the
					// device thumbnail.
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String month = sf.format(new Date());
					Path = Global.GetRecordVideoFilePath() + month + "/";
					x.Studio.Kernel.Global.CheckDir(Path);
					File dir = new File(Path + id + "." + new SimpleDateFormat("HH.mm.ss").format(new Date()) + ".png");
					FileOutputStream fos = new FileOutputStream(dir);
					try
					{
						if (VideoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
						{
							fos.flush();
							fos.close();
							CaptureThumbnail(VideoBitmap, id);
						}
						else
						{
							V = 1;
						}
					}
					finally
					{
						fos.close();
					}
					fileName = null;
				}
				else
				{
					V = 2;
				}
				if (VideoBitmap != null && !VideoBitmap.isRecycled())
				{
					VideoBitmap.recycle();
				}
			}
			catch (FileNotFoundException e)
			{
				V = 1;
			}
			catch (IOException e)
			{
				V = 1;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				V = 1;
			}
			finally
			{
				System.gc();
			}
			return V;

		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (result.intValue() == 1)
			{
				xToast.makeText(Video.this, R.string.str_Player_Capture_Error).show();
			}
			else
			{
				if (result.intValue() == 2)
				{
					xToast.makeText(Video.this, R.string.str_No_SdCard).show();
				}
			}

		}
	}

	/**
	 * 抓拍预置点
	 */
	private class CapturePostionAsyncTask extends AsyncTask<Integer, Integer, Integer>
	{

		private DevInfo		devInfo;
		private ImageView	postionView;
		private File		postionFile;
		private String		FileName;

		public CapturePostionAsyncTask(DevInfo devInfo, ImageView postionView, File postionFile)
		{
			this.devInfo = devInfo;
			this.postionView = postionView;
			this.postionFile = postionFile;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Integer doInBackground(Integer... params)
		{
			// Writes the frame to the preset file and sends it to capturePostionHandler to replace
			// the button image. The result codes are the same as CaptureAsyncTask. PNG is
			// lossless, so the quality value has no effect.
			DevId = devInfo.getDevId();
			int V = 0;
			try
			{

				int index = devInfo.getIndex();
				int width = FrameWidth[index];
				int height = FrameHeight[index];
				byte rebuff[] = new byte[width * height * 3];

				ServiceCall.Capture(mPixelBuffer[index].array(), rebuff, width, height);
				VideoBit[index] = Bitmap.createBitmap(width, height, Config.RGB_565);
				VideoBit[index].copyPixelsFromBuffer(ByteBuffer.wrap(rebuff));
				Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit[index]);
				// 写入存储器
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{

					System.out.println(postionFile + "");
					FileOutputStream fos = new FileOutputStream(postionFile);
					try
					{
						if (VideoBitmap.compress(Bitmap.CompressFormat.PNG, 1, fos))
						{
							fos.flush();
							fos.close();

							Message mMessage = Message.obtain();
							mMessage.obj = VideoBitmap;
							mMessage.arg1 = postionView.getId();
							capturePostionHandler.sendMessage(mMessage);

						}
						else
						{
							V = 1;
						}
					}
					finally
					{
						fos.close();
					}
					fileName = null;
				}
				else
				{
					V = 2;
				}

			}
			catch (Exception ex)
			{
				V = 1;
				ex.printStackTrace();
			}
			finally
			{
				System.gc();
			}
			return V;

		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (result.intValue() == 1)
			{
				xToast.makeText(Video.this, R.string.str_Player_Capture_Error).show();
			}
			else
			{
				if (result.intValue() == 2)
				{
					xToast.makeText(Video.this, R.string.str_No_SdCard).show();
				}
			}

		}
	}

	// ---------------------------callControl---------------------------//
	private class CallControlAsyncTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Sets LastDirection to 0 for the duration of one swipe step. When the start command
		 * returns 0, the arrow is shown, the task waits 1 s, hides the arrow and sends stop. The
		 * step then releases LastDirection again.
		 */
		protected String doInBackground(Integer... params)
		{
			if (params != null && params.length > 0)
			{
				int Direction = params[0];
				if (mDevInfo != null)
				{
					if (Direction > 0)
					{
						LastDirection = 0;

						if (IsOnline)
						{
							int h = ServiceCall.ControlPTZA(mDevInfo.getDevId(), Direction, mDevInfo.getChannel());
							if (h == 0)
							{
								try
								{
									pat = new PtzArrowAsyncTask();
									pat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Direction);
									Thread.sleep(1000);
									pat = new PtzArrowAsyncTask();
									pat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Direction);
									ServiceCall.ControlPTZA(mDevInfo.getDevId(), 0, mDevInfo.getChannel());
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
								}
							}
						}
						else
						{
							int h = ServiceCall.ControlPTZALan(mDevInfo.getHkid(), Direction, mDevInfo.getChannel());
							if (h == 0)
							{
								try
								{
									pat = new PtzArrowAsyncTask();
									pat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Direction);
									Thread.sleep(1000);
									pat = new PtzArrowAsyncTask();
									pat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Direction);
									ServiceCall.ControlPTZALan(mDevInfo.getHkid(), 0, mDevInfo.getChannel());
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
								}
							}
						}
						LastDirection = -1;
					}
					else
					{
						// Direction 0 or below sends the stop command over the WAN path.
						ServiceCall.ControlPTZA(mDevInfo.getDevId(), 0, mDevInfo.getChannel());
					}
				}
			}
			return null;
		}
	}

	class PtzArrowAsyncTask extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Returns the direction unchanged so that onPostExecute can toggle the arrow on the main
		 * thread.
		 */
		protected Integer doInBackground(Integer... params)
		{
			int Direction = params[0];
			return Direction;
		}

		protected void onPostExecute(Integer result)
		{
			showPtzArrow(result);
		}
	}

	private void showPtzArrow(int Direction)
	{
		// Toggles the arrow image for codes 1 to 4. The control task calls it twice per step, so
		// the arrow shows for about one second.
		switch (Direction)
		{
		case 1:
		{
			if (findViewById(R.id.BtnPTZ_Left_B).getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.BtnPTZ_Left_B).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.BtnPTZ_Left_B).setVisibility(View.VISIBLE);
			}
			break;
		}
		case 2:
		{
			if (findViewById(R.id.BtnPTZ_Right_B).getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.BtnPTZ_Right_B).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.BtnPTZ_Right_B).setVisibility(View.VISIBLE);
			}
			break;
		}
		case 3:
		{
			if (findViewById(R.id.BtnPTZ_Up_B).getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.BtnPTZ_Up_B).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.BtnPTZ_Up_B).setVisibility(View.VISIBLE);
			}
			break;
		}
		case 4:
		{
			if (findViewById(R.id.BtnPTZ_Down_B).getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.BtnPTZ_Down_B).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.BtnPTZ_Down_B).setVisibility(View.VISIBLE);
			}
			break;
		}
		}
	}

	/**
	 * 禁用PTZ功能
	 */
	private void disabledPTZ()
	{
		// Paints the arrows and the auto-scan button with their inactive images.
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Left).setBackgroundResource(R.drawable.ptz_left_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Right).setBackgroundResource(R.drawable.ptz_right_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Up).setBackgroundResource(R.drawable.ptz_up_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Down).setBackgroundResource(R.drawable.ptz_down_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Auto).setBackgroundResource(R.drawable.auto_scan_s);

	}

	/**
	 * 隐藏设备列表
	 */
	private void HideDevList()
	{
		// Toggles the device list and plays the matching enter or exit animation.
		if (DevListView.getVisibility() == View.GONE)
		{
			DevListView.setVisibility(View.VISIBLE);
			DevListAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_devlist_enter);
		}
		else
		{
			DevListView.setVisibility(View.GONE);
			DevListAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_devlist_exit);
		}
		DevListView.startAnimation(DevListAnimation);
	}

	// -----------------------Audio-----------------//
	private class CallAudioAsyncTask extends AsyncTask<Integer, Integer, String>
	{

		@Override
		protected void onPostExecute(String result)
		{
			// Closes the progress dialog when the audio call finishes.
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}

		protected String doInBackground(Integer... params)
		{
			try
			{

				// Parameter 1 closes the current audio first and waits 1 s before the new listen
				// request.
				if (params != null && params.length > 0 && params[0] == 1)
				{
					if (IsOnline == true)
					{
						ServiceCall.CloseAudio();
					}
					else
					{
						ServiceCall.CloseAudioLan();
					}
					Thread.sleep(1000);
				}

				if (IsOnline == true)
				{
					if (mDevInfo != null)
					{
						if (ServiceCall != null)
						{
							System.out.println("Call Audio " + mDevInfo.getDevId() + "##########");
							ServiceCall.CallAudioListen(mDevInfo.getDevId(), mDevInfo.getAudioType());
						}
					}
				}
				else
				{
					if (mDevInfo != null)
					{
						if (ServiceCall != null)
						{
							ServiceCall.CallAudioListenLan(mDevInfo.getHkid(), mDevInfo.getAudioType());
						}
					}

				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return "";
		}

		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	/**
	 * 音频监听
	 */
	private void CallAudioNow()
	{
		String VideoCallingText = null;
		// An empty audio type means the device has no audio: a toast is shown and nothing is
		// called. The first request runs without closing first. Later requests pass 1 so the
		// previous session is closed before the new one starts.
		if (DevAudioType == null || DevAudioType.trim().length() == 0)
		{
			xToast.makeText(getApplicationContext(), R.string.str_Audio_Calling5).show();
			return;
		}

		if (TerminalFromList != null)
		{
			VideoCallingText = getResources().getString(R.string.str_Audio_Calling);
			VideoCallingText = String.format(VideoCallingText, mDevInfo.getName());
		}
		else
		{
			if (TerminalLanFromList != null)
			{
				VideoCallingText = getResources().getString(R.string.str_Audio_Calling);
				VideoCallingText = String.format(VideoCallingText, mDevInfo.getName());
			}
			else
			{
				VideoCallingText = getResources().getString(R.string.str_Audio_Calling2);
			}
		}
		xToast.makeText(getApplicationContext(), VideoCallingText).show();

		if (caat == null)
		{
			caat = new CallAudioAsyncTask();
			caat.execute();
		}
		else
		{
			caat = new CallAudioAsyncTask();
			caat.execute(1);
		}

	}

	private void CloseAudioNow(String devId)
	{
		if (IsOnline)
		{
			ServiceCall.CloseAudio();
		}
		else
		{
			ServiceCall.CloseAudioLan();
		}
	}

	private class CallAudioSayAsyncTask extends AsyncTask<Integer, Integer, String>
	{

		protected void onPostExecute(String result)
		{
		}

		protected String doInBackground(Integer... params)
		{
			try
			{
				// Parameter 1 closes the current talk session and waits 1 s. Online talk uses the
				// screen's DevId and audio type and needs TerminalFromList. The LAN path uses
				// mDevInfo.
				if (params != null && params.length > 0 && params[0] == 1)
				{
					if (IsOnline == true)
					{
						ServiceCall.CloseAudioSay();
					}
					else
					{
						ServiceCall.CloseAudioSayLan();
					}
					Thread.sleep(1000);
				}

				if (IsOnline == true)
				{
					if (TerminalFromList != null)
					{
						if (ServiceCall != null)
						{
							ServiceCall.CallAudioSay(DevId, DevAudioType);
						}
					}
				}
				else
				{
					if (mDevInfo != null)
					{
						ServiceCall.CallAudioSayLan(mDevInfo.getHkid(), mDevInfo.getAudioType());
					}
				}

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return "";
		}

		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	/**
	 * 语音对讲
	 */
	private void CallAudioSayNow()
	{
		String VideoCallingText = null;

		// Same rules as CallAudioNow, applied to the talk session.
		if (DevAudioType == null || DevAudioType.trim().length() == 0)
		{
			xToast.makeText(getApplicationContext(), R.string.str_Audio_Calling5).show();
			return;
		}

		if (TerminalFromList != null)
		{
			VideoCallingText = getResources().getString(R.string.str_Audio_Calling);
			VideoCallingText = String.format(VideoCallingText, mDevInfo.getName());
		}
		else
		{
			if (TerminalLanFromList != null)
			{
				VideoCallingText = getResources().getString(R.string.str_Audio_Calling);
				VideoCallingText = String.format(VideoCallingText, mDevInfo.getName());
			}
			else
			{
				VideoCallingText = getResources().getString(R.string.str_Audio_Calling2);
			}
		}
		xToast.makeText(getApplicationContext(), VideoCallingText).show();
		// 语音
		if (casat == null)
		{
			casat = new CallAudioSayAsyncTask();
			casat.execute();
		}
		else
		{
			casat = new CallAudioSayAsyncTask();
			casat.execute(1);
		}
	}

	private void CloseAudioSayNow()
	{
		if (IsOnline)
		{
			ServiceCall.CloseAudioSay();
		}
		else
		{
			ServiceCall.CloseAudioSayLan();
		}
	}

	// 录像
	private boolean StartRecord()
	{
		String audioType = mDevInfo.getAudioType();
		String videoType = mDevInfo.getType();
		int m_audioType = 3;
		int m_videoType = 0;

		int width = FrameWidth[mDevInfo.getIndex()];
		int height = FrameHeight[mDevInfo.getIndex()];
		recordIndex = mDevInfo.getIndex();
		DevId = mDevInfo.getDevId();
		// Toggles recording. Stopping resets the recording key-frame gate so the next recording
		// starts on a key frame. Starting sets up an AVI file with the window's current frame
		// size.
		if (ServiceCall.isAviRecord())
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

				// MJPEG video maps to type 1 and anything else to 0. G711 audio maps to 4 and
				// anything else to 3. The file goes to the record directory under today's date as
				// "<DevId>.HH.mm.ss.avi".
				if (videoType.equals("MJPEG"))
				{
					m_videoType = 1;
				}
				else
				{
					m_videoType = 0;
				}

				if (audioType.equals("G711"))
				{
					m_audioType = 4;
				}
				else
				{
					m_audioType = 3;
				}

				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				String month = sf.format(new Date());
				String filePath = Global.GetRecordVideoFilePath() + month;

				x.Studio.Kernel.Global.CheckDir(filePath);
				String fileName = DevId + "." + new SimpleDateFormat("HH.mm.ss").format(new Date()) + ".avi";
				System.out.println(m_videoType + " " + m_audioType + " " + width + " " + height);
				System.out.println(ServiceCall.initAviRecord(m_videoType, 15, width, height, m_audioType, filePath, fileName));

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
			// Recording is turned on once the recorder has been set up without an exception.
			ServiceCall.setAviRecord(true);
		}
		return ServiceCall.isAviRecord();
	}

	private void HideControlBar()
	{
		// Toggles the bars: the portrait or landscape control bar, whichever matches IsLandScape,
		// together with the info bar, each with its enter or exit animation.
		if (IsHideBar)
		{
			IsHideBar = false;
			IsHideUIOfUpdateUIOfControlBar = true;

			ConbarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_controlbar_enter);
			InfoBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_infobar_enter);
			if (!IsLandScape)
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
			ConbarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_controlbar_exit);
			InfoBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_infobar_exit);
			if (!IsLandScape)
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

	// -------------Service-----------//

	private List getDevice()
	{
		// Online lists only groups whose online state is true, while devCount counts every group.
		// LAN lists every terminal with its HKID. List and devList are filled in the same order.
		if (IsOnline == true)
		{
			List<TerminalGroup> onlineList = ServiceCall.GetOnlineTerminalCache();
			List = new ArrayList<DevInfo>();
			devCount = onlineList.size();
			devList = new ArrayList();
			for (int i = 0; i < onlineList.size(); i++)
			{
				if (onlineList.get(i).getGroup().getOnlineState() == true)
				{
					DevInfo devInfo = new DevInfo();
					devInfo.setDevId(onlineList.get(i).getGroup().getDevId());
					devInfo.setType(onlineList.get(i).getGroup().getTypeStringForCall());
					devInfo.setChannel(onlineList.get(i).getGroup().getChannel());
					devInfo.setAudioType(onlineList.get(i).getGroup().getAudioType());
					devInfo.setName(onlineList.get(i).getGroup().getName());

					List.add(devInfo);
					devList.add(devInfo.getName());
				}
			}
		}
		else
		{
			List<TerminalLan> LanList = ServiceCall.GetLanTerminalCache();
			List = new ArrayList<DevInfo>();
			devCount = LanList.size();
			devList = new ArrayList();

			for (int i = 0; i < LanList.size(); i++)
			{
				DevInfo devInfo = new DevInfo();
				devInfo.setDevId(LanList.get(i).Id);
				devInfo.setHkid(LanList.get(i).HKID);
				devInfo.setType(LanList.get(i).videoType);
				devInfo.setChannel(LanList.get(i).getChannel());
				devInfo.setAudioType(LanList.get(i).getAudioType());
				devInfo.setName(LanList.get(i).Name);

				List.add(devInfo);
				devList.add(devInfo.getName());
			}
		}
		return devList;
	}

	// get Event
	@Override
	public void onSwipeOnDisplay(DisplayView display, int direction)
	{
		// Swipe directions 0, 1, 2 and 3 become codes 4, 3, 2 and 1 (Down, Up, Right, Left). Any
		// other direction gives 0, which makes the control task send stop.
		int dir = 0;
		switch (direction)
		{
		case 0:
		{
			dir = 4;
			break;
		}
		case 1:
		{
			dir = 3;
			break;
		}
		case 2:
		{
			dir = 2;
			break;
		}
		case 3:
		{
			dir = 1;
			break;
		}
		}
		if(isPermission == true)
		{
			Control(dir);
		}else
		{
			xToast.makeText(getApplicationContext(), R.string.str_video_permission).show();
		}

	}

	@Override
	public void onTouchStart()
	{
		// Touching a window makes its device current and refreshes its info. An occupied window
		// turns the return button into "close this window". An empty window opens or closes the
		// device list and restores the exit-dialog button.
		if (IsLandScape)
		{
			UpdateUIOfControlBar();
		}

		UpdateUIOfHidenAllControlBar();
		mDevInfo = (DevInfo) _displayManager.currentDisplay().userData();
		if (mDevInfo != null)
		{
			tvName.setText(mDevInfo.getName());
			DevId = mDevInfo.getDevId();
			HKID = mDevInfo.getHkid();

			if (IsOnline == true)
			{
				ServiceCall.GetWanDevInfo(DevId, 0);
			}
			else
			{
				ServiceCall.GetLanDevInfo(HKID, DevId, 0);
			}

			// The record button is re-enabled for MJPEG devices, or when no recording is running.
			if (mDevInfo.getType().equals("MJPEG"))
			{
				findViewById(R.id.BtnControlVideo).setBackgroundResource(R.drawable.fs_player_record_s);
				findViewById(R.id.BtnControlVideo).setEnabled(true);
			}
			else
			{
				if (!ServiceCall.isAviRecord())
				{
					findViewById(R.id.BtnControlVideo).setBackgroundResource(R.drawable.fs_player_record_s);
					findViewById(R.id.BtnControlVideo).setEnabled(true);
				}
			}
			ReturnBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_close));
			ReturnBtn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					closeVideo(1);
					tvName.setText("");
				}
			});
		}
		else
		{
			if (!IsReplay)
			{
				HideDevList();
			}
			ReturnBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
			ReturnBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					ShowCloseDialog();
				}
			});
		}
	}

	@Override
	public void onSelectionChanged(DisplayView fromDisplay, DisplayView toDisplay)
	{
		// Only logs. Window selection is handled in onTouchStart.
		System.out.println("onSelectionChanged...........");
	}

	// 设置显示模式 设置播放通道个数
	private void initDefaultView()
	{
		// Exclusive mode is turned on in both branches, so the first layout press leaves it.
		_displayManager.setLayout(4);
		if (devCount == 1 || IsReplay)
		{
			_displayManager.setExclusive(true);
			_standardLayout = 1;
		}
		else
		{
			_displayManager.setExclusive(true);
			_standardLayout = 1;
		}
	}

	// 自动更新登陆密码
	private void showUpdatePwdTipDialog()
	{
		// The dialog is built once at full screen width. Confirm sends the password, resets the
		// timeout and waits for SetAccessCallback to place the call again. Cancel closes every
		// window and finishes the screen.
		if (updatePwdDialog == null)
		{
			updatePwdDialog = new Dialog(this, R.style.dialog);
			View layout = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_update_pwd, null);
			WindowManager.LayoutParams lp = updatePwdDialog.getWindow().getAttributes();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			lp.width = screenWidth; // 布局宽度调整

			updatePwdDialog.setContentView(layout);
			updatePwdDialog.setCanceledOnTouchOutside(true);
			updatePwdDialog.getWindow().setAttributes(lp);

			// 获取控件
			final EditText e = (EditText) updatePwdDialog.getWindow().findViewById(R.id.pwd_edit);
			Button updateTipBtn = (Button) updatePwdDialog.getWindow().findViewById(R.id.updatetip_btn_1);
			updateTipBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					System.out.println(DevId);
					// An empty password shows a toast and keeps the dialog open.
					if (e.getText().toString().length() == 0)
					{
						xToast.makeText(Video.this, R.string.str_accesspassword_empty).show();
					}
					else
					{
						ServiceCall.SetAccessPwd(DevId, e.getText().toString(), 3, 0);
						timeOutCount = 30;
						updatePwdDialog.dismiss();
					}
				}
			});

			Button updateTipBtn1 = (Button) updatePwdDialog.getWindow().findViewById(R.id.updatetip_btn_2);
			updateTipBtn1.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					updatePwdDialog.dismiss();
					closeVideo(0);
				}
			});
		}
		updatePwdDialog.show();

	}

	/**
	 * Recording key-frame gate. It is set by a key frame in GetDataCallback and reset when
	 * recording stops.
	 */
	int	gIfream		= 0;
	

	class SeekBarListener implements SeekBar.OnSeekBarChangeListener
	{
		int	flag;

		public SeekBarListener(int flag)
		{
			this.flag = flag;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// A progress of 0 is raised to 1, for example 0 sends 1. Only this bar's own setting
			// is sent: flag 1 sends 50, flag 2 sends 53, flag 3 sends 52.
			int brilevel = brightnessSeekBar.getProgress();
			if (brilevel == 0)
				brilevel = 1;
			int satlevel = satSeekBar.getProgress();
			if (satlevel == 0)
				satlevel = 1;
			int conlevel = conSeekBar.getProgress();
			if (conlevel == 0)
				conlevel = 1;
			switch (flag)
			{
			case 1:
				setVideoLevel(50, brilevel);
				break;
			case 2:
				setVideoLevel(53, satlevel);
				break;
			case 3:
				setVideoLevel(52, conlevel);
				break;
			}

		}

	}

	// 显示视频比特率
	private TextView	rateView;
	/**
	 * Gates PTZ movement, cruise and mirroring. When false, a permission toast is shown instead.
	 */
	boolean		isPermission	= true;

	private Handler			timeOutHandler		= new Handler()
												{
													@Override
													public void handleMessage(Message msg)
													{
														switch (msg.what)
														{
														case 1:
														{
															// Counts down from 30 once per second. On the tick
															// after it reaches 0 it closes every window, resets
															// the count and shows a network error. That is about
															// 31 seconds without a stream.
															if (timeOutCount > 0)
															{
																timeOutCount--;
																System.out.println("...." + timeOutCount);
															}
															else
															{
																isTimOut = true;
																closeVideo(0);
																timeOutCount = 30;
																xToast.makeText(Video.this, R.string.str_Net_Error).show();
															}
														}
														}
														super.handleMessage(msg);
													}
												};
	boolean						isTimOut			= false;

	class myThread implements Runnable
	{
		public void run()
		{
			// Posts a rate refresh every 5 seconds until UnexpectedlyStop clears showRate.
			while (showRate)
			{
				Message message = new Message();
				message.what = 1;
				showRateHandler.sendMessage(message);
				try
				{
					Thread.sleep(5 * 1000);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	class showshowPtzArrowThread extends Thread
	{
		@Override
		public void run()
		{

		}
	}

	class timeOutThread implements Runnable
	{
		public void run()
		{
			// Ticks once a second until isTimOut is set by InitPlayer, onStop or a shutdown.
			while (!isTimOut)
			{
				Message message = new Message();
				message.what = 1;
				timeOutHandler.sendMessage(message);
				try
				{
					Thread.sleep(1 * 1000);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * 长按监听
	 */
	private class OnLongPostionClickListener implements OnLongClickListener
	{

		@Override
		public boolean onLongClick(View v)
		{
			// The menu list is set up once. Each long press installs a new item listener bound to
			// the pressed preset button.
			if (postionMenuListView == null)
			{
				postionMenuListView = (ListView) findViewById(R.id.list_postion);
				postopnItemListApadter = new xRightMenuAdapter(Video.this, getPostionMenuItem());
				postionMenuListView.setAdapter(postopnItemListApadter);
			}
			postionMenuListView.setOnItemClickListener(new OnItemPostionClickListenerImpl(v));
			postionMenuListView.setVisibility(View.VISIBLE);
			return true;
		}
	}

	private class OnItemPostionClickListenerImpl implements AdapterView.OnItemClickListener
	{

		View	v;

		public OnItemPostionClickListenerImpl(View v)
		{
			this.v = v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion, long id)
		{
			// Hides the menu, then runs delete for position 0 or replace for 1. Position 2 only
			// closes the menu.
			postionMenuListView.setVisibility(View.GONE);
			switch (postion)
			{
			case 0:
				deletePostion(v);
				break;
			case 1:
				replacePostion(v);
				break;
			case 2:
				break;
			}

		}

	}
	
}
