/*
 * Copies a raw resource into an app-owned file named after its resource id and returns the file's
 * absolute path. It returns null when the copy fails.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {

	/**
	 * 把 raw 资源复制到外部存储，返回文件路径
	 */
	public static String copyFileFromRawToSDCard(Context context, int rawId) {
		// External app storage can be unavailable and come back null, so the internal files
		// directory is the fallback.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The same rawId always maps to raw_<id>, so a repeat call overwrites the earlier copy.
		File file = new File(dir, "raw_" + rawId);
		try {
			try (InputStream in = context.getResources().openRawResource(rawId);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			}
		} catch (Exception e) {
			Log.error("UtilFile", "copyFileFromRawToSDCard: " + e.getMessage());
			// A partly written file is deleted, so no truncated copy is left behind.
			file.delete();
			return null;
		}
		return file.getAbsolutePath();
	}
}
