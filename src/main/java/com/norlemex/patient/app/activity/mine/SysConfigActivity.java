/*
 * Lets the user pick one of three network configurations, stored as index 0 to 2 under NET_CONFIG
 * in the private SYS_CONFIG preferences. onCreate reads the stored index, which defaults to 0,
 * checks the matching radio button, and only then attaches the shared listener. The listener
 * writes a new index whenever a button becomes checked.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.activity.R;

public class SysConfigActivity extends FinalActivity {
	public static final String SYS_CONFIG = "sys_config";

	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.radio0)
	RadioButton radio0;
	@ViewInject(id = R.id.radio1)
	RadioButton radio1;
	@ViewInject(id = R.id.radio2)
	RadioButton radio2;
	private RadioButton[] radios;
	private SharedPreferences share;
	public static final String NET_CONFIG = "net_config";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_config);
		share = this.getSharedPreferences(SYS_CONFIG, MODE_PRIVATE);
		// The stored value indexes radios directly, so it must stay within 0 to 2.
		int net_config = share.getInt(NET_CONFIG, 0);
		radios = new RadioButton[3];
		radios[0] = radio0;
		radios[1] = radio1;
		radios[2] = radio2;
		// Checked before the listeners are attached, so restoring the saved choice does not
		// trigger a write.
		radios[net_config].setChecked(true);
		radio0.setOnCheckedChangeListener(onCheckedChangeListener);
		radio1.setOnCheckedChangeListener(onCheckedChangeListener);
		radio2.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Unchecked events are ignored, so only the button that has just been selected writes
			// its index.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.radio0:
					// commit writes synchronously, so the new index is stored before the callback
					// returns.
					share.edit().putInt(NET_CONFIG, 0).commit();
					break;
				case R.id.radio1:
					share.edit().putInt(NET_CONFIG, 1).commit();
					break;
				case R.id.radio2:
					share.edit().putInt(NET_CONFIG, 2).commit();
					break;

				}

			}

		}
	};

	@Override
	public void initTitleView() {
		title_text.setText("网络切换");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;

		}
	}
}
