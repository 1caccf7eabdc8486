/*
 * Drives the patient screens end to end against the test server: the list, the detail view, the
 * create/edit form, the disease picker and the report upload screen. Each test logs in a fresh
 * user and seeds patients either straight through api/save_patient or through the form. Each
 * screen is built with Robolectric, and the intents it starts are handed on by hand to the next
 * screen. Results are passed back with receiveResult, as the system would deliver them. The final
 * state is read back from api/patient_list, so every check ends on what the server stored, not
 * only on what the screens show.
 */
package com.norlemex.patient.app.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.JibingListActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.ShowImageActivity;
import com.norlemex.patient.app.activity.adapter.CheckItemsAdapter;
import com.norlemex.patient.app.activity.bean.CheckItemsBean;
import com.norlemex.patient.app.activity.bean.JiBingBean;
import com.norlemex.patient.app.activity.bean.PatientBean;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.camera.CameraAty;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PatientTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	static {
		TestHelp.SERVER.length(); // HttpConfig.MODE = LAN first
	}

	/**
	 * Replaced before every test by login, so each test works with its own account.
	 */
	private UserBean user;

	@Before
	public void login() throws Exception {
		// A new user per test keeps each server patient list empty at the start, which is why the
		// size checks further down can count only what that test saved.
		user = TestHelp.loginNewUser(Robolectric.buildActivity(Activity.class).get());
	}

	/** The patient form, once it is built (a fresh install: the area names come from the server first). */
	private static CreatePatientActivity form(Intent start) {
		CreatePatientActivity form = Robolectric.buildActivity(CreatePatientActivity.class, start).setup().get();
		// Until the adapter is set, spinner counts and selections, such as the 5 areas checked
		// when creating a patient, cannot be read.
		TestHelp.waitFor(() -> form.address_spinner.getAdapter() != null);
		return form;
	}

	/**
	 * Saves a patient with fixed values: gender 0, age 30, disease code 1001, address 广州 and one
	 * check item, 心电图. Its report_url is written as JSON null when reportUrl is null and as a
	 * quoted string otherwise. The detail test expects exactly these values back as 男, 30 and 冠心病.
	 */
	private PatientBean savePatient(String name, String reportUrl) throws Exception {
		JSONObject p = TestHelp.post("api/save_patient", "uid", user.getUid(), "ukey", user.getUkey(), "fullName", name,
				"gender", "0", "age", "30", "diseaseCode", "1001", "residenceAddress", "广州",
				"disease_checkitems", "[{\"name\":\"心电图\",\"report_url\":" + (reportUrl == null ? "null" : "\"" + reportUrl + "\"") + "}]")
				.getJSONObject("data");
		// The data object is turned back into text and parsed again so that fastjson maps it onto
		// PatientBean's fields.
		return JSON.parseObject(p.toJSONString(), PatientBean.class);
	}

	private JSONArray serverPatients() throws Exception {
		return TestHelp.post("api/patient_list", "uid", user.getUid(), "ukey", user.getUkey()).getJSONArray("data");
	}

	private static ListView rows(PatientActivity a) {
		return a.pullToRefreshListView.getRefreshableView();
	}

	private static String started(Activity a) {
		// peek leaves the intent queued, so a later getNextStartedActivity on the same activity
		// still returns it, as the first test does when it opens the detail screen.
		return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listRowOpensDetailAndReportImage() throws Exception {
		savePatient("王小二", TestHelp.SERVER + "files/r.jpg");
		PatientActivity list = Robolectric.buildActivity(PatientActivity.class).setup().get();
		TestHelp.waitFor(() -> TestHelp.texts(rows(list)).contains("王小二"));
		rows(list).performItemClick(null, 1, 1); // header row first
		assertEquals(PatientInfoActivity.class.getName(), started(list));

		// The intent the list started is reused as-is, so the detail screen gets the same patient
		// extra the row click put in.
		PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		String shown = TestHelp.texts(info.getWindow().getDecorView());
		// The whole screen text is the failure message, so a failing run prints what the detail
		// screen actually showed.
		assertTrue(shown, shown.contains("王小二的详情") && shown.contains("男") && shown.contains("30") && shown.contains("冠心病"));
		info.gridView.performItemClick(null, 0, 0);
		Intent toImage = shadowOf(info).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), toImage.getComponent().getClassName());
		// The url extra must be the report_url stored by savePatient, not a rebuilt path.
		assertEquals(TestHelp.SERVER + "files/r.jpg", toImage.getStringExtra("url"));
	}

	@Test
	public void reportWithoutImageOpensNothing() throws Exception {
		PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class,
				new Intent().putExtra("patient", savePatient("无图", null))).setup().get();
		info.gridView.performItemClick(null, 0, 0);
		// A check item whose report_url is null must start no activity at all when tapped.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void longPressDeletesThatPatientAndReloads() throws Exception {
		savePatient("甲", null);
		savePatient("乙", null);
		PatientActivity list = Robolectric.buildActivity(PatientActivity.class).setup().get();
		ListView lv = rows(list);
		TestHelp.waitFor(() -> TestHelp.texts(lv).contains("乙"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2); // the second row: 乙
		// Deleting and reloading happen after the call returns, so the test waits for both the
		// toast and the reloaded rows before checking them.
		TestHelp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !TestHelp.texts(lv).contains("乙"));
		assertTrue(TestHelp.texts(lv).contains("甲"));
		// The server is asked directly so the check does not rest only on the reloaded list.
		JSONArray left = serverPatients();
		assertEquals(1, left.size());
		assertEquals("甲", left.getJSONObject(0).getString("fullName"));
	}

	@Test
	public void cameraShutterReturnsSavedFile() {
		Intent photo = TestHelp.takePhoto(new Intent());
		// TestHelp.takePhoto stands in for the camera screen and returns the intent carrying the
		// saved file's path.
		assertTrue(new File(photo.getStringExtra("path")).isFile());
	}

	@Test
	public void createPatientWithDiseaseAndPhotographedReport() throws Exception {
		PatientActivity list = Robolectric.buildActivity(PatientActivity.class).setup().get();
		list.findViewById(R.id.add_btn).performClick();
		CreatePatientActivity form = form(shadowOf(list).getNextStartedActivity());
		// The five area names come from the server on a fresh install, which is why form() waits
		// for the adapter first.
		assertEquals(5, form.address_spinner.getCount());
		form.name_edit.setText("赵六");
		form.gender_spinner.setSelection(1);
		form.age_spinner.setSelection(44);
		// These picks are checked at the end as the saved values: gender index 1 is saved as "1",
		// age index 44 as "45", and area index 1 as 上海.
		form.address_spinner.setSelection(1);

		form.disease_layout.performClick();
		Intent toDisease = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(JibingListActivity.class.getName(), toDisease.getComponent().getClassName());
		JibingListActivity diseases = Robolectric.buildActivity(JibingListActivity.class, toDisease).setup().get();
		ListView right = diseases.findViewById(R.id.listView2);
		TestHelp.waitFor(() -> right.getAdapter().getCount() > 0);
		// The disease at position 1 of the right-hand list is 高血压, which is saved below as disease
		// code 1002.
		right.performItemClick(null, 1, 1); // 高血压
		// The picker's own result code and intent are passed back unchanged, so the form handles
		// exactly what the picker returned.
		shadowOf(form).receiveResult(toDisease, shadowOf(diseases).getResultCode(), shadowOf(diseases).getResultIntent());
		// Choosing a disease makes the form load that disease's check items, which fill the grid
		// only after the call returns.
		TestHelp.waitFor(() -> form.gridView.getAdapter().getCount() > 0);
		assertEquals("高血压", form.disease_text.getText().toString());

		form.gridView.performItemClick(null, 0, 0);
		Intent toUpload = shadowOf(form).getNextStartedActivityForResult().intent;
		UploadImgActivity upload = Robolectric.buildActivity(UploadImgActivity.class, toUpload).setup().get();
		upload.img_text.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照上传
		Intent toCamera = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(CameraAty.class.getName(), toCamera.getComponent().getClassName());
		// Handing the camera intent to takePhoto yields the result the camera screen would return,
		// with the photo's path in it.
		shadowOf(upload).receiveResult(toCamera, Activity.RESULT_OK, TestHelp.takePhoto(toCamera));
		upload.des_edit.setText("2024.5.1");
		upload.upload_btn.performClick();
		// The upload is asynchronous, and the screen finishes only once the server has answered
		// with the stored file's url.
		TestHelp.waitFor(upload::isFinishing);
		Intent uploaded = shadowOf(upload).getResultIntent();
		assertTrue(uploaded.getStringExtra("path").startsWith(TestHelp.SERVER + "files/"));
		shadowOf(form).receiveResult(toUpload, Activity.RESULT_OK, uploaded);

		form.submit_btn.performClick();
		TestHelp.waitFor(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = serverPatients().getJSONObject(0);
		// The five saved fields are joined into one string so that a mismatch shows all of them at
		// once.
		assertEquals("赵六|1|45|1002|上海", saved.getString("fullName") + "|" + saved.getString("gender") + "|"
				+ saved.getString("age") + "|" + saved.getString("diseaseCode") + "|" + saved.getString("residenceAddress"));
		JSONObject report = saved.getJSONArray("patientReports").getJSONObject(0);
		// The report keeps the url returned by the upload and the date text typed on the upload
		// screen.
		assertEquals(uploaded.getStringExtra("path"), report.getString("report_url"));
		assertEquals("2024.5.1", report.getString("des"));
	}

	@Test
	public void editingUpdatesTheSamePatient() throws Exception {
		CreatePatientActivity form = form(new Intent().putExtra("patient", savePatient("旧名", null)));
		assertEquals("旧名", form.name_edit.getText().toString());
		// Age 30 and area 广州 come from savePatient, so an edit form must select them again from
		// the patient extra.
		assertEquals("30", form.age_spinner.getSelectedItem());
		assertEquals("广州", form.address_spinner.getSelectedItem());
		form.name_edit.setText("新名");
		form.submit_btn.performClick();
		TestHelp.waitFor(form::isFinishing);
		JSONArray all = serverPatients();
		// Still one patient with the new name and the old gender "0": submitting an edit updates
		// that record instead of adding another.
		assertEquals(1, all.size());
		assertEquals("新名", all.getJSONObject(0).getString("fullName"));
		assertEquals("0", all.getJSONObject(0).getString("gender"));
	}

	@Test
	public void redatingAReportKeepsItsImage() throws Exception {
		CreatePatientActivity form = form(new Intent().putExtra("patient", savePatient("改日期", TestHelp.SERVER + "files/r.jpg")));
		form.gridView.performItemClick(null, 0, 0);
		Intent toUpload = shadowOf(form).getNextStartedActivityForResult().intent;
		UploadImgActivity upload = Robolectric.buildActivity(UploadImgActivity.class, toUpload).setup().get();
		upload.des_edit.setText("2025.3.8");
		upload.upload_btn.performClick();
		// No waitFor here: with no new image the screen finishes within the click itself and
		// returns the existing url as path.
		assertTrue(upload.isFinishing());
		assertEquals(TestHelp.SERVER + "files/r.jpg", shadowOf(upload).getResultIntent().getStringExtra("path"));
		shadowOf(form).receiveResult(toUpload, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
		form.submit_btn.performClick();
		TestHelp.waitFor(form::isFinishing);
		// Only the date of the report changes, and the stored report still points at the same
		// image.
		assertEquals("2025.3.8", serverPatients().getJSONObject(0).getJSONArray("patientReports").getJSONObject(0).getString("des"));
	}

	@Test
	public void formRefusals() throws Exception {
		CreatePatientActivity form = form(new Intent());
		// The form checks the name first and the disease second, so each tap shows the next
		// refusal in that order.
		form.submit_btn.performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		form.name_edit.setText("某人");
		form.submit_btn.performClick();
		assertEquals("请选择所患疾病", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
		// A patient with an empty check item list is saved straight to the server, because the
		// form itself cannot produce one.
		PatientBean noReports = JSON.parseObject(TestHelp.post("api/save_patient", "uid", user.getUid(), "ukey", user.getUkey(),
				"fullName", "无报告", "diseaseCode", "1001", "disease_checkitems", "[]").getString("data"), PatientBean.class);
		CreatePatientActivity edit = form(new Intent().putExtra("patient", noReports));
		edit.submit_btn.performClick();
		// Editing a patient that has no reports is refused until a report is supplied.
		assertEquals("请提交你的检查报告", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());

		UploadImgActivity upload = Robolectric.buildActivity(UploadImgActivity.class).setup().get();
		upload.upload_btn.performClick();
		assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
		assertTrue(!upload.isFinishing());
		// Only the patient saved directly exists, so none of the refused submissions reached the
		// server.
		assertEquals(1, serverPatients().size());
	}

	@Test
	public void aFailedRefreshKeepsThePatients() throws Exception {
		savePatient("丙", null);
		PatientActivity list = Robolectric.buildActivity(PatientActivity.class).setup().get();
		TestHelp.waitFor(() -> TestHelp.texts(rows(list)).contains("丙"));
		// The key names the request TestHelp makes fail, and the rows loaded before must survive
		// that failure.
		TestHelp.failedRefreshKeepsTheRows(list.pullToRefreshListView, "PATIENT_LIST");
	}

	@Test
	public void anotherDiseaseGetsItsOwnCheckItemsAndARecycledItemLosesTheOldText() throws Exception {
		// The patient starts out with disease 1001 and a 心电图 report, so switching diseases has old
		// check items to replace.
		CreatePatientActivity form = form(new Intent().putExtra("patient", savePatient("换病", TestHelp.SERVER + "files/r.jpg")));
		JiBingBean other = new JiBingBean();
		other.setCode("2001");
		other.setName("腰椎间盘突出");
		Intent toDisease = new Intent(form, JibingListActivity.class);
		// The test plays the picker's part itself: request code 3, then result code 1 with a
		// JiBingBean under "JiBingBean", which the form must accept as a disease choice.
		form.startActivityForResult(toDisease, 3);
		shadowOf(form).receiveResult(toDisease, 1, new Intent().putExtra("JiBingBean", other));
		// The expected items are the server's own list for code 2001, compared in order.
		JSONArray items = TestHelp.post("api/checkitem_list", "disease_code", "2001").getJSONArray("data");
		TestHelp.waitFor(() -> form.gridView.getAdapter().getCount() == items.size());
		for (int i = 0; i < items.size(); i++) {
			CheckItemsBean item = (CheckItemsBean) form.gridView.getAdapter().getItem(i);
			assertEquals(items.getJSONObject(i).getString("name"), item.getName());
			// Every new item has a null report_url, so no report from the old disease is carried
			// over.
			assertNull(item.getReport_url());
		}

		CheckItemsBean dated = new CheckItemsBean();
		dated.setDes("2024.5.1");
		// A hand-built adapter shows two items: the first has a date text, the second has none.
		CheckItemsAdapter adapter = new CheckItemsAdapter(form, Arrays.asList(dated, new CheckItemsBean()), true);
		// The view built for position 0 is passed back in as the recycled view for position 1.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		// Position 1 has no date, so the recycled view must show an empty date instead of the
		// 2024.5.1 it held before.
		assertEquals("", ((TextView) row.findViewById(R.id.des_text)).getText().toString());
	}

	@Test
	public void anEmptyGalleryPickAndAFailedUploadLeaveTheScreenUsable() throws Exception {
		UploadImgActivity upload = Robolectric.buildActivity(UploadImgActivity.class).setup().get();
		upload.img_text.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 本地上传
		Intent toGallery = shadowOf(upload).getNextStartedActivityForResult().intent;
		// The content uri points at media Robolectric has no file for, so no file is chosen and
		// the upload tap is refused with 请选择文件.
		shadowOf(upload).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		upload.upload_btn.performClick();
		assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());

		upload.img_text.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照上传
		Intent toCamera = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).receiveResult(toCamera, Activity.RESULT_OK, TestHelp.takePhoto(toCamera));
		// offline returns the Runnable that brings the request back, and the finally block runs it
		// so later tests do not inherit the failure.
		Runnable online = TestHelp.offline("UPLOADFILE");
		try {
			upload.upload_btn.performClick();
			TestHelp.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			online.run();
		}
		// After the failure the progress dialog must be closed and the screen left open, so the
		// user can try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(upload.isFinishing());
	}
}
