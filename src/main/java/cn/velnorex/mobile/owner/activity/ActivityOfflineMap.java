/*
 * Manages offline map downloads through OfflineMapManager, with two tabs that swap a city list and
 * a downloaded list in one container. Both lists share downloadListener. Each action ends in
 * refresh, which reloads both lists from the manager. While any record has status 1 or 2, refresh
 * schedules itself again one second later on the inherited handler.
 */
package cn.velnorex.mobile.owner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;
import cn.velnorex.mobile.owner.util.OfflineMapManager;
import cn.velnorex.mobile.owner.widget.ViewProvinceCityDownloadList;
import cn.velnorex.mobile.owner.widget.ViewProvinceCityList;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.List;

/**
 * 离线地图：“城市列表”页按省市下载、暂停、继续或更新，“下载管理”页删除已下载的城市。
 * 有城市正在下载或等待时每秒刷新一次进度。
 */
public class ActivityOfflineMap extends Container implements View.OnClickListener {

	private LinearLayout ll_content;
	private TextView tv_city_list, tv_download_manage;
	private ViewProvinceCityList cityList;
	private ViewProvinceCityDownloadList downloadList;

	private MyDownloadOnClickListener downloadListener = new MyDownloadOnClickListener() {
		@Override
		public void onClick(View v, int cityID, MKOLUpdateElement element) {
			OfflineMapManager manager = OfflineMapManager.getInstance();
			// Actions by record: with no record, start. Status 1 or 2 pauses. Status 4 updates
			// only when the record's update flag is set, and otherwise does nothing. Any other
			// status starts again.
			if (element == null) {
				manager.start(cityID);
			} else if (element.status == 1 || element.status == 2) {
				manager.pause(cityID);
			} else if (element.status == 4) {
				if (element.update) {
					manager.update(cityID);
				}
			} else {
				manager.start(cityID);
			}
			refresh();
		}

		@Override
		public void onDelete(int cityID) {
			OfflineMapManager.getInstance().remove(cityID);
			showErrorMsg("已删除");
			refresh();
		}
	};

	/**
	 * Polling step: each run calls refresh, which decides whether to post the next run.
	 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		initTitle("离线地图");
		ll_content = linearLayout(R.id.ll_content);
		tv_city_list = textView(R.id.tv_city_list);
		tv_download_manage = textView(R.id.tv_download_manage);
		tv_city_list.setText("城市列表");
		tv_download_manage.setText("下载管理");
		tv_city_list.setOnClickListener(this);
		tv_download_manage.setOnClickListener(this);

		cityList = new ViewProvinceCityList(mContext, downloadListener);
		downloadList = new ViewProvinceCityDownloadList(mContext, downloadListener);
		showTab(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onPause() {
		// Stops polling while the screen is hidden; onResume restarts it through refresh.
		handler.removeCallbacks(progressTask);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city_list:
			showTab(true);
			break;
		case R.id.tv_download_manage:
			showTab(false);
			break;
		}
	}

	private void showTab(boolean isCityList) {
		// Only one list is attached at a time. Both lists stay built and are reused when switching
		// tabs.
		ll_content.removeAllViews();
		ll_content.addView(isCityList ? cityList : downloadList);
		tv_city_list.setTextColor(isCityList ? Color.BLUE : Color.GRAY);
		tv_download_manage.setTextColor(isCityList ? Color.GRAY : Color.BLUE);
		// 列表离开窗口时收不到数据变化，重新显示时刷新
		refresh();
	}

	/**
	 * 重新载入两个列表；城市列表的下载状态由适配器逐个城市读取。
	 */
	private void refresh() {
		// Removing the pending run first keeps at most one progress task queued, however often
		// refresh is called.
		handler.removeCallbacks(progressTask);
		List<MKOLUpdateElement> records = OfflineMapManager.getInstance().getAllUpdateInfo();
		downloadList.loadDatas(records);
		cityList.loadDatas(OfflineMapManager.getInstance().getOfflineCityList());
		if (records != null) {
			for (MKOLUpdateElement element : records) {
				if (element.status == 1 || element.status == 2) {
					// One matching record is enough to schedule the next run, so the loop stops at
					// the first.
					handler.postDelayed(progressTask, 1000);
					break;
				}
			}
		}
	}
}
