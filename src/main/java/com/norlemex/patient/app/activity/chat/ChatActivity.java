/*
 * Shows and sends the chat between the signed-in user and one contact, who is passed in the
 * "contact" intent extra. onCreate binds a MessageAdapter to the list field, then getData loads
 * the history from the server and appends it. Typed text goes through sendMessage. Images are
 * chosen through sendFile, come back in onActivityResult and are uploaded, and the upload result
 * is passed to sendMessage as the message text. Each path that adds to the list ends in
 * notifyDataSetChanged, which redraws and scrolls to the newest row.
 */
package com.norlemex.patient.app.activity.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.MessageAdapter;
import com.norlemex.patient.app.activity.bean.ContactBean;
import com.norlemex.patient.app.activity.bean.MessageBean;
import com.norlemex.patient.app.activity.bean.PageBean;
import com.norlemex.patient.app.camera.CameraAty;
import com.norlemex.patient.app.net.CallBack;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.net.UploadFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 聊天主窗口
 */
public class ChatActivity extends FinalActivity {

	@ViewInject(id = R.id.listView)
	ListView listView;
	@ViewInject(id = R.id.content_text)
	EditText content_text;
	@ViewInject(click = "onClick", id = R.id.submit_btn)
	Button submit_btn;
	@ViewInject(click = "onClick", id = R.id.submit_image_btn)
	Button submit_image_btn;

	private MessageAdapter messageAdapter;
	/**
	 * Shared with messageAdapter, which reads this same object, so it must be changed in place
	 * with add or addAll, never replaced.
	 */
	private List<MessageBean> list = new ArrayList<MessageBean>();
	private ContactBean contactBean;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		contactBean = (ContactBean) getIntent().getSerializableExtra("contact");
		// Read before the adapter is built because MessageAdapter receives it; sendMessage later
		// sends it as fromId.
		uid = UserInfoConfig.getUserBean(this).getUid();
		messageAdapter = new MessageAdapter(this, list, uid);
		listView.setAdapter(messageAdapter);
		getData();
	}

	// 获取聊天记录
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("friend", contactBean.getUid() + "");
		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().MESSAGELIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// The response is a page object whose resultList is turned back into text
						// with toString and parsed again as MessageBean entries.
						PageBean page = JSON.parseObject(t, PageBean.class);
						List<MessageBean> messaes = JSON.parseArray(page
								.getResultList().toString(), MessageBean.class);
						// Appends rather than replaces; this runs once from onCreate, so a second
						// call would show the history twice.
						list.addAll(messaes);
						notifyDataSetChanged();
					}
				});
	}

	private void notifyDataSetChanged() {
		messageAdapter.notifyDataSetChanged();
		// Skipped on an empty list, where the target row would be -1; with 5 messages the view
		// scrolls to position 4.
		if (list.size() > 0) {
			listView.setSelection(list.size() - 1);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			sendMessage(content_text.getText().toString());
			break;
		case R.id.submit_image_btn:
			sendFile();
			break;
		}
	}

	// 发送文本消息
	private void sendMessage(final String message) {
		// Only the exact empty string is dropped; a message made of spaces is still sent.
		if (!"".equals(message)) {
			AjaxParams params = new AjaxParams();
			params.put("fromId", uid);
			params.put("toId", contactBean.getUid());
			params.put("message", message);
			NetUtils.getIntence(this).getResultWithKey(
					HttpConfig.getinstance().SENDMESSAGE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							// Runs only after the server accepts the message. The box is then
							// cleared and a local copy stamped with the device clock is appended,
							// instead of reloading the history. On failure nothing changes and the
							// typed text stays.
							content_text.setText("");
							MessageBean msg = new MessageBean();
							msg.setFromId(uid);
							msg.setToId(contactBean.getUid());
							msg.setText(message);
							msg.setTime(System.currentTimeMillis());
							list.add(msg);
							notifyDataSetChanged();
						}
					});
		}
	}

	// 发送文件和图片: picked from the gallery (request 0) or taken by CameraAty (request 1), as
	// the upload screens offer it
	private void sendFile() {
		FinalDialog.getInstance(this).showListItemDialog(new String[] { "本地上传", "拍照上传" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen item index doubles as the request code, so reordering the two
						// items changes what onActivityResult treats as gallery or camera.
						startActivityForResult(which == 0 ? new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI) : new Intent(
								ChatActivity.this, CameraAty.class), which);
					}
				});
	}

	// The picture is uploaded, and the stored file's address is sent as a message.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or shot returns without data, so nothing is uploaded.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// For the camera (request 1) the path comes from this extra; for the gallery it is
		// replaced below when the query finds a row.
		String path = data.getStringExtra("path");
		if (requestCode == 0) {
			// The gallery returns a content URI, so its DATA column is queried to get the file
			// path the uploader needs. If the cursor is null or empty, path keeps the extra's
			// value.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// No extra form fields are sent. A failed upload is ignored and no message goes out.
		new UploadFileUtils(HttpConfig.getinstance().UPLOADFILE,
				new ArrayList<Map<String, String>>(), path, new CallBack() {
					@Override
					public void scuess(String result) {
						sendMessage(result);
					}

					@Override
					public void faile() {
					}
				}).upload();
	}

	@Override
	public void initTitleView() {

	}

	@Override
	public void titlleOnClick(View v) {

	}

}
