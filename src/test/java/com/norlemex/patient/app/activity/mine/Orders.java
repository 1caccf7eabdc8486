package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.activity.bean.UserBean;

import org.robolectric.Robolectric;

/** Orders set up through the server as the outside world makes them: booking, the doctor's arranging, the payment notice. */
final class Orders {

	static final String ADDRESS = "北京市朝阳区建国路88号";

	private Orders() {
	}

	/** A fresh logged-in user (stored as the app stores it). */
	static UserBean login() throws Exception {
		return TestHelp.loginNewUser(Robolectric.buildActivity(Activity.class).create().get());
	}

	static JSONObject ok(JSONObject envelope) {
		assertEquals(envelope.getString("msg"), 0, envelope.getIntValue("status"));
		return envelope;
	}

	/** An order for doctor dicId at money, taken to status 1, 2 (arranged at time, null = tomorrow) or 3 (paid). */
	static JSONObject make(UserBean u, String dicId, String money, int status, String time) throws Exception {
		String pid = ok(TestHelp.post("api/save_patient", "uid", u.getUid(), "ukey", u.getUkey(), "fullName", "王小明",
				"gender", "0", "mobile", TestHelp.newMobile(), "diseaseCode", "1001")).getJSONObject("data").getString("patienId");
		JSONObject o = ok(TestHelp.post("api/make_appointment", "uid", u.getUid(), "ukey", u.getUkey(), "orderTime",
				"2026年09月01日", "patientId", pid, "dicIds", dicId, "orderAddress", "北京", "patientMessage", "上门就诊",
				"moneys", money)).getJSONArray("data").getJSONObject(0);
		String no = o.getString("oderNo");
		if (status >= 2) {
			o = ok(time == null ? TestHelp.post("stub/arrange", "orderId", no, "address", ADDRESS)
					: TestHelp.post("stub/arrange", "orderId", no, "address", ADDRESS, "time", time)).getJSONObject("data");
		}
		if (status >= 3) {
			o = ok(TestHelp.post("stub/paid", "orderId", no)).getJSONObject("data");
		}
		return o;
	}

	/** The intent a list row starts: the order as the app parses it, and the list's type (null = none). */
	static Intent intent(JSONObject order, String type) {
		Intent i = new Intent();
		i.putExtra("booking", JSON.parseObject(order.toJSONString(), OrderInfoBean.class));
		if (type != null) {
			i.putExtra("type", type);
		}
		return i;
	}

	/** The order as the server holds it now, from the user's history list. */
	static JSONObject find(UserBean u, String no) throws Exception {
		for (Object o : ok(TestHelp.post("api/history_order_list", "uid", u.getUid(), "ukey", u.getUkey())).getJSONArray("data")) {
			if (((JSONObject) o).getString("oderNo").equals(no)) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError("no order " + no);
	}

	static int status(UserBean u, String no) throws Exception {
		return find(u, no).getIntValue("orderStatusId");
	}
}
