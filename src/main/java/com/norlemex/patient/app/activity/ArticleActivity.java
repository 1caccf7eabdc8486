/*
 * Shows one article passed as the serializable extra "article". If the article has a non-empty
 * content URL, the WebView loads it and the text layout is hidden. Otherwise its title,
 * description and content fill the text views, and the WebView is hidden. Without the extra, no
 * view is filled. The title bar shows a fixed heading, and its left text closes the screen.
 */
package com.norlemex.patient.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.activity.bean.Article;

public class ArticleActivity extends  FinalActivity {
	
	
	@ViewInject(id=R.id.title_text)
	TextView title_text;
	@ViewInject(click="titlleOnClick",id=R.id.left_text)
	TextView left_text;
	/**文章内容布局 */
	@ViewInject(id=R.id.world_content_layout)
	ScrollView world_content_layout;
	@ViewInject(id=R.id.m_title_text)
	TextView m_title_text;
	@ViewInject(id=R.id.desc_text)
	TextView desc_text;
	@ViewInject(id=R.id.content_text)
	TextView content_text;
	/*
	 * 文章链接
	 */
	@ViewInject(id=R.id.webView)
	WebView webView;
	
	
	
	private Article article;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		article=(Article) this.getIntent().getSerializableExtra("article");
		
		// initView dereferences article, so it runs only when the extra was present.
		if(article!=null){
			initView();
		}
		
		 
		 
	}
	
	
	
	private void initView(){
		System.out.println("文章路径:"+article.getContentUrl());
		// Both null and "" count as having no URL and lead to the local text layout.
		if(article.getContentUrl()!=null&&!"".equals(article.getContentUrl())){
			
			
			 // SINGLE_COLUMN makes the WebView lay the page out in one column that fits the view's
			 // width.
			 webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			 webView.loadUrl(article.getContentUrl());
			 world_content_layout.setVisibility(View.GONE);
			 webView.setVisibility(View.VISIBLE);
		}else{
			m_title_text.setText(article.getTile());
			desc_text.setText(article.getDesc());
			content_text.setText(article.getContent());
			world_content_layout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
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



	@Override
	public void initTitleView() {
		title_text.setText("文章详情");
	}



	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;

		default:
			break;
		}
	}

}
