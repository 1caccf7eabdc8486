/*
 * Lets the user choose a report image from the gallery or the camera screen and edit a
 * description, then returns a network path for the image to the caller. Tapping the description
 * opens a date picker that writes the chosen date into it. The caller's "potion", "path" and
 * "desc" extras preload the state, and onActivityResult replaces path with a newly chosen local
 * file. On upload, an http path goes back as is, while a local path is sent through
 * UploadFileUtils and the server's result string goes back instead. setResult packs path, the
 * description text and the unchanged potion value, then finishes.
 */
package com.norlemex.patient.app.activity.patient;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalBitmap;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.camera.CameraAty;
import com.norlemex.patient.app.net.CallBack;
import com.norlemex.patient.app.net.UploadFileUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UploadImgActivity extends FinalActivity {

	@ViewInject(id = R.id.title_text)
	TextView title_text;

	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;

	@ViewInject(id = R.id.des_edit, click = "onClick")
	EditText des_edit;

	@ViewInject(id = R.id.img_text, click = "onClick")
	TextView img_text;

	@ViewInject(id = R.id.upload_btn, click = "onClick")
	Button upload_btn;

	/**
	 * Request codes that tell gallery and camera results apart in onActivityResult.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;

	private static final int TAKEPHONE = 2;

	private String path;

	private SharedPreferences sharhPreferences;

	/**
	 * Overwritten in onCreate, where a missing extra gives 0 rather than -1; it is returned
	 * unchanged in the result.
	 */
	private int potion = -1;

	private String desc;

	// 设置时间
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based and nothing is zero-padded, so month index 0 and day 9
			// give "<year>.1.9".
			String date = myyear + "." + (monthOfYear + 1) + "." + dayOfMonth;
			des_edit.setText(date);
		}
	};

	/**
	 * Order must match the which cases 0 and 1 in uploadUserIcon.
	 */
	private String type[] = { "本地上传", "拍照上传" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_img);
		potion = getIntent().getIntExtra("potion", 0);
		path = getIntent().getStringExtra("path");
		desc = getIntent().getStringExtra("desc");

		des_edit.setText(desc);

		if (path != null) {
			FinalBitmap finalBitmap = FinalBitmap.create(this);
			finalBitmap.configLoadfailImage(R.drawable.icon_add_photo_normal);
			// Shows the caller's existing image, with the add-photo drawable used if loading
			// fails.
			finalBitmap.display(img_text, path);
		}

	}

	@Override
	public void initTitleView() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_text:
			uploadUserIcon();
			break;
		case R.id.des_edit:
			showDateDialog();
			break;
		case R.id.upload_btn:
			// path holds the caller's image until one is picked in onActivityResult, and is null
			// when there is neither. An "http" path is returned without uploading; any other path
			// is uploaded as a local file.
			if (path != null) {
				if (path.startsWith("http")) {
					setResult(path);
				} else {
					upload();
				}
			} else {
				ToastUtils.ToastShort(UploadImgActivity.this, "请选择文件");
			}
			break;
		}
	}

	private void showDateDialog() {
		// Preselects today's date in the picker.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		int year = mycalendar.get(Calendar.YEAR);
		int month = mycalendar.get(Calendar.MONTH);
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(UploadImgActivity.this, Datelistener, year, month, day);
		dpd.show();
	}

	private void uploadUserIcon() {
		final FinalDialog dialog = FinalDialog.getInstance(this);
		dialog.showListItemDialog(type, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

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
		// The gallery returns a content URI, which onActivityResult resolves to a file path.
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	private void takePhone() {
		Intent intent = new Intent(this, CameraAty.class);
		// The camera screen hands back the saved file's path in its "path" extra.
		startActivityForResult(intent, TAKEPHONE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results without data are ignored, leaving path and the preview as they were.
		if (data != null) {
			if (requestCode == RESULT_LOAD_IMAGE) {
				// When an Image is picked
				if (resultCode == RESULT_OK && data != null) {
					// Get the Image from data

					Uri selectedImage = data.getData();
					// The DATA column holds the image's file-system path, which the upload needs
					// as a local file.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// Get the cursor
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					// Move to first row; a provider without the picture leaves path as it was
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (columnIndex >= 0) {
							path = cursor.getString(columnIndex);
						}
					}
					if (cursor != null) {
						cursor.close();
					}
					// Runs even when no path was found, redisplaying whatever path already held.
					FinalBitmap.create(this).display(img_text, path);

				}
			} else if (requestCode == TAKEPHONE) {
				// The camera's path replaces the current one directly.
				path = data.getStringExtra("path");
				FinalBitmap.create(this).display(img_text, path);
			}
		}
	}

	private void upload() {

		final FinalDialog dialog = FinalDialog.getInstance(this);

		// Blocks the screen with a progress dialog that both callbacks dismiss.
		dialog.showloadDialog("正在上传中,请稍后...");

		List<Map<String, String>> params = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		// One extra form field, type=report, sent as a map of "key" and "value" entries.
		map.put("key", "type");
		map.put("value", "report");
		params.add(map);

		System.out.println(HttpConfig.getinstance().UPLOADFILE);
		UploadFileUtils uploadFileUtils = new UploadFileUtils(HttpConfig.getinstance().UPLOADFILE, params, path, new CallBack() {

			@Override
			public void scuess(String result) {

				dialog.cannelProgressDialog();
				ToastUtils.ToastShort(UploadImgActivity.this, "上传成功");

				// The server's result text becomes the path handed back to the caller.
				setResult(result);
			}

			@Override
			public void faile() {
				// On failure the screen stays open with path unchanged, so the user can try again.
				dialog.cannelProgressDialog();
				ToastUtils.ToastShort(UploadImgActivity.this, "上传失败");
			}
		});

		uploadFileUtils.upload();

	}

	/**
	 * Overload that builds the result intent and calls the framework's two-argument setResult,
	 * then finishes. The caller's onActivityResult receives path, the current description text and
	 * potion.
	 */
	private void setResult(String netPath) {
		Intent intent = new Intent();
		intent.putExtra("path", netPath);
		intent.putExtra("desc", des_edit.getText().toString());
		intent.putExtra("potion", potion);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			// Finishing here sets no result, so the caller gets the framework's default cancelled
			// result.
			finish();
			break;
		}
	}
}
