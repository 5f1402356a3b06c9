/*
 * Searches users by account and lists the matches. Every edit of the search field, and the
 * keyboard's search action, calls searchContact. An empty field clears the list without a request,
 * while any other text sends a GET whose "obj" array Gson turns into FriendVO objects. mFriendVOs
 * is the one list shared by the adapter and the click handler. Tapping a row opens
 * ActivityFriendInfo with that entry's id.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.adapter.CommonAdapter;
import cn.velnorex.mobile.owner.adapter.CommonViewHolder;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.FriendVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找好友
 */
public class ActivityFindFriend extends Container implements
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener, TextWatcher {

	private EditText et_search;
	private ListView lv_friend;
	/**
	 * Declared before the adapter field so it is already non-null when the adapter initializer
	 * captures it; moving it below would hand the adapter a null list.
	 */
	private List<FriendVO> mFriendVOs = new ArrayList<FriendVO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_find_friend);
		initView();
	}
	
	private void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		lv_friend = (ListView) findViewById(R.id.lv_friend);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_search.setOnEditorActionListener(this);
		et_search.addTextChangedListener(this);
		lv_friend.setOnItemClickListener(this);
		initTitle("查找好友");
		
		// The adapter was built during construction, so it is ready by the time initView attaches
		// it.
		lv_friend.setAdapter(mFriendVOAdapter);
	}
	
	/**
	 * 列表适配器
	 */
	private CommonAdapter<FriendVO> mFriendVOAdapter = new CommonAdapter<FriendVO>(mFriendVOs, R.layout.item_friend) {
		@Override
		public void setViewData(int position, CommonViewHolder viewHolder, FriendVO vo) {
			ImageView iv_header = (ImageView) viewHolder.getView(R.id.iv_header);
			TextView tv_nickName = (TextView) viewHolder.getView(R.id.tv_nickName);
			if(!StringUtil.isNull(vo.getImgPath())) {
				String header = "http://server.example/" + (vo.getImgPath());
				ImageLoader.getInstance().displayImage(header, iv_header);
			} else {
				iv_header.setImageResource(R.drawable.default_avatar);
			}
			tv_nickName.setText(vo.getAccount());
		}
	};
	 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the adapter draws, so it lines up with the row that
		// was tapped.
		FriendVO friendVO = mFriendVOs.get(position);
		Intent intent = new Intent(mContext, ActivityFriendInfo.class);
		intent.putExtra("id", friendVO.getId());
		mContext.startActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the search action; any other action returns false and keeps the
		// normal editor handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchContact();
            return true;
        }
		return false;
	}
	
	/**
	 * Called from afterTextChanged on each edit as well as from the search action, so typing "138"
	 * sends a query for "1", then "13", then "138".
	 */
	public void searchContact() {
		String tel = et_search.getText().toString();
		if(StringUtil.isNull(tel)) {
			mFriendVOs.clear();
			mFriendVOAdapter.notifyDataSetChanged();
		} else {
			RequestParams params = new RequestParams();
			params.add("account", tel);
			String url = "http://server.example/easemobapp/huanxin/appFindHXAll.json";
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					try {
						JSONObject result = new JSONObject(response);
						// A response without "obj" counts as no match: the list is emptied and a
						// message is shown.
						if(!result.has("obj")) {
							showErrorMsg("查无信息，请精确查询条件！");
							mFriendVOs.clear();
							mFriendVOAdapter.notifyDataSetChanged();
						} else {
							String obj = result.optString("obj");
							Gson gson = new Gson();
							List<FriendVO> datas = gson.fromJson(obj, new TypeToken<List<FriendVO>>() {}.getType());
							// The list is cleared and refilled in place rather than replaced,
							// because the adapter keeps a reference to this same list object.
							mFriendVOs.clear();
							mFriendVOs.addAll(datas);
							mFriendVOAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void failed(Throwable error) {
					// A network failure is only printed, so the previous results stay on screen.
					error.printStackTrace();
				}
			});
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Erasing the field reaches the empty-text branch of searchContact and clears the results.
		searchContact();
	}
}
