/*
 * Lets the user mark a date range on a calendar that runs from today to three months ahead. It
 * then returns the range's first and last dates as formatted strings, "start" and "end", with
 * result code 1. If fewer than two dates are selected, a toast is shown and the screen stays open.
 * Cancel closes without a result.
 */
package com.norlemex.patient.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.utils.DateUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DateActivity extends FinalActivity{
	@ViewInject(id=R.id.calendar_view)
	CalendarPickerView calendar;
	@ViewInject(click="onClick",id=R.id.cannel_btn)
	Button cannel_btn;
	@ViewInject(click="onClick",id=R.id.sure_btn)
	Button sure_btn;
	/**
	 * Number of months added to today's month to get the calendar's last date.
	 */
	private static final int INTERVALMONTH=3;
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_date1);
        Date nowDate=new Date();
        // The deprecated constructor takes the year offset and a zero-based month straight from
        // nowDate, and overflow rolls forward. For example, November (10) plus 3 gives 13, which
        // is February of the next year. A day of 30 in February then carries into March.
        Date nextDate=new Date(nowDate.getYear(), nowDate.getMonth()+INTERVALMONTH, nowDate.getDate());
        // RANGE mode with an empty list, so no dates start out selected.
        calendar.init(nowDate, nextDate).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(new ArrayList<Date>());
        // Both callbacks do nothing; the selection is read only when sure is tapped.
        calendar.setOnDateSelectedListener(new OnDateSelectedListener() {
			@Override
			public void onDateUnselected(Date date) {
			}
			
			@Override
			public void onDateSelected(Date date) {
				
			}
		});
    }

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannel_btn:
			finish();
			break;
		case R.id.sure_btn:
			Intent intent=new Intent();
			List<Date>dates=calendar.getSelectedDates();
			// The first and last entries of the selected dates are taken as the ends of the range.
			if(dates.size()>=2){
				String start=DateUtils.getStringDate1(dates.get(0).getTime());
				String end=DateUtils.getStringDate1(dates.get(dates.size()-1).getTime());
				intent.putExtra("start", start);
				intent.putExtra("end", end);
				setResult(1, intent);
				finish();
			}else if(dates.size()==1){
				ToastUtils.ToastShort(this, "请选择一个时间段");
			}else{
				ToastUtils.ToastShort(this, "请选择一个时间段");
			}
		
			break;
		}
		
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
	

	
	
}
