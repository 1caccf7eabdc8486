// Uploads one file with form fields as multipart/form-data; the server answers the stored file's URL.
package com.norlemex.patient.app.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class UploadFileUtils {

	/**
	 * This text must not occur inside a field value or the file bytes, or the body would be split
	 * at that point.
	 */
	private static final String BOUNDARY = "----UploadBoundary7d4a6d158c9";

	private String url;
	/**
	 * Each map gives the part name under "key" and its text under "value".
	 */
	private List<Map<String, String>> fields;
	private String filePath;
	private CallBack callBack;

	public UploadFileUtils(String url, List<Map<String, String>> fields, String filePath, CallBack callBack) {
		this.url = url;
		this.fields = fields;
		this.filePath = filePath;
		this.callBack = callBack;
	}

	/**
	 * Returns at once; the callback runs later on the main thread through the handler that
	 * NetUtils shares.
	 */
	public void upload() {
		new Thread() {
			@Override
			public void run() {
				String data = null;
				boolean ok;
				try {
					JSONObject result = JSON.parseObject(send());
					// A non-zero status counts as failure even when data is present.
					ok = result.getIntValue("status") == 0;
					data = NetUtils.dataText(result.get("data"));
				} catch (Exception e) {
					ok = false;
				}
				final boolean fOk = ok;
				final String fData = data;
				NetUtils.handler.post(new Runnable() {
					@Override
					public void run() {
						if (fOk) {
							callBack.scuess(fData);
						} else {
							callBack.faile();
						}
					}
				});
			}
		}.start();
	}

	private String send() throws Exception {
		File file = new File(filePath);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// The fields are written before the file part, each as its own section between boundaries.
		for (Map<String, String> field : fields) {
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + field.get("key") + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ field.get("value") + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The closing boundary carries two trailing dashes, which end the multipart body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// The shared reader also returns the bodies of error statuses, so the envelope's status
		// decides the outcome.
		return NetUtils.read(conn);
	}
}
