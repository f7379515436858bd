/*
 * Lets the user pick a file. It lists a folder's subfolders first, then the files whose extension
 * passes the filter extra, each group sorted. Tapping a folder or ".." reloads the list there;
 * tapping a file returns its name and absolute path with RESULT_OK. files and the adapter are
 * filled in step, so a row's position indexes its File.
 */
package com.welmerex.sprite.sdk.component.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.sprite.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 选择文件: 从 filepath 目录开始, 列出子目录和符合 filter(扩展名, 逗号分隔)的文件;
 * 点目录进入, 点 ".." 返回上一级, 点文件返回 fileName 和 path; 返回键取消
 */
public class SelectFileActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private List<String> filters = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView pathView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fh_select_file);
		pathView = (TextView) findViewById(R.id.fh_file_path);
		ListView listView = (ListView) findViewById(R.id.fh_file_list);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// "jpg, PNG" becomes ["jpg", "png"]: pieces are trimmed, empty ones dropped and
		// lowercased, so matching ignores case.
		String filter = getIntent().getStringExtra("filter");
		if (filter != null) {
			for (String ext : filter.split(",")) {
				ext = ext.trim();
				if (ext.length() > 0) {
					filters.add(ext.toLowerCase(Locale.US));
				}
			}
		}
		open(new File(getIntent().getStringExtra("filepath")));
	}

	private void open(File dir) {
		pathView.setText(dir.getAbsolutePath());
		files.clear();
		adapter.clear();
		// The ".." row stores the parent folder itself, so onItemClick opens it like any other
		// folder. At the filesystem root there is no such row.
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			adapter.add("..");
		}
		File[] list = dir.listFiles();
		// listFiles gives null for a folder it cannot read; the list then shows only "..".
		if (list == null) {
			return;
		}
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				files.add(f);
				adapter.add(f.getName() + "/");
			}
		}
		for (File f : list) {
			if (f.isFile() && accept(f.getName())) {
				files.add(f);
				adapter.add(f.getName());
			}
		}
	}

	private boolean accept(String name) {
		int dot = name.lastIndexOf('.');
		// With no filter every file passes. Otherwise the text after the last dot must match, so
		// "a.tar.gz" needs "gz", and a name without a dot never passes.
		return filters.isEmpty() || dot >= 0
				&& filters.contains(name.substring(dot + 1).toLowerCase(Locale.US));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			open(f);
		} else {
			Intent data = new Intent();
			data.putExtra("fileName", f.getName());
			data.putExtra("path", f.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
