package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.owner.model.MaintainInfoVO;

import java.util.List;

/**
 * The beauty and maintenance offers of a pushed message: item name, description and time.
 */
public class AdapterMaintainInfo extends AdapterBase<MaintainInfoVO> {

	public AdapterMaintainInfo(Context context, List<MaintainInfoVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaintainInfoVO vo = mData.get(position);
		return noticeRow(convertView, vo.getName(), vo.getContent(), vo.getTime());
	}
}
