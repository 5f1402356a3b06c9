// Stand-in for the imagepicker library (com.example.imagepicker), which is not served: a grid of
// the images in the device's pictures folder (newest first). The user ticks up to "NeedCount" of
// them and presses 完成; the activity then returns RESULT_OK with the chosen file paths in the
// String ArrayList extra "paths". The views are built in code.
package com.example.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagepicker.utils.SDCardImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoWallActivity extends Activity
{
	private final ArrayList<String> imagePaths = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int needCount;
	private int cellSize;
	private SDCardImageLoader loader;
	private Button btnOk;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		needCount = getIntent().getIntExtra("NeedCount", 9);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		loader = new SDCardImageLoader(metrics.widthPixels, metrics.heightPixels);
		cellSize = metrics.widthPixels / 3;
		int padding = (int) (10 * metrics.density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding, padding, padding);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btnOk = new Button(this);
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", selected));
				finish();
			}
		});
		bar.addView(btnOk);
		root.addView(bar);

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String path = imagePaths.get(position);
				if (selected.contains(path))
				{
					selected.remove(path);
				} else if (selected.size() >= needCount)
				{
					Toast.makeText(PhotoWallActivity.this, "最多只能选择" + needCount + "张图片", Toast.LENGTH_SHORT).show();
				} else
				{
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				updateOk();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView empty = new TextView(this);
		empty.setText("相册中没有图片");
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		grid.setEmptyView(empty);

		setContentView(root);

		List<File> files = new ArrayList<File>();
		collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
		Collections.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File file : files)
		{
			imagePaths.add(file.getAbsolutePath());
		}
		adapter.notifyDataSetChanged();
		updateOk();
	}

	private void updateOk()
	{
		btnOk.setText("完成(" + selected.size() + "/" + needCount + ")");
	}

	private static void collectImages(File dir, List<File> files)
	{
		File[] children = dir.listFiles();
		if (children == null)
		{
			return;
		}
		for (File child : children)
		{
			String name = child.getName().toLowerCase();
			if (child.isDirectory())
			{
				collectImages(child, files);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")
					|| name.endsWith(".bmp") || name.endsWith(".webp"))
			{
				files.add(child);
			}
		}
	}

	private class PhotoAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position)
		{
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null)
			{
				cell = new FrameLayout(PhotoWallActivity.this);
				ImageView image = new ImageView(PhotoWallActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
				CheckBox check = new CheckBox(PhotoWallActivity.this);
				check.setClickable(false);
				check.setFocusable(false);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			String path = imagePaths.get(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			CheckBox check = (CheckBox) cell.getChildAt(1);
			if (!path.equals(image.getTag()))
			{
				image.setImageDrawable(null);
				image.setTag(path);
				loader.loadImage(3, path, image);
			}
			check.setChecked(selected.contains(path));
			return cell;
		}
	}
}
