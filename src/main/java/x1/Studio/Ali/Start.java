/*
 * Login screen: it pre-fills the name and password from the default Account, offers recorded
 * accounts in a context menu, and fills the stored password whenever the typed name matches a
 * recorded one. A QR scan comes back through onActivityResult, which swaps in the result intent;
 * Android calls that before onResume, so Analyze then parses the scanned URI. Analyze can also log
 * in straight away, set the sub-account preference or schedule showAd. LoginNow is the single
 * exit: it saves the credentials, starts Splash and finishes this activity. NameList is shared by
 * the menu, ReSet and Del, and is reloaded after every deletion.
 */
package x1.Studio.Ali;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zm.app.zxing.MipcaActivityCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.VideoConfig.AddUser;
import x1.Studio.Core.Account;
import x1.Studio.Core.MuteType;
import x1.Studio.Core.NetType;
import x1.Studio.Core.Plugin.Manager;
import x1.Studio.Core.ShakeType;
import x1.activity.BaseActivity;
import x1.oem.UI.List.Menu.ContextMenuWD;
import x1.oem.UI.xButton;
import x1.oem.UI.xToast;
import x1.oem.UI.xUpdateDialog;

public class Start extends BaseActivity {
	public static final String DataTransportKEY = "IsNeedStartupView";

	private Button BottomBtnLan;
	private Button BottomBtnInternet;
	private Button BottomBtnEvent;
	private Button BottomBtnFile;
	private Button BottomBtnInfo;
	private Button BottomBtnInfoNew;
	private TextView backLan;
	private ImageButton recordBtn;
	private EditText tbUserName;

	private ContextMenuWD xContextMenu;
	private EditText tbPassword;
	private CheckBox cbShowPwd;
	private List<xButton> btnList;

	private SharedPreferences pushSwichFlag = null;
	ArrayList<String> NameList;
	/**
	 * Holds the id of the last row picked in the recorded-account menu; it stays -1 until a row is
	 * chosen.
	 */
	private int itemSelected = -1;
    private xButton xbutton = new xButton();
	private List<xButton> buttonList = new ArrayList<xButton>();

