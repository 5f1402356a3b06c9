package cn.velnorex.mobile.owner.adapter;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

/**
 * Offline-map list callbacks: a city's download action was tapped (element is that city's
 * download state, or null when it has none yet), or a downloaded city is to be deleted.
 */
public interface MyDownloadOnClickListener {

	void onClick(View v, int cityID, MKOLUpdateElement element);

	void onDelete(int cityID);
}
