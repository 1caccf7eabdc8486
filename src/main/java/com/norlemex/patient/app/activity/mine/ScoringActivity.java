/*
 * Collects a star rating and a free-text comment for the item whose id arrives in the launching
 * intent's "dic_id" extra, and posts them to the comment endpoint through NetUtils. onCreate joins
 * the activity to ActivityUtils' order-activity group and reads the id. The submit handler builds
 * the request, and on success it calls finshOrderActivitys on that group instead of finishing only
 * this screen. onResume and onPause report page timing to MobclickAgent.
 */
package com.norlemex.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.ActivityUtils;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

public class ScoringActivity extends FinalActivity {

    @ViewInject(click = "titlleOnClick", id = R.id.left_text)
    TextView left_text;
    @ViewInject(id = R.id.title_text)
    TextView title_text;
    @ViewInject(id = R.id.ratingBar)
    RatingBar ratingBar;
    @ViewInject(id = R.id.content_edit)
    EditText content_edit;
    @ViewInject(click = "onClick", id = R.id.submit_btn)
    Button submit_btn;
    private String  dicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the same ActivityUtils group that the success callback later tears down with
        // finshOrderActivitys.
        ActivityUtils.addOrderActivity(this);
        setContentView(R.layout.activity_scoring);
        // getStringExtra returns null when the extra is absent, and that value is sent unchanged
        // as the "dic_id" parameter.
        dicId=getIntent().getStringExtra("dic_id");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitComment();
                break;
        }
    }
    private void submitComment(){
        String content=content_edit.getText().toString();
        float score=ratingBar.getRating();
        AjaxParams params=new AjaxParams();
        params.put("content",content);
        // RatingBar gives a float, so the score is sent as its decimal string; for example, 4
        // stars becomes "4.0".
        params.put("score",score+"");
        params.put("dic_id",dicId);

        // Only onSuccess is overridden, so this class reacts to successful responses alone.
        NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().SUBMIT_COMMENT, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                ToastUtils.ToastShort(ScoringActivity.this,"评论成功");
                ActivityUtils.finshOrderActivitys();
            }
        });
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
        title_text.setText("评论");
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
