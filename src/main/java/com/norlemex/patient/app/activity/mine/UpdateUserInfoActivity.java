/*
 * Edits the user's profile, starting from the UserInfoBean passed in the "userinfo" extra.
 * initView fills the name, gender spinner, birthday and address from that bean. Tapping the avatar
 * offers a gallery pick or the in-app camera; either result produces a local path that upload
 * sends to the file-upload endpoint, and the returned string is kept in netPath and displayed.
 * Saving posts the edited fields together with netPath, then sets RESULT_OK, broadcasts
 * MineActivity.MAIN_BROADCASTRECEIVER_ACTION and finishes.
 */
package com.norlemex.patient.app.activity.mine;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalBitmap;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.UserInfoBean;
import com.norlemex.patient.app.camera.CameraAty;
import com.norlemex.patient.app.net.CallBack;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.net.UploadFileUtils;
import com.norlemex.patient.app.utils.DateUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UpdateUserInfoActivity extends FinalActivity {
    @ViewInject(click = "titlleOnClick", id = R.id.left_text)
    TextView left_text;
    @ViewInject(id = R.id.title_text)
    TextView title_text;
    @ViewInject(id = R.id.user_icon_img)
    TextView userIcon;
    @ViewInject(click = "onClick", id = R.id.user_icon_layout)
    RelativeLayout user_icon_layout;
    @ViewInject(id = R.id.name_edit)
    EditText name_edit;
    @ViewInject(id = R.id.gender_spinner)
    Spinner gender_spinner;
    @ViewInject(click = "onClick", id = R.id.birthday_text)
    EditText birthday_text;
    @ViewInject(id = R.id.address_edit)
    EditText address_edit;
    @ViewInject(id = R.id.mail_edit)
    EditText mail_edit;
    private ArrayAdapter<String> adapter;
    private FinalBitmap finalBitmap;
    private SharedPreferences sharhPreferences;
    private UserInfoBean useInfo;
    @ViewInject(click = "onClick", id = R.id.save_btn)
    Button save_btn;
    /**
     * Local file path of the chosen picture; onActivityResult sets it just before upload reads it.
     */
    private String path;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int TAKEPHONE = 2;
    /**
     * Labels for the avatar dialog; their positions 0 and 1 are the which values handled in
     * uploadUserIcon.
     */
    private String[] type = {"本地上传", "拍照上传"};
    /**
     * String returned by the last successful upload; it is null until then and is what
     * saveUserInfo sends as user_icon.
     */
    private String netPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_update);
        useInfo = (UserInfoBean) getIntent().getSerializableExtra("userinfo");
        finalBitmap = FinalBitmap.create(this);
        // A failed avatar load falls back to the user_default_icon drawable.
        finalBitmap.configLoadfailImage(R.drawable.user_default_icon);
        initView();

    }

    private void initView() {
        // Only values starting with "http" are loaded, so a missing or relative icon leaves the
        // view as the layout defines it.
        if (useInfo.getUserIcon() != null && useInfo.getUserIcon().startsWith("http"))
            finalBitmap.display(userIcon, useInfo.getUserIcon());
        name_edit.setText(useInfo.getName() != null ? useInfo.getName() : "");
        String[] mItems = {"男", "女"};
        adapter = new ArrayAdapter<String>(this, R.layout.adapter_simple_spinner_dropdown_item, mItems);

        gender_spinner.setAdapter(adapter);
        // Gender is held as a string: "1" selects the second item, and anything else, including
        // null, selects the first. saveUserInfo sends the position back, so index 1 returns to the
        // server as "1".
        if (("1").equals(useInfo.getGender())) {
            gender_spinner.setSelection(1);
        } else {
            gender_spinner.setSelection(0);
        }
        if (useInfo.getBirtherday() != null) {
            // The bean holds the birthday as a numeric string, which is parsed to a long for
            // DateUtils.getStringDate; a non-numeric value makes parseLong throw
            // NumberFormatException.
            Long l = Long.parseLong(useInfo.getBirtherday());
            birthday_text.setText(DateUtils.getStringDate(l));
        }
        address_edit.setText(useInfo.getAdress());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon_layout:
                uploadUserIcon();
                break;
            case R.id.birthday_text:
                showDateDialog();
                break;

            case R.id.save_btn:
                saveUserInfo();
                break;

        }
    }

    private void showDateDialog() {
        // The picker opens on today's date, not on the birthday already shown.
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); //获取当前日期Date对象
        mycalendar.setTime(mydate);// 为DatePickerDialog指定初始日期
        int year = mycalendar.get(Calendar.YEAR);
        int month = mycalendar.get(Calendar.MONTH); // 获取当前月份
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        DatePickerDialog dpd = new DatePickerDialog(this, Datelistener, year, month, day);
        dpd.show();// 显示DatePickerDialog组件

    }

    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            /* 修改日期显示 */
            String date = "" + myyear + "." + (monthOfYear + 1) + "." + dayOfMonth;
            birthday_text.setText(date);
        }
    };

    private void uploadUserIcon() {
        FinalDialog dialog = FinalDialog.getInstance(this);
        dialog.showListItemDialog(type, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into type: 0 opens the gallery and 1 opens the camera screen.
                switch (which) {
                    case 0:
                        loadNativePhote();
                        break;
                    case 1:
                        takePhone();
                        break;
                }
            }
        });
    }

    private void loadNativePhote() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    private void takePhone() {
        Intent intent = new Intent(this, CameraAty.class);
        // Tags the capture as a user photo; the file location comes back in the "path" extra read
        // in onActivityResult.
        intent.putExtra("type", "user");
        startActivityForResult(intent, TAKEPHONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent goes straight to the superclass, so path is left as it was and
        // nothing is uploaded.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (requestCode == RESULT_LOAD_IMAGE) {
                // Only a gallery pick that returned RESULT_OK is processed.
                if (resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column is queried for the picked content URI; if the
                    // cursor is empty or lacks the column, path keeps its previous value.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    // The cursor is closed whether or not a row was read.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // upload reads path, which is either the value just found or, failing that,
                    // the earlier one.
                    upload();
                }
            } else if (requestCode == TAKEPHONE) {
                // The camera branch does not check resultCode; any non-null result supplies the
                // path.
                path = data.getStringExtra("path");
                upload();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void upload() {

        // Extra form fields are passed as maps with "key" and "value" entries; here there is a
        // single field, type=user.
        List<Map<String, String>> params = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "type");
        map.put("value", "user");
        params.add(map);
        System.out.println(HttpConfig.getinstance().UPLOADFILE);
        // Only scuess acts: it stores the returned string as netPath and displays it. faile is
        // empty, so after a failed upload netPath keeps its earlier value.
        new UploadFileUtils(HttpConfig.getinstance().UPLOADFILE, params, path, new CallBack() {
            @Override
            public void scuess(String result) {
                ToastUtils.ToastShort(UpdateUserInfoActivity.this, "上传成功");
                netPath = result;
                FinalBitmap.create(UpdateUserInfoActivity.this).display(userIcon, netPath);
            }

            @Override
            public void faile() {

            }
        }).upload();
    }


    /**
     * Sends the current contents of the fields. user_icon is netPath, so it is null unless an
     * upload succeeded while this screen was open. gender is the spinner position, 0 or 1.
     * birtherday is the text as shown, in either DateUtils' format or the picker's y.m.d form.
     */
    private void saveUserInfo() {
        AjaxParams params = new AjaxParams();
        params.put("full_name", name_edit.getText().toString());
        params.put("birtherday", birthday_text.getText().toString());
        params.put("user_icon", netPath);
        params.put("gender", gender_spinner.getSelectedItemPosition() + "");
        params.put("address", address_edit.getText().toString());
        NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().UPDATE_PATIENTUSERINFO, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                ToastUtils.ToastShort(UpdateUserInfoActivity.this, "修改成功");
                // RESULT_OK reaches a caller that started this screen for a result; sendToMe then
                // sends a separate broadcast before the screen finishes.
                UpdateUserInfoActivity.this.setResult(RESULT_OK, new Intent());
                sendToMe();
                UpdateUserInfoActivity.this.finish();
            }
        });
    }

    private void sendToMe() {
        // The broadcast carries only the action, with no extras.
        Intent intent = new Intent(MineActivity.MAIN_BROADCASTRECEIVER_ACTION);
        sendBroadcast(intent);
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
        title_text.setText("用户信息");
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
