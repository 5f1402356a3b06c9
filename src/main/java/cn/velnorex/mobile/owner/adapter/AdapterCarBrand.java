package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.widget.LetterSidebar;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * The brand list: a title row ("全部品牌", not tappable) and then the brands grouped by letter, so
 * brand i of the list is row i+1 (the brand screen reads list.get(position-1)). As a
 * SectionIndexer over "#" and A–Z it lets the LetterSidebar jump to a letter; the sidebar reaches
 * it through the list, so the adapter keeps no reference to the sidebar.
 */
public class AdapterCarBrand extends AdapterCarSeriesModel implements SectionIndexer {
	private static final String[] SECTIONS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public AdapterCarBrand(Context context, int resource, List<CarModelSeriesVO> list, LetterSidebar sidebar) {
		super(context, resource, list);
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public CarModelSeriesVO getItem(int position) {
		return position == 0 ? null : mData.get(position - 1);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position > 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			return super.getView(position - 1, convertView, parent);
		}
		if (convertView == null) {
			convertView = mInflater.inflate(resource, null);
		}
		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		tv_letter.setVisibility(View.VISIBLE);
		tv_letter.setText("全部品牌");
		convertView.findViewById(R.id.tv_name).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return SECTIONS;
	}

	/** section: index into getSections(); -1 when no brand has that letter. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mData.size(); i++) {
			if (SECTIONS[section].equals(mData.get(i).getHeader())) {
				return i + 1;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position > 0) {
			for (int i = 0; i < SECTIONS.length; i++) {
				if (SECTIONS[i].equals(mData.get(position - 1).getHeader())) {
					return i;
				}
			}
		}
		return 0;
	}
}
