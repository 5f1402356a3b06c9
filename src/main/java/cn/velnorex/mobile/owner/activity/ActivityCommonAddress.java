/*
 * Manages the user's saved places: a home address, a company address and a list of collected
 * addresses, all read and removed through NavigationDataUtil. onResume reloads all three each time
 * the screen becomes visible. The home, company and more buttons open ActivityAddressSearch with
 * the extra "home", "company" or an empty string, so whatever is chosen there shows up on return.
 * When opened with the extra value "favorite", the delete icons and the adapter's delete mode are
 * turned off.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterCommonAddress;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationDataUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址
 *
 */
public class ActivityCommonAddress extends Container implements View.OnClickListener{
	
	private AdapterCommonAddress mAdapter;
	/**
	 * Starts empty so the adapter has a list before the first onResume; getCollectList later
	 * replaces this reference with the list returned by storage.
	 */
	private List<SuggestionSearchVO> list = new ArrayList<SuggestionSearchVO>();
	private SuggestionSearchVO mHomeVO;
	private SuggestionSearchVO mCompanyVO;
	private ImageView iv_del_home;
	private ImageView iv_del_company;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_address);
		MyActivityManager.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		initTitle("常用地址");
		ImageButton ib = (ImageButton) findViewById(R.id.btn_more);
		ib.setOnClickListener(this);
		linearLayout(R.id.ll_home).setOnClickListener(this);//点击家
		linearLayout(R.id.ll_company).setOnClickListener(this);//点击公司
		iv_del_home = imageView(R.id.iv_del_home);
		iv_del_home.setOnClickListener(this);
		iv_del_company = imageView(R.id.iv_del_company);
		iv_del_company.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Each row's delete callback removes the entry from storage and then reloads the whole
		// list, so the display mirrors what is stored.
		mAdapter = new AdapterCommonAddress(mContext, R.layout.item_common_address, new ICommonDelete() {
			@Override
			public void onDelete(SuggestionSearchVO vo) {
				NavigationDataUtil.instance().removeNaviCollect(mContext, vo);
				getCollectList();
			}
		}, list);
		listView.setAdapter(mAdapter);
		
		//如果是选择目的地
		String value = getIntent().getStringExtra("value");
		if ("favorite".equals(value)) {
			iv_del_home.setVisibility(View.GONE);
			iv_del_company.setVisibility(View.GONE);
			mAdapter.setNoDelete();//不需删除模式
		} 
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		getHomeAddress();//获取家
		getCompanyAddress();//公司
		getCollectList();//收藏列表
	}
	
	/**
	 * 获取Home
	 */
	private void getHomeAddress() {
		// The returned object is dereferenced directly, so this relies on getHomeAddress returning
		// an object even when no home is set; getCompanyAddress below is used the same way.
		mHomeVO = NavigationDataUtil.instance().getHomeAddress(mContext);
		textView(R.id.tv_home).setText(mHomeVO.getDistrict());
		// The delete icon appears only when a district is stored; a blank district hides it.
		if (!StringUtil.isBlank(mHomeVO.getDistrict())) {
			iv_del_home.setVisibility(View.VISIBLE);
		} else {
			iv_del_home.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取公司
	 */
	private void getCompanyAddress() {
		mCompanyVO = NavigationDataUtil.instance().getCompanyAddress(mContext);
		textView(R.id.tv_company).setText(mCompanyVO.getDistrict());
		if (!StringUtil.isBlank(mCompanyVO.getDistrict())) {
			iv_del_company.setVisibility(View.VISIBLE);
		} else {
			iv_del_company.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取列表
	 */
	private void getCollectList() {
		list = NavigationDataUtil.instance().getNaviCollectList(mContext);
		Log.i("getNaviCollectList", "getNaviCollectList_size:"+list.size());
		// The adapter receives the new list through setData because the reference assigned above
		// differs from the one passed to its constructor.
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home:
			startActivity(new Intent(mContext, ActivityAddressSearch.class).putExtra("value", "home"));
			break;
		case R.id.iv_del_home:
			NavigationDataUtil.instance().removeHomeAddress(mContext);
			getHomeAddress();
			break;
		case R.id.ll_company:
			startActivity(new Intent(mContext, ActivityAddressSearch.class).putExtra("value", "company"));
			break;
		case R.id.iv_del_company:
			NavigationDataUtil.instance().removeCompanyAddress(mContext);
			getCompanyAddress();
			break;
		case R.id.btn_more:
			startActivity(new Intent(mContext, ActivityAddressSearch.class).putExtra("value", ""));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Given to the adapter so that row deletions are carried out by this screen.
	 */
	public interface ICommonDelete{
		public void onDelete(SuggestionSearchVO vo);
	}
	
}
