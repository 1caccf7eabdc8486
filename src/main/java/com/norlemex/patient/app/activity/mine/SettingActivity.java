/*
 * Hosts the settings menu. Every row is bound to onClick, which dispatches by view id to open the
 * password, navigation, feedback, about or network-switch screens, to start an update check, or to
 * log out through MidHander. onCreate shows the installed version name and hides the
 * network-switch row when HttpConfig.MODE equals HttpConfig.FORMAL. The back text in the title bar
 * finishes the activity, and onResume and onPause report page timing to MobclickAgent.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.utils.MidHander;

public class SettingActivity extends FinalActivity {

    @ViewInject(click = "titlleOnClick", id = R.id.left_text)
    TextView left_text;
    @ViewInject(id = R.id.title_text)
    TextView title_text;
    @ViewInject(click = "onClick", id = R.id.update_password_layout)
    RelativeLayout update_password_layout;
    @ViewInject(click = "onClick", id = R.id.daohang_layout)
    RelativeLayout daohang_layout;
    @ViewInject(click = "onClick", id = R.id.update_version_layout)
    RelativeLayout update_version_layout;
    @ViewInject(click = "onClick", id = R.id.face_back_layout)
    RelativeLayout face_back_layout;
    @ViewInject(click = "onClick", id = R.id.about_layout)
    RelativeLayout about_layout;
    @ViewInject(click = "onClick", id = R.id.exit_layout)
    RelativeLayout exit_layout;
    @ViewInject(id = R.id.curr_version_text)
    TextView curr_version_text;
    @ViewInject(click = "onClick", id = R.id.sys_config_layout)
    RelativeLayout sys_config_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // getVersionName yields an empty string when the package lookup fails, so in that case the
        // label shows only its prefix.
        curr_version_text.setText("当前版本号:" + getVersionName());
        // The network-switch row is shown only when HttpConfig.MODE is not FORMAL.
        if (HttpConfig.MODE == HttpConfig.FORMAL) {
            sys_config_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads versionName from this app's own PackageInfo; flags of 0 request no extra sections. A
     * NameNotFoundException is caught and logged, which leaves the default empty string as the
     * result.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * All rows share this handler, dispatched by view id; an id not listed falls through and does
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_password_layout:
                updatePassword();
                break;
            case R.id.daohang_layout:
                daohang();
                break;
            case R.id.about_layout:
                about();
                break;
            case R.id.face_back_layout:
                faceBack();
                break;
            case R.id.update_version_layout:
                updateVersion();
                break;

            case R.id.exit_layout:
                // Logout is delegated entirely to MidHander, and this activity does not call
                // finish itself here.
                MidHander.exitLogin(this);
                break;
            case R.id.sys_config_layout:
                goSysConfigActivity();
                break;
        }
    }

    private void goSysConfigActivity() {
        Intent intent = new Intent(this, SysConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Update check on demand: the agent is reset to its defaults, and the Wi-Fi-only restriction
     * is then lifted, so the check can also run over mobile data before update is called.
     */
    private void updateVersion() {

        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    private void faceBack() {
        Intent intent = new Intent(this, FeedbacActivity.class);
        startActivity(intent);
    }

    private void about() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Of the screens launched here, this is the only one given an extra: "from" set to "setting".
     */
    private void daohang() {
        Intent intent = new Intent(this, DaoHangActivity.class);
        intent.putExtra("from", "setting");
        startActivity(intent);
    }

    private void updatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void initTitleView() {
        // Sets the title bar text for this screen.
        title_text.setText("系统设置");
    }

    /**
     * Only the left title text is handled, and it finishes the activity.
     */
    @Override
    public void titlleOnClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                finish();
                break;

        }
    }
}
