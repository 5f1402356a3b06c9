/*
 * Shows one news item passed in as JSON through the intent. A new_type of 0, which is also the
 * default when the extra is missing, shows a market item whose content URL loads in a web view. A
 * new_type of 1 shows a sale listing with title, car details, a coloured price and a web view of
 * its description URL. Each type shows its own layout block and hides the other; any other
 * new_type leaves both blocks as the layout defines them.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.chat.R;

public class ActivityNewDetail extends Container{
	WebView wv_new_market;
	WebView wv_new_sale;
	LinearLayout ll_new_market;
	LinearLayout ll_new_sale;
	TextView tv_title;
	TextView tv_brand;
	TextView tv_series;
	TextView tv_model;
	TextView tv_price;
	TextView tv_color;
	TextView tv_click_count;
	TextView tv_time;
	int new_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail);
		MyActivityManager.getInstance().addActivity(this);
		TextView header = (TextView) findViewById(R.id.tv_header);
		header.setText("资讯详情");

		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ll_new_market = (LinearLayout) findViewById(R.id.ll_new_market);
		ll_new_sale = (LinearLayout) findViewById(R.id.ll_new_sale);
		// Views must be bound before initMarketInfo or initSaleInfo write to them.
		initView();
		Intent intent = getIntent();
		new_type = intent.getIntExtra("new_type", 0);
		String dataStr = intent.getStringExtra("dataStr");
		
		if(new_type == 0){
			ll_new_market.setVisibility(View.VISIBLE);
			ll_new_sale.setVisibility(View.GONE);
			initMarketInfo(dataStr);
		}
		if(new_type == 1){
			ll_new_market.setVisibility(View.GONE);
			ll_new_sale.setVisibility(View.VISIBLE);
			initSaleInfo(dataStr);
		}
		
	}
	private void initView(){
		wv_new_market = (WebView) findViewById(R.id.wv_new_market);
		wv_new_sale = (WebView) findViewById(R.id.wv_new_sale);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_series= (TextView) findViewById(R.id.tv_series);
		tv_model = (TextView) findViewById(R.id.tv_model);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}
	private void initMarketInfo(String dataStr){
		NewMarketVO vo = (NewMarketVO) GsonUtil.getInstance().convertJsonStringToObject(dataStr, NewMarketVO.class);
		// Sets the encoding the web view uses when a loaded page does not state its own.
		wv_new_market.getSettings().setDefaultTextEncodingName("utf-8");
		// CONTENT is loaded as a URL, not rendered as HTML text.
		wv_new_market.loadUrl(vo.getCONTENT());
	}
	private void initSaleInfo(String dataStr){
		NewSaleVO vo = (NewSaleVO) GsonUtil.getInstance().convertJsonStringToObject(dataStr, NewSaleVO.class);
		tv_title.setText(vo.getTITLE());
		tv_brand.setText("品牌:"+vo.getBRAND());
		tv_series.setText("系列:"+vo.getSERIES());
		tv_model.setText("型号:"+vo.getMODELNAME());
		// Only the price is wrapped in a font tag and rendered through Html.fromHtml, so it shows
		// in orange between the label and the currency unit.
		tv_price.setText(Html.fromHtml("价格:<font color='#f48000'>"+vo.getPRICE()+"</font>元")) ;
		tv_color.setText("颜色:"+vo.getCOLOR());
		tv_time.setText("发布时间:"+vo.getHANDLETIME());
		wv_new_sale.getSettings().setDefaultTextEncodingName("utf-8");
		// CARDESC, like the market CONTENT, is treated as a URL to load.
		wv_new_sale.loadUrl(vo.getCARDESC());
	}
}