	private int HeightPixels = -1;
	private Manager PluginManager;
	private boolean IsPressExit = false;
	private boolean IsSysConfigMenu = false;
	private boolean IsStartuped = true;
	private boolean IsFirst = true;
	private SharedPreferences soundwifiFlag = null;
	private SharedPreferences IsSubAccount = null;
	long touchTime = 0L;
												
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_n);

		// The "IsSubPre" flag in these preferences is written by Analyze from the first character
		// of a scan result.
		IsSubAccount = getSharedPreferences("SubAccountFlag", MODE_PRIVATE);
		
		// Defaults to true when the launching intent has no "isfirst" extra.
		IsFirst = getIntent().getBooleanExtra("isfirst", true);
		
		tbUserName = (EditText) this.findViewById(R.id.login_edit_account);
		tbPassword = (EditText) this.findViewById(R.id.login_edit_pwd);
		cbShowPwd = (CheckBox) this.findViewById(R.id.login_cb_openvibra);
		Button btn = (Button) this.findViewById(R.id.start_btn_login);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginNow();			}
		});
		ImageButton scanBtn = (ImageButton) this
				.findViewById(R.id.start_btn_scan);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowSysScanView();			}
		});
		Button regBtn = (Button) this.findViewById(R.id.start_btn_register);
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRegister();
			}
		});
		backLan = (TextView)this.findViewById(R.id.back_lan);
		backLan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores false through NetType before LoginNow reads the flag back with Get, so
				// the login runs whichever branch that stored value selects.
				new NetType().Set(Start.this, false);
				LoginNow();
			}
		});
		btnList = new ArrayList<xButton>();
		recordBtn = (ImageButton)this.findViewById(R.id.login_btn_record);
		recordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowRecordedContextMenu();
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		HeightPixels = dm.heightPixels;
		// The fields are filled here, before the TextWatcher is attached below, so ReSet does not
		// run and the pre-filled password is kept.
		Account UserInfo = (new Account(this.getApplicationContext())).GetDefault();
		if (tbUserName != null) {
			tbUserName.setText(UserInfo.getUserName());
		}
		if (tbPassword != null) {
			tbPassword.setText(UserInfo.getPassWord());
		}

		NameList = UserInfo.GetNameList();
		cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tbPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					tbPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		tbUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit of the name, and ReSet always overwrites the password field:
				// with the stored password when the name matches, with an empty string otherwise.
				ReSet(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				IsPressExit = false;
			}
		});
		soundwifiFlag = getSharedPreferences("soundwifi",MODE_PRIVATE);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	public void goForgot(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(Start.this, ForgotPwd.class);
		startActivity(intent);
		
	}

	/**
	 * Both prefixes are accepted; the leading "1" form is the one Analyze treats as a sub-account
	 * scan.
	 */
	private boolean isPrivateURI(final String URI) {
		boolean result = false;
		if (null != URI) {
			if (URI.startsWith("p2p://dev/") || URI.startsWith("1p2p://dev/")){
				result = true;
			}
		}
		return result;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. After a scan, setIntent has already replaced this intent with the
		// scanner's result.
		Intent intent = getIntent();
		Analyze(intent);
	}

	private void Analyze(Intent intent) {
		if (null != intent) {
			// When this extra is true, the scan and ad handling is skipped and the login starts
			// with whatever the fields hold.
			boolean Tag = intent.getBooleanExtra("login@app.example", false);
			if (Tag) {
				LoginNow();
			} else {
				final NetType NetType = new NetType(this);
				NetType.Set(this, true);

				Bundle Data = intent.getExtras();
				String dataString = null;
				if (Data != null) {
					dataString = Data.getString("result");
				}
				// "result" is the key under which the scanner's text arrives.
				if (dataString != null) {// 扫描登录
					if (dataString.startsWith("1")) {
						IsSubAccount.edit().putBoolean("IsSubPre", true).commit();
					} else {
						IsSubAccount.edit().putBoolean("IsSubPre", false).commit();
					}										
					if (isPrivateURI(dataString)) {
						final Uri inputUri = Uri.parse(dataString);
						final String Name = inputUri
								.getQueryParameter("u");
						final String Password = inputUri
								.getQueryParameter("p");

						if (IsNeedAutoSetUserInfo(Name, Password)) {													
							LoginNow();
						} else {
							final xToast Toast = xToast
									.makeText(
											this,
											R.string.str_UserName_And_PassWord_No_Empty);
							Toast.show();
						}
					}
				} else {
					// Only an intent with no extras at all schedules showAd, 100 ms later on the
					// main thread.
					boolean Tag1 = (Data == null) ? true : false;
					if (Tag1) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showAd();
							}
						}, 100);
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Fills the fields as a side effect, and only when both values are non-null and non-empty
	 * after trimming. The name is set first because that fires ReSet, which rewrites the password
	 * field; the scanned password then overwrites that result.
	 */
	private boolean IsNeedAutoSetUserInfo(final String Name, final String Password) {
		boolean result = false;
		if (null != Name && null != Password) {
			final String TrimName = Name.trim();
			final String TrimPassword = Password.trim();
			if (TrimName.length() > 0 && TrimPassword.length() > 0) {
				tbUserName.setText(TrimName);
				tbPassword.setText(TrimPassword);
				result = true;
			}
		}
		return result;
	}

	/**
	 * The menu is built once and kept, but its items are reloaded from NameList on every show so
	 * deletions are reflected.
	 */
	private void ShowRecordedContextMenu() {
		IsPressExit = false;
		if (null != NameList) {
			if (NameList.size() > 0) {
				if (null == xContextMenu) {
					xContextMenu = new ContextMenuWD(this,
							findViewById(R.id.mainView));
					xContextMenu.setTitle(getResources().getString(
							R.string.str_RecordedUsrInfo_Title));
					xContextMenu
							.SetOnItemClickListener(new ContextMenuWD.OnItemClickListener() {
								@Override
								public void onItemClick(int position, long id) {								
									// Uses the row id rather than the position to index NameList.
									itemSelected = (int) id;
									Get(NameList.get(itemSelected));
								}

								@Override
								public void onItemDeleteClick(int position) {
									
									// The menu is rebuilt only when the stored account was
									// actually deleted.
									if (Del(NameList
											.get(position))) {
										RestRecordedContextMenuData();
									}
								}
							});
				}
				xContextMenu.SetItem(NameList);
                xContextMenu.Show();
			} else {
				xToast Toast = xToast.makeText(this,
						R.string.str_RecordedUsrInfo_NoOne);
				Toast.show();
			}
		} else {
			xToast Toast = xToast.makeText(this,
					R.string.str_RecordedUsrInfo_NoOne);
			Toast.show();
		}
	}
	/**
	 * Reloads names from storage. An empty list closes the menu and shows the "no recorded user"
	 * toast; otherwise the open menu is refreshed in place.
	 */
	private void RestRecordedContextMenuData() {
		NameList = new Account().GetNameList(getApplicationContext());
		if (NameList.size() == 0) {
			if (null != xContextMenu) {
				if (xContextMenu.isShowing()) {
					xContextMenu.dismiss();
				}
			}
			xToast Toast = xToast.makeText(this,
					R.string.str_RecordedUsrInfo_NoOne);
			Toast.show();
		} else {			
			xContextMenu.SetItem(NameList);
			xContextMenu.UpdateSubListView();
		}
	}
	private void goRegister() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(this, AddUser.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every call resets mute to false and shake to true before branching, whether or not the login
	 * proceeds.
	 */
	private void LoginNow() {
		final NetType Type = new NetType();
		final boolean NetType = Type.Get(this);
		new MuteType().Set(this, false);
		new ShakeType().Set(this, true);
		
		// The online branch needs a non-empty trimmed name and password, saves them as an Account
		// and hands them to Splash. The offline branch passes only IsOnline. Both branches finish
		// this activity.
		if (NetType) {
			final String Name = tbUserName.getText().toString().trim();
			final String Word = tbPassword.getText().toString().trim();
			if (Name.length() > 0 && Word.length() > 0) {
				new Account(Name, Word).Save(this, true, true);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, Splash.class);
				intent.putExtra("Name", Name);
				intent.putExtra("Word", Word);
				intent.putExtra("IsOnline", NetType);
				startActivity(intent);
				finish();
			} else {
				xToast Toast = xToast.makeText(this,
						R.string.str_UserName_And_PassWord_No_Empty);
				Toast.show();
			}
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, Splash.class);
			intent.putExtra("IsOnline", NetType);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Matched in onActivityResult so that only the scanner's result replaces the activity intent.
	 */
	private int REQUEST_CODE = 20140510;

		private void ShowSysScanView() {
		Intent intent = new Intent();
		intent.setClass(Start.this, MipcaActivityCapture.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan leaves the current intent unchanged, so onResume repeats the previous
		// Analyze path.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE) {
					setIntent(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success, NameList is refreshed from the same Account, and the fields are cleared if the
	 * deleted name is the one currently typed.
	 */
	private boolean Del(String Name) {
		boolean result = false;
		final Account account = new Account(this);
		result = account.Del(Name);
		if (result) {
			NameList = account.GetNameList();
			final String UserName = tbUserName.getText().toString().trim();
			if (UserName.equals(Name)) {
				tbUserName.setText("");
				tbPassword.setText("");
			}
		}
		return result;
	}
	
	/**
	 * Posts message 2 so the version check starts from the handler below.
	 */
	private void checkUpdate() {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				final String packgeName = getPackageName();
				// The update check runs only when the package name equals "x.p2p.cam".
				if(packgeName.equals("x.p2p.cam") || packgeName.equals("x.p2p.cam")) {
					new Thread(new Runnable() {
							
						@Override
						public void run() {
							// Preparing a Looper on the worker thread gives the dialog code
							// created inside run a looper to use; Looper.loop then keeps this
							// thread running.
							Looper.prepare();

							boolean result = Update.getServerVerCode(getApplicationContext());
							if (result) {
								int vercode = Update.getVerCode(Start.this,
										packgeName);
								// A server version code above the installed one opens the update
								// dialog and swaps the plain info button for the "new" one.
								if (Update.newVerCode > vercode) {
									doNewVersionUpdate();
									findViewById(R.id.btn_Info_new)
											.setVisibility(View.VISIBLE);
									findViewById(R.id.btn_Info).setVisibility(
											View.GONE);
								}
							}
							Looper.loop();
						}
					}).start();
				}
			}
		}
	};

	private void doNewVersionUpdate() {
		Update.isUpdate = true;
		Dialog dialog = new xUpdateDialog(this, R.style.MyDialog);
		dialog.show();
	}

	/**
	 * Setting the name first fires ReSet, which already fills the password for a recorded name;
	 * the next line then sets it from this same stored account.
	 */
	private void Get(String Name) {
		Account User = (new Account(this)).Get(Name);
		tbUserName.setText(User.getUserName());
		tbPassword.setText(User.getPassWord());
	}

	// Fills in the stored password when the typed name matches a recorded account.
	private void ReSet(String Name) {
		if (null != Name) {
			final String TrimUserName = Name.trim();
			boolean IsExit = false;
			// Example: with NameList ["alice"], typing " alice " trims to a match and loads the
			// stored password, while "ali" matches nothing and clears the field.
			if (TrimUserName.length() > 0 && null != NameList) {
				int Len = NameList.size();
				for (int i = 0; i < Len; ++i) {
					String name = NameList.get(i);
					if (name.equals(TrimUserName)) {
						IsExit = true;
						break;
					}
				}
			}
			if (IsExit) {
				Account User = (new Account(this)).Get(TrimUserName);
				tbPassword.setText(User.getPassWord());
			} else {
				tbPassword.setText("");
			}
		}
	}
	
	/**
	 * Downloads "startup.png" from the Update.UPDATE_VER base on a new thread and re-encodes it as
	 * PNG at quality 100 into the file "startup" under Global.root. A failed decode leaves bmp
	 * null, so the compress call throws and the catch ends the attempt.
	 */
	private void downLoadStartupImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(Update.UPDATE_VER + "startup.png");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream inputStream = conn.getInputStream();
					Bitmap bmp = BitmapFactory.decodeStream(inputStream);
					FileOutputStream fos = new FileOutputStream(new File(
							Global.root, "startup"));
					try {
						// The stream is flushed only when compress reports success; the finally
						// block closes it in every case.
						if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
							fos.flush();
						}
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void showAd() {
	}
	
}
