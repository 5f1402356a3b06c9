/*
 * Draws the letters A to Z and then '#' down a strip and, while pressed or dragged, scrolls the
 * attached ListView to the section of the touched letter. The list must be passed in through
 * setListView. Its adapter, or the adapter inside a header wrapper, must implement SectionIndexer;
 * otherwise touches are consumed and nothing scrolls.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 联系人列表右侧的字母条：按下某个字母时把列表滚到该字母分组的第一行
 */
public class Sidebar extends View {
	private static final String[] sections = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint();
	private ListView mListView;

	public Sidebar(Context context) {
		super(context);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = getHeight() / (float) sections.length;
		paint.setAntiAlias(true);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(Math.max(10f, height * 0.7f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < sections.length; i++) {
			// With centred text alignment, getWidth()/2 is the middle of each letter, and slot i
			// has its baseline at the bottom of that slot.
			canvas.drawText(sections[i], getWidth() / 2f, height * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Uses the same slot mapping as drawing: y=100 in a 540px view gives 5, which is the
			// letter F. Up and other actions fall to the default branch and are still consumed.
			int index = (int) (event.getY() / getHeight() * sections.length);
			if (index >= 0 && index < sections.length) {
				scrollTo(sections[index]);
			}
			return true;
		default:
			return true;
		}
	}

	private void scrollTo(String letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		// The header wrapper does not itself implement SectionIndexer, so the wrapped adapter is
		// checked instead.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] adapterSections = indexer.getSections();
		for (int i = 0; i < adapterSections.length; i++) {
			// Sections are matched by string equality, so the adapter must expose its sections as
			// String letters. A letter with no matching section leaves the list where it is.
			if (letter.equals(adapterSections[i])) {
				mListView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
