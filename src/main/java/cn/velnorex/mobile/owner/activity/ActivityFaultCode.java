/*
 * Shows fault codes passed in the launching intent and opens detail or clearing screens from them.
 * initFaultCodes reads the "time" extra into the date label and splits the comma-separated "codes"
 * extra into mCodes, which must happen before the adapter is built from that list. Tapping a row
 * opens ActivityFaultDetail with that row's code, and the 清除 header button opens
 * ActivityFaultClear.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterFault;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

/** 故障码 */
public class ActivityFaultCode extends Container implements View.OnClickListener {
	@SuppressWarnings("unused")private final String TAG = ActivityFaultCode.class.getSimpleName();

	private ListView listView;
	/**
	 * Shared by the adapter and the item click, so a row position indexes the same code.
	 */
	private List<String> mCodes = new ArrayList<String>();
	private AdapterFault mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault);
		MyActivityManager.getInstance().addActivity(this); // 加入队列
		initView();
	}

	private void initView() {

		initTitle("故障码");
		textView(R.id.btn_common).setText("清除");
		textView(R.id.btn_common).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 打开故障码详情
				Intent intent = new Intent(mContext, ActivityFaultDetail.class);
				intent.putExtra("code", mCodes.get(arg2));
				startActivity(intent);
			}
		});
		
		// Fills mCodes before the adapter is created from it.
		initFaultCodes();

		mAdapter = new AdapterFault(mContext, mCodes);
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * 获取故障码
	 */
	private void initFaultCodes() {
		// The screen must be started with extras; getExtras returns null otherwise and this
		// throws.
		String time = getIntent().getExtras().getString("time", "");// 时间
		textView(R.id.tv_date).setText(time);
		// An empty "codes" extra splits to one empty string, giving one blank row; "A,B" gives two
		// rows.
		String[] codeArray = getIntent().getExtras().getString("codes", "") // 故障代码
				.split(",");
		for (int i = 0; i < codeArray.length; i++) {
			mCodes.add(codeArray[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common: // 清除
			startActivity(new Intent(mContext, ActivityFaultClear.class));
			break;
		default:
			break;
		}
	}
	
}
