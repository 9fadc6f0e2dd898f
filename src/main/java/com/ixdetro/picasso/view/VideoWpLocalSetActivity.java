/*
 * Shows one switch bound to the live wallpaper's sound flag in LwPrefUtil, reading the flag on
 * create and writing each change at once.
 */
package com.ixdetro.picasso.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.xiaoyong.ltbz.R;

/**
 * Settings of the live wallpaper: its sound.
 */
public class VideoWpLocalSetActivity extends BaseActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, VideoWpLocalSetActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videowp_local_set_activity);
		Switch voiceSwitch = findViewById(R.id.lw_voice_switch);
		// Set before the listener is attached, so showing the stored state does not write it back.
		voiceSwitch.setChecked(LwPrefUtil.getLwVoice(this));
		voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// LwVideoLiveWallpaper reads this when it next becomes visible.
				LwPrefUtil.setLwVoice(VideoWpLocalSetActivity.this, isChecked);
			}
		});
	}
}
