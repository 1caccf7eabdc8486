// Posts a form to the server off the main thread and hands the envelope's data back on the main thread.
package com.norlemex.patient.app.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {

	/**
	 * Bound to the main looper, so every callback posted through it runs on the UI thread;
	 * UploadFileUtils posts through it too.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());
	private static final String NET_ERROR = "网络连接失败";

	private Context context;
	/**
	 * False unless set, so by default no loading dialog appears.
	 */
	private boolean showDialog;

	private NetUtils(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new instance on each call, so a showDialog setting on one instance does not carry
	 * over to another.
	 */
	public static NetUtils getIntence(Context context) {
		return new NetUtils(context);
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * The context must be an Activity that has a stored user. uid and ukey are put into the
	 * caller's own params object.
	 */
	public void getResultWithKey(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		UserBean user = UserInfoConfig.getUserBean((Activity) context);
		params.put("uid", user.getUid());
		params.put("ukey", user.getUkey());
		getResult(url, params, callBack);
	}

	public void getResult(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		// The dialog is fetched even when none is shown, because the posted runnable cancels it on
		// every path.
		final FinalDialog dialog = FinalDialog.getInstance(context);
		if (showDialog) {
			dialog.showloadDialog("正在加载中,请稍后...");
		}
		new Thread() {
			@Override
			public void run() {
				int status;
				String msg;
				String data = null;
				Throwable error = null;
				try {
					// The envelope holds status, msg and data. For example,
					// {"status":0,"data":{"id":5}} passes the text {"id":5} to onSuccess.
					JSONObject result = JSON.parseObject(post(url, form(params)));
					status = result.getIntValue("status");
					msg = result.getString("msg");
					data = dataText(result.get("data"));
				} catch (Exception e) {
					error = e;
					status = -1;
					msg = NET_ERROR;
				}
				final int fStatus = status;
				final String fMsg = msg;
				final String fData = data;
				final Throwable fError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.cannelProgressDialog();
						// A failure reported by the server arrives with a null Throwable; only the
						// catch above sets one.
						if (fStatus == 0) {
							callBack.onSuccess(fData);
						} else {
							ToastUtils.ToastShort(context, fMsg);
							callBack.onFailure(fError, fStatus, fMsg);
						}
					}
				});
			}
		}.start();
	}

	private static String form(AjaxParams params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
			// Null values are left out entirely rather than sent as empty.
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Key and value are both encoded as UTF-8. For example, the value "张 a" is sent as
			// %E5%BC%A0+a.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** The response text, also of an error answer, which carries the envelope as well. */
	static String read(HttpURLConnection conn) throws IOException {
		try {
			// For status 400 and above the error stream is read, so the envelope's msg still
			// reaches the user.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs even when reading throws, so disconnect is called on every path.
			conn.disconnect();
		}
	}

	/** The envelope's data as onSuccess gets it: the plain string, or the JSON text of anything else. */
	static String dataText(Object data) {
		// A JSON object or array becomes its JSON text, and so does a number: 5 becomes "5".
		if (data == null || data instanceof String) {
			return (String) data;
		}
		return JSON.toJSONString(data);
	}
}
