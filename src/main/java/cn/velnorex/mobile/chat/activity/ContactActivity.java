/*
 * Reads phone contacts, keeps those whose number passes the cell-phone check, gives each a sort
 * letter from the first character of its pinyin, and sorts them. It then sends every number to the
 * server in one request and stores the returned id on each contact the server recognizes. Typing
 * in the search box rebuilds the list from SourceDateList, matching on name, pinyin prefix, or
 * phone. onDestroy clears and nulls that shared list, which the request callback checks before
 * using it.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.SortAdapter;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.SortModel;
import cn.velnorex.mobile.chat.utils.GetContactsInfo;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.chat.utils.PinyinComparator;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.chat.widget.CharacterParser;
import cn.velnorex.mobile.chat.widget.ClearEditText;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人分组列表
 * 
 */
public class ContactActivity extends Container {

	private ClearEditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Master list built once in initViews; filtering builds new lists from it, except that an
	 * empty filter reuses and re-sorts it.
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	private ListView sortListView;
	private TextView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		setContentView(R.layout.activity_contact);
		MyActivityManager.getInstance().addActivity(this);
		initViews();
	}

	public void initViews() {
		((TextView)findViewById(R.id.tv_header)).setText("通讯录好友");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		dialog = (TextView) findViewById(R.id.dialog);

		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		SourceDateList = filledData();

		// Sorted before the request so the adapter built in the callback already shows the ordered
		// list.
		Collections.sort(SourceDateList, pinyinComparator);
		// The list view gets its first adapter only from this request's success callback or from
		// filterData.
		verifyRegist();
		setListeners ();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (SourceDateList != null) {
			SourceDateList.clear();
			SourceDateList = null;
		}

	}

	private void setListeners() {

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData() {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		GetContactsInfo contactsInfo = new GetContactsInfo(this);
		List<SortModel> contacts = null;
		try {
			// Any error reading contacts leaves contacts null, which yields an empty list.
			contacts = contactsInfo.getContact();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (contacts == null) {
			return mSortList;
		}
		for (int i = 0; i < contacts.size(); i++) {
			String Phone = contacts.get(i).getPhone();
			// 验证手机号
			if(StringUtil.isCellPhone(Phone)){
				SortModel sortModel = new SortModel();
				sortModel.setName(contacts.get(i).getName());
				sortModel.setPhone(contacts.get(i).getPhone());
				// A contact with no name is still added, but without sort letters.
				if (contacts.get(i).getName() != null) {
					String pinyin = characterParser.getSelling(contacts.get(i)
							.getName());
					// Takes the first character of the pinyin string, uppercased: "wang" gives
					// "W", while a string starting with "1" fails the letter test and gets "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel.setSortLetters("#");
					}
				}

				mSortList.add(sortModel);
			}

		}

		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty box restores the full list and builds the adapter with false; a search builds
		// it with true.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
			Collections.sort(filterDateList, pinyinComparator);
			adapter = new SortAdapter(this, filterDateList,false);
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName() != null ? sortModel.getName() : "";
				String selling = name.length() > 0 ? characterParser.getSelling(name) : "";
				String phone = sortModel.getPhone();
				// Name and phone match anywhere, pinyin only from the start and case-sensitively;
				// for example "138" matches phone 13800001111.
				if (name.indexOf(filterStr.toString()) != -1
						|| selling.startsWith(filterStr.toString()) || phone.indexOf(filterStr.toString())!=-1) {
					filterDateList.add(sortModel);
				}
			}
			Collections.sort(filterDateList, pinyinComparator);
			adapter = new SortAdapter(this, filterDateList,true);
		}

		sortListView.setAdapter(adapter);
	}
	private void verifyRegist (){
		// No request is sent for an empty list, so no adapter is ever set in that case.
		if (SourceDateList == null || SourceDateList.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < SourceDateList.size(); i++) {
			String phone = SourceDateList.get(i).getPhone();
			// Each number is prefixed by a comma, so two contacts give ",13800001111,13900002222".
			sb.append(",");
			sb.append(phone);
		}
		RequestParams params = new RequestParams();
		params.add("accounts", sb.toString());
		String url = "http://api.example/sysapp/appRegister/checkBatchAccount";
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				// The screen may have been destroyed and the list nulled before the reply arrives.
				if (SourceDateList == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(response);
					// obj maps phone number to id; numbers not present keep no id, and a missing
					// obj leaves every contact without one.
					JSONObject obj = object.optJSONObject("obj");
					for (int i = 0; i < SourceDateList.size(); i++) {
						SortModel sortModel = SourceDateList.get(i);
						String phone = sortModel.getPhone();
						if (obj != null && obj.has(phone)) {
							sortModel.setId(obj.getString(phone));
						}
					}
					// Built with false, the same as the unfiltered view, even if the user has
					// typed a filter meanwhile.
					adapter = new SortAdapter(ContactActivity.this, SourceDateList,false);
					sortListView.setAdapter(adapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// A failed request leaves the list view without an adapter and shows the error
				// screen instead.
				showE404();
			}
		});
		
	}
}
