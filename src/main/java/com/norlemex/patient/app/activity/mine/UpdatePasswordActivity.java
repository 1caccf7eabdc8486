/*
 * Changes the account password. doSubmit reads three fields, checks them in a fixed order and
 * stops at the first problem, showing a toast and, for an empty field, focusing it. Only when all
 * three fields are non-empty and the two new entries match does it post the old and new passwords
 * to the update-password endpoint. A successful response shows a toast and finishes this screen.
 */
package com.norlemex.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

public class UpdatePasswordActivity extends FinalActivity {

    @ViewInject(click = "titlleOnClick", id = R.id.left_text)
    TextView left_text;
    @ViewInject(id = R.id.title_text)
    TextView title_text;
    @ViewInject(id = R.id.old_password_edit)
    EditText old_password_edit;
    @ViewInject(id = R.id.new_password_edit)
    EditText new_password_edit;
    @ViewInject(id = R.id.new_re_password_edit)
    EditText new_re_password_edit;
    @ViewInject(click = "onClick", id = R.id.submit_btn)
    Button submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                doSubmit();
                break;

        }
    }

    private void doSubmit() {
        String oldPassword = old_password_edit.getText().toString();
        String newPassword = new_password_edit.getText().toString();
        String newRePassword = new_re_password_edit.getText().toString();
        // Checks run top to bottom, so with all three fields empty only the old-password field
        // gets focus and its message. Input made only of spaces counts as non-empty.
        if ("".equals(oldPassword)) {
            old_password_edit.requestFocus();
            ToastUtils.ToastShort(this, "原密码不能为空");
        } else if ("".equals(newPassword)) {
            new_password_edit.requestFocus();
            ToastUtils.ToastShort(this, "新密码不能为空");
        } else if ("".equals(newRePassword)) {
            new_re_password_edit.requestFocus();
            ToastUtils.ToastShort(this, "确认密码不能为空");
        } else if (!newRePassword.equals(newPassword)) {
            ToastUtils.ToastShort(this, "两次密码不一致");
        } else {
            // The confirmation value is left out of the request because it served only the local
            // match.
            AjaxParams params = new AjaxParams();
            params.put("old_password", oldPassword);
            params.put("new_password", newPassword);

            // Only onSuccess is overridden, so the screen stays open unless the call succeeds.
            NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().UPDATE_PASSWORD, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    ToastUtils.ToastShort(UpdatePasswordActivity.this, "密码修改成功");
                    UpdatePasswordActivity.this.finish();
                }
            });
        }
    }

    /**
     * Page timing for this screen is reported to MobclickAgent in onResume and ended in onPause.
     */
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
        title_text.setText("修改密码");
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
