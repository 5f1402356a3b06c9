/*
 * Drives the friends' mood circle against the test backend: the list loads, is narrowed to one
 * friend, is reloaded by pausing and resuming, and takes a comment, a deletion and a newly
 * released mood. Each step acts through views, popups and dialogs. It then waits for a toast or an
 * adapter count, and checks the backend record where the change should persist.
 */
package cn.velnorex.yl.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityFriendMoodList;
import cn.velnorex.mobile.chat.activity.ActivityImagePager;
import cn.velnorex.mobile.chat.activity.ActivityReleaseMood;
import cn.velnorex.mobile.chat.model.MoodListVO;
import cn.velnorex.yl.TestSupport;
import cn.velnorex.yl.chat.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The friends' mood circle. */
@RunWith(RobolectricTestRunner.class)
public class MoodCircleTest {

	private Context ctx;
	/**
	 * The backend from TestSupport.backend(); the test reads its stored moods to confirm that
	 * comments and deletions reached it, not only the list.
	 */
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		ChatMembers.signIn(ctx);
	}

	/**
	 * Reads the mood text from the adapter's item, not its view, so index 0 must be the first mood
	 * of the unwrapped adapter.
	 */
	private static String content(ListAdapter list, int i) {
		return ((MoodListVO) list.getItem(i)).getContent();
	}

	@Test
	public void moodsNewestFirstFilterCommentDeleteImagesAndRelease() {
		ActivityController<ActivityFriendMoodList> c = Robolectric.buildActivity(ActivityFriendMoodList.class,
				new Intent(ctx, ActivityFriendMoodList.class)).setup();
		ActivityFriendMoodList a = c.get();
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter with header rows; unwrapping keeps indexes
		// and getCount counting moods only.
		ListAdapter list = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		TestSupport.waitFor("my and my friends' moods", () -> list.getCount() == 2);
		assertEquals("新车到了", content(list, 0)); // 15:00 before 09:30 of the same day
		assertEquals("周末去抚仙湖", content(list, 1));
		// Rows are built with no recycled view; only the signed-in member's own mood shows the
		// delete link.
		View mine = list.getView(0, null, rows), friend = list.getView(1, null, rows);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_delete).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.tv_delete).getVisibility());

		// images open the pager
		GridView grid = friend.findViewById(R.id.gridView);
		// Grid item 1 must open the pager on that same image: the intent carries the whole URL
		// array plus index 1.
		grid.performItemClick(null, 1, 1);
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityImagePager.class.getName(), pager.getComponent().getClassName());
		assertEquals("http://server.example/upload/mood/301b.jpg", pager.getStringArrayExtra("image_urls")[1]);
		assertEquals(1, pager.getIntExtra("image_index", -1));

		// a comment through the popup's second button
		friend.findViewById(R.id.iv_comment).performClick();
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's second child is the comment action; confirming with nothing typed is refused
		// with a toast.
		popup.getChildAt(1).performClick();
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the refusal", () -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		friend.findViewById(R.id.iv_comment).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		box = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(box).getView()).setText("我也去");
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Two stored evaluations on mood 301 show that the new comment was saved beside the one
		// already there.
		assertEquals(2, s.find("chatMoods", "msg_id", "301").getAsJsonArray("fcEvalueate").size());

		// tapping a name shows only that friend's moods
		((TextView) friend.findViewById(R.id.name)).performClick();
		TestSupport.waitFor("李明's moods", () -> list.getCount() == 1);
		assertEquals("周末去抚仙湖", content(list, 0));

		// delete my own after confirming
		c.pause().resume();
		// Pausing and resuming reloads every mood and drops the name filter; the wait for two rows
		// proves it.
		TestSupport.waitFor("all moods", () -> list.getCount() == 2);
		// Row 0 is the member's own mood again, the only row with a delete link; deletion happens
		// only on the confirm dialog's positive button.
		list.getView(0, null, rows).findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("deleted", () -> list.getCount() == 1);
		// find returns null once the record is gone, so the deletion reached the backend.
		assertEquals(null, s.find("chatMoods", "msg_id", "302"));

		// release a new mood; back on the list it comes first
		a.findViewById(R.id.release).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		ActivityReleaseMood r = Robolectric.buildActivity(ActivityReleaseMood.class, open).setup().get();
		r.findViewById(R.id.btn_submit).performClick();
		// An empty submit is refused at once, so this toast is checked without waiting.
		assertEquals("请输入心情内容", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.et_content)).setText("今天洗车");
		r.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor("released", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(r.isFinishing());
		// Resuming reloads the list; the released mood is newest and so comes first.
		c.pause().resume();
		TestSupport.waitFor("the new mood", () -> list.getCount() == 2);
		assertEquals("今天洗车", content(list, 0));
	}
}
