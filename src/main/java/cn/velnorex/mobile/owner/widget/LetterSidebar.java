/*
 * Draws the 27 index labels in equal-height cells and highlights the one under the finger. On
 * touch down or move, the finger's height picks a cell, and only a change of cell scrolls and
 * redraws. Lifting or cancelling clears the highlight. Scrolling needs setListView first and an
 * adapter implementing SectionIndexer, possibly wrapped in a HeaderViewListAdapter; otherwise
 * touches only move the highlight.
 */
package cn.velnorex.mobile.owner.widget;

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
 * The "#, A–Z" index bar beside a list. Touching or sliding over a letter scrolls the list to the
 * first row of that letter, found through the list adapter's SectionIndexer (the section whose
 * name is the letter).
 */
public class LetterSidebar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int touched = -1;

	public LetterSidebar(Context context) {
		this(context, null);
	}

	public LetterSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.rgb(0x2b, 0x8c, 0xe8) : Color.DKGRAY);
			// The baseline sits half a text height below the cell centre, which centres the
			// letter. For example, with 27 px cells and 12 px text, row 0's baseline is at 19.5.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, on a 540 px tall bar, y = 100 gives 100/540*27 = 5, the letter E.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamping maps drags above or below the bar to the first or last letter instead of going
		// out of range.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != touched) {
				touched = index;
				scrollTo(LETTERS[index]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// -1 matches no cell, so nothing is highlighted.
			touched = -1;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void scrollTo(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// A list with headers or footers wraps its adapter, so the indexer is looked for on
			// the wrapped adapter.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			SectionIndexer indexer = (SectionIndexer) adapter;
			Object[] sections = indexer.getSections();
			for (int i = 0; i < sections.length; i++) {
				// Sections are compared by their string form. A letter with no matching section
				// leaves the list where it is.
				if (letter.equals(String.valueOf(sections[i]))) {
					int position = indexer.getPositionForSection(i);
					if (position >= 0) {
						// Indexer positions count adapter rows only, so the header count is added
						// to get the list position.
						listView.setSelection(position + listView.getHeaderViewsCount());
					}
					return;
				}
			}
		}
	}
}
