/*
 * Turns comment text into HTML for display. It escapes the text first, then replaces each face
 * code with an img tag whose src is a drawable resource id. Index i in FACES corresponds to code
 * i+1, so the array order defines which picture each code shows.
 */
package cn.velnorex.mobile.owner.util;

import android.text.TextUtils;

import cn.velnorex.yl.R;

/**
 * 评论里的表情代码 [@01]…[@20] 转为 Html.fromHtml 可显示的 &lt;img src="资源id"&gt;，
 * 与 ExpressionView 的表情顺序一致（face_1…face_20）。
 */
public class FaceUtil {

	private static final int[] FACES = { R.drawable.face_1, R.drawable.face_2,
			R.drawable.face_3, R.drawable.face_4, R.drawable.face_5,
			R.drawable.face_6, R.drawable.face_7, R.drawable.face_8,
			R.drawable.face_9, R.drawable.face_10, R.drawable.face_11,
			R.drawable.face_12, R.drawable.face_13, R.drawable.face_14,
			R.drawable.face_15, R.drawable.face_16, R.drawable.face_17,
			R.drawable.face_18, R.drawable.face_19, R.drawable.face_20 };

	public static String TextToFace(String text) {
		if (text == null) {
			return "";
		}
		// Escaping happens before the img tags are inserted, so markup in the text cannot add
		// tags. Brackets and @ are not escaped, so the face codes survive this step.
		String html = TextUtils.htmlEncode(text);
		for (int i = 0; i < FACES.length; i++) {
			// The code uses two digits: i = 0 gives [@01] and i = 19 gives [@20].
			String code = String.format("[@%02d]", i + 1);
			// src holds the numeric resource id, not a file path.
			html = html.replace(code, "<img src=\"" + FACES[i] + "\"/>");
		}
		return html;
	}
}
