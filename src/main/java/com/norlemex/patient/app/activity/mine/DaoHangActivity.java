/*
 * Shows a two-page welcome guide with a two-dot page indicator, and the second page carries a
 * start button. Opened without a "from" extra, the button starts MainActivity and closes the
 * guide; with the extra, it only closes the guide, returning to the caller. Swiping updates the
 * indicator through selectItem.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.MViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DaoHangActivity extends FinalActivity {
	@ViewInject(id=R.id.guide_layout)RelativeLayout guide_layout;
	@ViewInject(id=R.id.foot_layout)RelativeLayout foot_layout;
	@ViewInject(id=R.id.viewPager)ViewPager viewPager;
	@ViewInject(id=R.id.point1_img)ImageView point1_img;
	@ViewInject(id=R.id.point2_img)ImageView point2_img;
	private List<View> listViews;
	private MViewPagerAdapter mViewPagerAdapter;
	private ImageView[] pointImgs = new ImageView[2];
	/**
	 * Read once in onCreate; only whether it is null matters, its text is never used.
	 */
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang);
		from = getIntent().getStringExtra("from");
		initViewPage();
	}
	
	private void initViewPage(){
		listViews = new ArrayList<View>();
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_load_page, null);
		view1.setBackgroundResource(R.drawable.wecome1);
		listViews.add(view1);

		View view2 = LayoutInflater.from(this).inflate(R.layout.view_load_page, null);
		view2.setBackgroundResource(R.drawable.wecome2);
		listViews.add(view2);
		// The start button sits in the shared view_load_page layout, and only the second page
		// makes it visible, so it appears only on the last page.
		Button start_use_btn = (Button) view2.findViewById(R.id.start_use_btn);
		start_use_btn.setVisibility(View.VISIBLE);
		start_use_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(from == null){
					goMain();
				}else{
					finish();
				}
			}
		});
		
		
		mViewPagerAdapter = new MViewPagerAdapter(listViews);
		viewPager.setAdapter(mViewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				selectItem(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// The indicator array must be filled before selectItem(0), which marks the first dot as
		// current when the guide opens.
		pointImgs[0] = point1_img;
		pointImgs[1] = point2_img;
		selectItem(0);
	}
	
	/**
	 * Gives the image at index page_select_icon and the other page_selected_icon, e.g. index 1
	 * marks the second dot.
	 */
	private void selectItem(int index){
		for (int i = 0; i < pointImgs.length; i++) {
			if(index == i){
				pointImgs[i].setBackgroundResource(R.drawable.page_select_icon);
			}else{
				pointImgs[i].setBackgroundResource(R.drawable.page_selected_icon);
			}
		}
	}
	
	private void goMain(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes the guide, so going back from MainActivity does not return to it.
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
