package com.norlemex.patient.app.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlemex.afinal.FinalActivity;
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
import com.norlemex.patient.app.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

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
	private List<MessageBean> list = new ArrayList<MessageBean>();
	private ContactBean contactBean;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The starting intent must carry a ContactBean under "contact"; getData and sendMessage
		// dereference it.
		contactBean = (ContactBean) getIntent().getSerializableExtra("contact");
		uid = UserInfoConfig.getUserBean(this).getUid();
		// The adapter shares list by reference, so it must exist before getData, whose callback
		// changes list and then notifies it.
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
						PageBean page = JSON.parseObject(t, PageBean.class);
						// The page's resultList is turned back into JSON text and reparsed as
						// MessageBean items.
						List<MessageBean> messaes = JSON.parseArray(page
								.getResultList().toString(), MessageBean.class);
						// Appends rather than replaces; getData runs once, from onCreate.
						list.addAll(messaes);
						notifyDataSetChanged();
					}
				});
	}

	private void notifyDataSetChanged() {
		messageAdapter.notifyDataSetChanged();
		// Skips the scroll on an empty list, where the last index would be -1.
		if (list.size() > 0) {
			listView.setSelection(list.size() - 1);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			sendMessage();
			break;
		case R.id.submit_image_btn:
			sendFile();
			break;
		}
	}

	// 发送文本消息
	private void sendMessage() {
		final String message = content_text.getText().toString();
		// Only the empty string is skipped; whitespace-only text is still sent.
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
							// The input is cleared and the message shown only after the server
							// accepts it; the local copy is stamped with the device clock.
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

	// 发送文件和图片
	private void sendFile() {

	}

	@Override
	public void initTitleView() {

	}

	@Override
	public void titlleOnClick(View v) {

	}

}
