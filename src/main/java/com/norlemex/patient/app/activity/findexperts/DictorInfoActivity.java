/*
 * Shows one doctor's profile, taken from a serialized DictorInfoBean in the launching intent along
 * with a "from" string. onCreate fills the header views, puts the four tab buttons into an array,
 * then builds four ViewPager pages: base info, articles, album grid and patient comments. Tab
 * clicks and page swipes both end in selectItem, so the highlighted button follows the visible
 * page. The heart icon calls one of two endpoints depending on the current attention flag and
 * flips that flag only after a successful reply. The confirm button either opens booking, when
 * "from" is "attention", or hands RESULT_OK back to the caller.
 */
package com.norlemex.patient.app.activity.findexperts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalBitmap;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.ArticleActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.ShowImageActivity;
import com.norlemex.patient.app.activity.adapter.AlbumAdapter;
import com.norlemex.patient.app.activity.adapter.ArticleAdapter;
import com.norlemex.patient.app.activity.adapter.CommentAdapter;
import com.norlemex.patient.app.activity.adapter.MViewPagerAdapter;
import com.norlemex.patient.app.activity.bean.Album;
import com.norlemex.patient.app.activity.bean.Article;
import com.norlemex.patient.app.activity.bean.Comment;
import com.norlemex.patient.app.activity.bean.DictorInfoBean;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class DictorInfoActivity extends FinalActivity{
	
	@ViewInject(click="titleOnClick",id=R.id.left_text)
	TextView left_text;
	@ViewInject(id=R.id.title_text)
	TextView title_text;
	@ViewInject(id=R.id.ratingBar)
	RatingBar ratingBar;
	@ViewInject(click="onClick",id=R.id.baseInfo_btn)
	Button baseInfo_btn;
	@ViewInject(click="onClick",id=R.id.experts_article_btn)
	Button experts_article_btn;
	@ViewInject(click="onClick",id=R.id.experts_style_btn)
	Button experts_style_btn;
	@ViewInject(click="onClick",id=R.id.patient_share_btn)
	Button patient_share_btn;
	@ViewInject(click="onClick",id=R.id.attention_text)
	ImageView attention_text;
	@ViewInject(click="onClick",id=R.id.share_text)
	ImageView share_text;
	@ViewInject(click="onClick",id=R.id.sure_btn)
	Button sure_btn;
	@ViewInject(id=R.id.viewPager)
	ViewPager viewPager;
	@ViewInject(id=R.id.user_icon_img)
	TextView user_icon_img;
	@ViewInject(id=R.id.name_text)
	TextView nameText;
	@ViewInject(id=R.id.good_at_text)
	TextView goodAtText;
	@ViewInject(id=R.id.tuijian_count_text)
	TextView tuijian_count_text;
	@ViewInject(id=R.id.sucess_count_text)
	TextView sucess_count_text;
	@ViewInject(id=R.id.redmind_count_text)
	TextView redmind_count_text;
	
	//导航按钮数组
	private Button[] buttons = new Button[4];
	/**
	 * Read in onCreate and dereferenced by every init and action method, so the launching intent
	 * must carry the "dictorInfoBean" extra.
	 */
	private DictorInfoBean dictorInfoBean;
	private List<View> list = new ArrayList<View>();
	private ArticleAdapter dictorExpertsArticleAdapter;
	private List<Article> articleList = new ArrayList<Article>();
	private AlbumAdapter dictorExpertsStyleAdapter;
	private List<Album> dictorStyleList = new ArrayList<Album>();
	private CommentAdapter dictorPatientShareAdapter;
	private List<Comment> shareList = new ArrayList<Comment>();
	/**
	 * Compared with "attention" in initView and doSure; DictorListActivity passes "list", which
	 * takes the return-a-result path.
	 */
	private String from;
	private FinalBitmap finalBitmap;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictor_info);
		dictorInfoBean = (DictorInfoBean) getIntent().getSerializableExtra("dictorInfoBean");
		from = getIntent().getStringExtra("from");
		initView();
		// The buttons array must be filled before any tab click or page change reaches selectItem,
		// because selectItem touches all four entries.
		initButtons();
		initViewPager();
		
	}
	
	private void initButtons(){
		buttons[0] = baseInfo_btn;
		buttons[1] = experts_article_btn;
		buttons[2] = experts_style_btn;
		buttons[3] = patient_share_btn;
		
	}
	
	private void initView() {
		finalBitmap = FinalBitmap.create(this);
		nameText.setText(dictorInfoBean.getDictorUserInfo().getFullName());
		goodAtText.setText("擅长："+dictorInfoBean.getGoodAt());
		tuijian_count_text.setText(""+dictorInfoBean.getDictorOther().getRecommendeCount());
		sucess_count_text.setText(""+dictorInfoBean.getDictorOther().getSucessCount());
		redmind_count_text.setText(""+dictorInfoBean.getDictorOther().getSucessCount());
		ratingBar.setRating(dictorInfoBean.getDictorOther().getRecommendeCount());
		// An empty icon URL skips loading and leaves the view as the layout defines it.
		if(!"".equals(dictorInfoBean.getDictorUserInfo().getUserIcon())){
			finalBitmap.display(user_icon_img, dictorInfoBean.getDictorUserInfo().getUserIcon());
		}
		//设置关注view
		setAttentionView();
		title_text.setText(dictorInfoBean.getDictorUserInfo().getFullName()+"的主页");
		// From the attention path the confirm button is relabelled as an appointment request,
		// matching doSure's jump to booking; otherwise it keeps the layout's label.
		if("attention".equals(from)){
			sure_btn.setText("申请预约");
		}
	}
	
	private void setAttentionView(){
		//设置关注view
		if(dictorInfoBean.isAttentioned()){
			attention_text.setImageResource(R.drawable.icon_like_red);
		}else{
			attention_text.setImageResource(R.drawable.icon_like);
		}
	}
	
	/**
	 * Builds the pages in index order 0 base info, 1 articles, 2 album, 3 comments, the same order
	 * as the buttons array and onClick. Each backing list is cleared before refilling from the
	 * bean, so a repeat call does not duplicate rows. A null list in the bean gives an empty page.
	 */
	public void initViewPager(){
		list.clear();
		//初始化 四个view
				//基本信息
				View baseInfoView =  LayoutInflater.from(this).inflate(R.layout.view_dictor_base_info, null);
				TextView title1_text = (TextView) baseInfoView.findViewById(R.id.title1_text);
				title1_text.setText(dictorInfoBean.getTitle1());
				TextView title2_text = (TextView) baseInfoView.findViewById(R.id.title2_text);
				title2_text.setText(dictorInfoBean.getTitle2());
				TextView title3_text = (TextView) baseInfoView.findViewById(R.id.title3_text);
				title3_text.setText(dictorInfoBean.getTitle3());
				TextView position_text = (TextView) baseInfoView.findViewById(R.id.position_text);
				position_text.setText(dictorInfoBean.getPosition());
				TextView department_text = (TextView) baseInfoView.findViewById(R.id.department_text);
				department_text.setText(dictorInfoBean.getDepartment());
				TextView hospital_text = (TextView) baseInfoView.findViewById(R.id.hospital_text);
				hospital_text.setText(dictorInfoBean.getHospital());
				TextView introduction_text = (TextView) baseInfoView.findViewById(R.id.introduction_text);
				introduction_text.setText(dictorInfoBean.getIntroduction());
				TextView achievement_text = (TextView) baseInfoView.findViewById(R.id.achievement_text);
				achievement_text.setText(dictorInfoBean.getAchievement());
				//专家文章
				View expertsArticleView = LayoutInflater.from(this).inflate(R.layout.view_dictor_experts_article, null);
				PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) expertsArticleView.findViewById(R.id.pullToRefreshListView);
				ListView listview = pullToRefreshListView.getRefreshableView();
				articleList.clear();
				if(dictorInfoBean.getArticles()!=null){
					articleList.addAll(dictorInfoBean.getArticles());
				}
				dictorExpertsArticleAdapter = new ArticleAdapter(this, articleList);
				listview.setAdapter(dictorExpertsArticleAdapter);
				//专家文章点击事件
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent(DictorInfoActivity.this,ArticleActivity.class);
						// The refreshable ListView from this pull-to-refresh library puts its
						// loading header at position 0, so positions are shifted by one: tapping
						// the first article gives position 1 and reads index 0.
						intent.putExtra("article", articleList.get(position-1));
						startActivity(intent);
					}
				});
				//专家风采
				View expertsStyleView = LayoutInflater.from(this).inflate(R.layout.view_dictor_experts_style, null);
				PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) expertsStyleView.findViewById(R.id.pullToRefreshGridView);
				GridView gridView = pullToRefreshGridView.getRefreshableView();
				// A transparent selector removes the grid's default press highlight.
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setNumColumns(3);
				dictorStyleList.clear();
				if(dictorInfoBean.getAlbums()!=null){
					dictorStyleList.addAll(dictorInfoBean.getAlbums());
				}
				
				dictorExpertsStyleAdapter  = new AlbumAdapter(this, dictorStyleList);
				gridView.setAdapter(dictorExpertsStyleAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent(DictorInfoActivity.this, ShowImageActivity.class);
						// The grid has no header row, so the position indexes dictorStyleList
						// directly.
						intent.putExtra("url", dictorStyleList.get(position).getImageUrl());
						startActivity(intent);
						
					}
				});
				
				//患者分享
				View patientShareView = LayoutInflater.from(this).inflate(R.layout.view_dictor_patient_share, null);
				PullToRefreshListView patientSharePullToRefreshListView = (PullToRefreshListView) patientShareView.findViewById(R.id.pullToRefreshListView);
				ListView shareListview = patientSharePullToRefreshListView.getRefreshableView();
				shareList.clear();
				if(dictorInfoBean.getComments()!=null){
					shareList.addAll(dictorInfoBean.getComments());
				}
				dictorPatientShareAdapter = new CommentAdapter(this, shareList);
				shareListview.setAdapter(dictorPatientShareAdapter);
				// The add order fixes the page indices that selectItem and the tab cases in
				// onClick rely on.
				list.add(baseInfoView);
				list.add(expertsArticleView);
				list.add(expertsStyleView);
				list.add(patientShareView);
				MViewPagerAdapter mViewPagerAdapter = new MViewPagerAdapter(list);
				viewPager.setAdapter(mViewPagerAdapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Keeps the tab highlight in step when the user swipes instead of tapping
						// a tab.
						selectItem(position);
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}
	
	/**
	 * Gives buttons[position] the selected background and resets the other three. A position
	 * outside 0 to 3 leaves every tab unselected.
	 */
	private void selectItem(int position){
		for(int i=0; i<buttons.length; i++) {
			if(i==position) {
				buttons[i].setBackgroundResource(R.drawable.tab_item_ed);
			}else {
				buttons[i].setBackgroundResource(R.drawable.tab_item);
			}
		}
	}
	
	/**
	 * Bound through the click attribute of the ViewInject annotations. Each tab case also calls
	 * selectItem directly. ViewPager does not report onPageSelected when asked for the page
	 * already showing, so the direct call keeps the highlight right.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			doSure();
			break;
		case R.id.baseInfo_btn:
			viewPager.setCurrentItem(0);
			selectItem(0);
			break;
		case R.id.experts_article_btn:
			viewPager.setCurrentItem(1);
			selectItem(1);
			break;
		case R.id.experts_style_btn:
			viewPager.setCurrentItem(2);
			selectItem(2);
			break;
		case R.id.patient_share_btn:
			viewPager.setCurrentItem(3);
			selectItem(3);
			break;
		case R.id.share_text:
			doShare();
			break;
		case R.id.attention_text:
			doAttention();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享
	 */
	private void doShare(){
		// The share card is built from the doctor's icon URL, full name and hospital.
		ShareUtils share = new ShareUtils(this, dictorInfoBean.getDictorUserInfo().getUserIcon(),dictorInfoBean.getDictorUserInfo().getFullName(), dictorInfoBean.getHospital());
		share.openShare();
	}
	
	/**
	 * 关注
	 */
	private void doAttention(){
		AjaxParams params = new AjaxParams();
		// The id is sent as a string under "dicId".
		params.put("dicId", ""+dictorInfoBean.getDictorinfoId());
		String url = null;
		// An already-followed doctor goes to DELETE_ATTENTION_DICTOR and an unfollowed one to
		// SAVE_ATTENTION_DICTOR.
		if(dictorInfoBean.isAttentioned()){
			url = HttpConfig.getinstance().DELETE_ATTENTION_DICTOR;
		}else{
			url = HttpConfig.getinstance().SAVE_ATTENTION_DICTOR;
		}
		// Only onSuccess is overridden, so a failed request leaves the flag and icon unchanged.
		// Until a reply arrives, the flag still has its old value, and another tap sends the same
		// endpoint again.
		NetUtils.getIntence(this).getResultWithKey(url, params,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String result) {
				// Flipping the local flag and redrawing keeps the next tap pointed at the opposite
				// endpoint.
				dictorInfoBean.setAttentioned(!dictorInfoBean.isAttentioned());
				setAttentionView();
			}
		});
	}
	
	private void doSure(){
		if("attention".equals(from)){//申请预约
			goBookingActivity();
		}else{//预约页面
			// The intent must be non-null: DictorListActivity marks the doctor checked only when
			// data is non-null and the result is RESULT_OK.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
	/**
	 * Sends a single doctor id and fee as strings, the one-entry form of the comma-joined lists
	 * DictorListActivity builds. No "orderTime" extra is set on this path.
	 */
	private void goBookingActivity(){
		Intent intent = new Intent(this, BookingActivity.class);
		intent.putExtra("dicIds", ""+dictorInfoBean.getDictorinfoId());
		intent.putExtra("orderAddress",dictorInfoBean.getArea());
		intent.putExtra("moneys",""+dictorInfoBean.getMoney());
		intent.putExtra("area_code", dictorInfoBean.getAreaCode());
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Start and resume here pair with the end and pause calls in onPause, so the analytics
		// agent records time on this screen.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitleView() {
		
		
		
	}
	
	/**
	 * Only the left title text is handled, and it closes the screen without setting a result.
	 */
	public void titleOnClick(View v){
		switch (v.getId()) {
		case  R.id.left_text:
			finish();
			break;

		default:
			break;
		}
		
		
	}
}
