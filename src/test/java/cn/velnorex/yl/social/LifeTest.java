/*
 * Checks the social tab's life feed under Robolectric against the test backend. It covers the
 * topic rows, liking and deleting one's own topic, and a topic's detail with face-coded comments
 * and its photo viewer. It also covers a topic with an unknown member, one member's topics, and
 * publishing a topic with a picture. Each test starts from signedIn, which stores the user and a
 * last known position in preferences, then builds the activities it needs. Later screens are built
 * from the intents that earlier ones started. The list helpers come from InformationTest, and
 * confirm must follow the action that raised a dialog.
 */
package cn.velnorex.yl.social;

import static cn.velnorex.yl.social.InformationTest.row;
import static cn.velnorex.yl.social.InformationTest.rows;
import static cn.velnorex.yl.social.InformationTest.socialList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityLifeDetail;
import cn.velnorex.mobile.owner.activity.ActivityLifeMember;
import cn.velnorex.mobile.owner.activity.ActivityPhotoviewList;
import cn.velnorex.mobile.owner.activity.ActivityPublishTopic;
import cn.velnorex.mobile.owner.adapter.AdapterLife;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

import com.example.imagepicker.activity.PhotoWallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The life feed, a topic with its comments and photos, a member's topics, publishing. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "channelId", "13800000000");
		// The stored last position; a published topic takes its latitude from here, as the publish
		// test checks.
		UtilPreference.saveString(ctx, "locationLat", "25.04");
		UtilPreference.saveString(ctx, "locationLon", "102.71");
	}

	/**
	 * Text of the TextView with that id inside a row, for short row assertions.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button of the most recent dialog, so it must run right after the click
	 * that opens the confirmation. With no dialog shown it throws.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void feedRowsLikeAndDeleteOwn() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		PullToRefreshListView list = socialList(home, AdapterLife.class, R.id.tv_notice);
		ListView lv = list.getRefreshableView();
		// The feed holds three topics, at adapter positions 1 to 3 behind the header.
		TestSupport.waitFor("the topics", () -> rows(lv) == 3);

		// Position 1 is another member's topic, so its delete button stays hidden, and its two
		// photos fill the grid.
		View other = row(lv, 1);
		assertEquals("13900000001", text(other, R.id.l_name));
		assertEquals("大众 帕萨特   ", text(other, R.id.l_car_1));
		assertEquals("12-10 08:15", text(other, R.id.l_time));
		assertEquals("10.07Km", text(other, R.id.l_distance));
		assertEquals(2, ((GridView) other.findViewById(R.id.gridView)).getAdapter().getCount());
		assertEquals(View.GONE, other.findViewById(R.id.l_delete).getVisibility());
		// Position 2 is the signed-in user's own topic, so its delete button shows.
		View mine = row(lv, 2);
		assertEquals("0m", text(mine, R.id.l_distance));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.l_delete).getVisibility());

		other.findViewById(R.id.l_good).performClick();
		assertEquals("+1", text(other, R.id.tv_one));
		// The count 3 is awaited on a new row view, since other was built before the update.
		TestSupport.waitFor("the like", () -> "3".equals(text(row(lv, 1), R.id.l_good)));

		// Deleting asks for confirmation first. After it, the feed drops from 3 to 2 rows and the
		// server record 802 is gone.
		mine.findViewById(R.id.l_delete).performClick();
		confirm();
		TestSupport.waitFor("the delete", () -> rows(lv) == 2);
		assertNull(s.find("topics", "id", "802"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// the author opens his profile
		row(lv, 1).findViewById(R.id.l_ll_user).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		// Skips any other activities started earlier, keeping the first one whose class is the
		// friend-info screen.
		while (profile != null && !profile.getComponent().getClassName().endsWith("ActivityFriendInfo")) {
			profile = shadowOf(home).getNextStartedActivity();
		}
		// After the delete, position 1 is still the other member's topic, so that member's profile
		// opens with id 10002.
		assertEquals("10002", profile.getStringExtra("id"));
	}

	@Test
	public void detailCommentsWithFacesAndPhotos() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		PullToRefreshListView list = socialList(home, AdapterLife.class, R.id.tv_notice);
		ListView lv = list.getRefreshableView();
		TestSupport.waitFor("the topics", () -> rows(lv) == 3);
		// Tapping the content area of the first topic starts the detail screen, which is then
		// built from that intent.
		row(lv, 1).findViewById(R.id.l_ll_content).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityLifeDetail.class.getName(), open.getComponent().getClassName());

		Activity detail = Robolectric.buildActivity(ActivityLifeDetail.class, open).setup().get();
		ListView comments = detail.findViewById(R.id.listview);
		TestSupport.waitFor("the comments", () -> comments.getAdapter().getCount() == 1);
		assertEquals("6", ((TextView) detail.findViewById(R.id.l_eye)).getText().toString());
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("王芳", text(first, R.id.l_name));
		assertEquals(View.GONE, first.findViewById(R.id.l_delete).getVisibility());
		Spanned content = (Spanned) ((TextView) first.findViewById(R.id.l_content)).getText();
		// The single comment holds a face code, which is shown as one image span rather than as
		// text.
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);

		// an empty comment is refused
		detail.findViewById(R.id.tv_send).performClick();
		TestSupport.waitFor("the refusal", () -> "评论不能为空！".equals(ShadowToast.getTextOfLatestToast()));

		// text, a face, the delete cell (removes the whole face), another face
		EditText input = detail.findViewById(R.id.input_et);
		input.setText("路况不错");
		// The face button opens the bottom panel holding the face grid.
		detail.findViewById(R.id.input_iv).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());
		GridView faces = detail.findViewById(R.id.gridview);
		// Grid positions 1 and 4 append the codes [@02] and [@05]. Position 20 is the delete cell:
		// it removes the whole last code rather than one character, so the text goes back to the
		// plain words.
		faces.performItemClick(null, 1, 1);
		assertEquals("路况不错[@02]", input.getText().toString());
		faces.performItemClick(null, 20, 20);
		assertEquals("路况不错", input.getText().toString());
		faces.performItemClick(null, 4, 4);
		detail.findViewById(R.id.tv_send).performClick();
		TestSupport.waitFor("the new comment", () -> comments.getAdapter().getCount() == 2);
		// The server stores the comment as raw text with its face code, as the second comment of
		// topic 801. The comment count of 2 and the cleared input confirm the send.
		assertEquals("路况不错[@05]", s.filter("topicComments", "topicId", "801").get(1).getAsJsonObject().get("commentContent").getAsString());
		assertEquals("2", ((TextView) detail.findViewById(R.id.l_comment)).getText().toString());
		assertEquals("", input.getText().toString());

		// my own comment can be deleted
		View mine = comments.getAdapter().getView(1, null, comments);
		// The new comment, at adapter position 1, belongs to the signed-in user, so its delete
		// button shows. After confirming, the topic is back to one comment on screen and on the
		// server.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.l_delete).getVisibility());
		mine.findViewById(R.id.l_delete).performClick();
		confirm();
		TestSupport.waitFor("the comment deleted", () -> comments.getAdapter().getCount() == 1);
		assertEquals(1, s.filter("topicComments", "topicId", "801").size());

		// like the topic
		detail.findViewById(R.id.l_good).performClick();
		// The like count is read again from the detail's view until it reaches 3.
		TestSupport.waitFor("the like", () -> "3".equals(((TextView) detail.findViewById(R.id.l_good)).getText().toString()));

		// the second photo opens the viewer at (2/2)
		GridView photos = detail.findViewById(R.id.gridView);
		// Grid position 1 is the second photo, shown one-based as (2/2). Moving the pager to item
		// 0 then shows (1/2).
		photos.performItemClick(null, 1, 1);
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityPhotoviewList.class.getName(), viewer.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<ActivityPhotoviewList> viewing = Robolectric.buildActivity(ActivityPhotoviewList.class, viewer).setup();
		Activity pv = viewing.get();
		assertEquals("(2/2)", ((TextView) pv.findViewById(R.id.curr_select)).getText().toString());
		((android.support.v4.view.ViewPager) pv.findViewById(R.id.viewpager)).setCurrentItem(0);
		assertEquals("(1/2)", ((TextView) pv.findViewById(R.id.curr_select)).getText().toString());
		// turned, the viewer is built again on the photo it showed
		Activity turned = viewing.recreate().get();
		assertEquals("(1/2)", ((TextView) turned.findViewById(R.id.curr_select)).getText().toString());
	}

	@Test
	public void aTopicWhoseMemberIsGone() {
		// Points topic 803 at member id 19999 before the home screen loads the feed, so the row is
		// built with that member and its name shows as --.
		s.find("topics", "id", "803").addProperty("memberId", "19999");
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		ListView lv = socialList(home, AdapterLife.class, R.id.tv_notice).getRefreshableView();
		TestSupport.waitFor("the topics", () -> rows(lv) == 3);
		assertEquals("--", text(row(lv, 3), R.id.l_name));
		row(lv, 3).findViewById(R.id.l_ll_content).performClick();
		Activity detail = Robolectric.buildActivity(ActivityLifeDetail.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// With a member other than the signed-in user, the detail hides the delete button.
		assertEquals(View.GONE, detail.findViewById(R.id.l_delete).getVisibility());
	}

	@Test
	public void aMembersTopics() {
		// The screen takes the member id and its header title from the intent extras.
		Intent intent = new Intent(ctx, ActivityLifeMember.class).putExtra("memberId", "10002").putExtra("title", "李明的动态");
		Activity member = Robolectric.buildActivity(ActivityLifeMember.class, intent).setup().get();
		assertEquals("李明的动态", ((TextView) member.findViewById(R.id.tv_header)).getText().toString());
		ListView lv = ((PullToRefreshListView) member.findViewById(R.id.listview)).getRefreshableView();
		TestSupport.waitFor("his topics", () -> rows(lv) == 1);
		assertEquals("周末去滇池边洗车，人不多，推荐大家去。", text(row(lv, 1), R.id.l_title));
		// With rows present, the no-data marker stays gone. Member 10009 has no topics, so for
		// that member the marker is awaited as visible.
		assertEquals(View.GONE, member.findViewById(R.id.tv_not_data).getVisibility());

		// someone without topics
		intent = new Intent(ctx, ActivityLifeMember.class).putExtra("memberId", "10009").putExtra("title", "动态");
		Activity none = Robolectric.buildActivity(ActivityLifeMember.class, intent).setup().get();
		TestSupport.waitFor("the empty list", () -> none.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void publishATopicWithAPhoto() throws Exception {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		socialList(home, AdapterLife.class, R.id.tv_notice);
		// The header's more button on the life page starts the publish screen.
		home.findViewById(R.id.btn_more).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityPublishTopic.class.getName(), open.getComponent().getClassName());
		Activity publish = Robolectric.buildActivity(ActivityPublishTopic.class, open).setup().get();
		EditText content = publish.findViewById(R.id.et_content);
		TextView send = publish.findViewById(R.id.tv_common);

		// A three-character text is refused with the 10 to 300 character rule.
		content.setText("太短了");
		send.performClick();
		TestSupport.waitFor("the length rule", () -> "发布字数要求(10-300字)".equals(ShadowToast.getTextOfLatestToast()));

		// "+" → from the picture wall
		GridView grid = publish.findViewById(R.id.main_gridView);
		// Grid position 0 is the add cell. Item 1 of the dialog it opens starts the picture wall
		// with NeedCount 9.
		grid.performItemClick(null, 0, 0);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(1);
		Intent wall = shadowOf(publish).getNextStartedActivity();
		assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(9, wall.getIntExtra("NeedCount", 0));
		// A real 20 by 20 PNG in the cache directory gives the faked wall result a readable file
		// path.
		File picture = new File(ctx.getCacheDir(), "wall.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getAbsolutePath());
		// Hands the publish screen the wall's result as if one picture were picked; the grid then
		// holds 2 cells.
		shadowOf(publish).receiveResult(wall, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
		assertEquals(2, grid.getAdapter().getCount());

		content.setText("今天第一次自驾去抚仙湖，风景很好。");
		send.performClick();
		// A valid text makes the screen finish, with the success toast, once the publish call
		// returns.
		TestSupport.waitFor("the publish", () -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The test reads the first entry of the server's topics as the one just published.
		com.google.gson.JsonObject topic = s.list("topics").get(0).getAsJsonObject();
		assertEquals("今天第一次自驾去抚仙湖，风景很好。", topic.get("topicContent").getAsString());
		assertEquals("10001", topic.get("memberId").getAsString());
		// the position is the phone's last fix
		assertEquals(UtilPreference.getStringValue(ctx, "locationLat"), topic.get("lat").getAsString());
		// One picture fills imageOne only, with no imageTwo field.
		assertTrue(topic.has("imageOne") && !topic.has("imageTwo"));
	}
}
