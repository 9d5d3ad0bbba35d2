/*
 * Lets the user pick one of four alarm types and keeps the choice in the "alarmtype" integer of
 * the TypeSwitchFlag preferences. Each row click writes that row's code, 1 to 4 in layout order,
 * and showHook then re-reads the value so that only the chosen row shows a check mark.
 */
package x1.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import x.bailing.alarm.R;

/**
 * 铃声类型设置界面
 * 
 */
public class TypeSetting extends BaseActivity implements View.OnClickListener {
	private LinearLayout noneLayout;
	private LinearLayout audioLayout;
	private LinearLayout videoLayout;
	private LinearLayout vibrationLayout;
	private ImageView noneHook;		// 勾
	private ImageView audioHook;
	private ImageView videoHook;
	private ImageView vibrationHook;

	/**
	 * Opened in init before any click or showHook can read from it.
	 */
	private SharedPreferences TypeSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.type_setting);
		init();
	}

	private void init() {
		TypeSwitch = this.getSharedPreferences("TypeSwitchFlag",
				Context.MODE_PRIVATE);
		noneLayout = (LinearLayout) findViewById(R.id.type_none);
		audioLayout = (LinearLayout) findViewById(R.id.type_audio);
		videoLayout = (LinearLayout) findViewById(R.id.type_video);
		vibrationLayout = (LinearLayout) findViewById(R.id.type_vibration);

		noneHook = (ImageView) findViewById(R.id.none_hook);
		audioHook = (ImageView) findViewById(R.id.audio_hook);
		videoHook = (ImageView) findViewById(R.id.video_hook);
		vibrationHook = (ImageView) findViewById(R.id.vibration_hook);

		noneLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		vibrationLayout.setOnClickListener(this);

		showHook();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.type_none:
			// commit writes the value synchronously, so showHook below already sees the new
			// choice.
			TypeSwitch.edit().putInt("alarmtype", 1).commit();
			break;
		case R.id.type_audio:
			TypeSwitch.edit().putInt("alarmtype", 2).commit();
			break;
		case R.id.type_video:
			TypeSwitch.edit().putInt("alarmtype", 3).commit();
			break;
		case R.id.type_vibration:
			TypeSwitch.edit().putInt("alarmtype", 4).commit();
			break;
		// Clicks on other views change nothing but still refresh the marks.
		default:
			break;
		}
		showHook();
	}

	private void showHook() {
		// When nothing has been saved, 2 is used, so the audio row is checked by default.
		int alarmTypes = TypeSwitch.getInt("alarmtype", 2);

		switch (alarmTypes) {
		case 1:
			noneHook.setVisibility(View.VISIBLE);
			audioHook.setVisibility(View.INVISIBLE);
			videoHook.setVisibility(View.INVISIBLE);
			vibrationHook.setVisibility(View.INVISIBLE);
			break;
		case 2:
			noneHook.setVisibility(View.INVISIBLE);
			audioHook.setVisibility(View.VISIBLE);
			videoHook.setVisibility(View.INVISIBLE);
			vibrationHook.setVisibility(View.INVISIBLE);
			break;
		case 3:
			noneHook.setVisibility(View.INVISIBLE);
			audioHook.setVisibility(View.INVISIBLE);
			videoHook.setVisibility(View.VISIBLE);
			vibrationHook.setVisibility(View.INVISIBLE);
			break;
		case 4:
			noneHook.setVisibility(View.INVISIBLE);
			audioHook.setVisibility(View.INVISIBLE);
			videoHook.setVisibility(View.INVISIBLE);
			vibrationHook.setVisibility(View.VISIBLE);
			break;
		// A stored value outside 1 to 4 leaves the marks as the layout set them.
		default:
			break;
		}
	}

}
