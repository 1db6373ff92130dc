/*
 * A file picker rooted at the device's external storage that lists one folder at a time. It
 * returns the chosen file as a file URI with RESULT_OK. Each populate rebuilds the list from the
 * folder held in _file, with dot files and several media, document and package extensions filtered
 * out. The list is then sorted, and below the root an entry to go up is placed on top. Tapping a
 * folder or the up entry, or pressing back below the root, changes _file and repopulates. Back at
 * the root closes the picker.
 */
package com.renvara.easyrelease.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.ui.ERListActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Simple file picker over external storage
 */
public class SelectFileActivity extends ERListActivity {
	private FilenameFilter _filter;
	/**
	 * The folder currently shown. _sPathRoot is the storage root's path, and navigation never goes
	 * above it.
	 */
	private File _file;
	private ArrayList<FileEntry> _items;
	private String _sPathRoot;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.select_file);
			
			initData();
			attach();
			populate();
		} catch (Exception ex) {
			dm().setError("Could not initialize file selector", ex);
			finish();
		}
	}
	
	private void initData() {
		_file = Environment.getExternalStorageDirectory();
		_sPathRoot = _file.getAbsolutePath();
		_filter = new FilenameFilter() {
			public boolean accept(final File dir, final String filename) {
				// The extension match is case-sensitive: "photo.png" is hidden, but "photo.PNG"
				// still appears.
				return !filename.startsWith(".") && !filename.endsWith(".png")
						&& !filename.endsWith(".jpg") && !filename.endsWith(".pdf")
						&& !filename.endsWith(".jpeg") && !filename.endsWith(".apk")
						&& !filename.endsWith(".mov");
			}
		};
	}

	private void attach() {
	}

	private void populate() {
		String sName = _file.getName();
		setTitle(ui().getString(R.string.title_select_text_file_format, sName));

		getFiles();
	}
	
	private boolean atRoot() {
		return _sPathRoot.equals(_file.getAbsolutePath());
	}
	
	private void getFiles() {
		 _items = new ArrayList<FileEntry>();
		// listFiles returns null when the folder cannot be read. The list is then empty apart from
		// any up entry.
		File[] files = _file.listFiles(_filter);
		if (files != null) {
		    for (File file: files) {
		       _items.add(new FileEntry(file));
		    }
			Collections.sort(_items, new FileComparator());
		}
		
		if (!atRoot()) {
			// Add an entry at the top so the user can go up a level
			_items.add(0, new FileEntry(_file.getParentFile().getName()));
		}
	
		FileEntryAdapter adapter = new FileEntryAdapter(this, _items);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// An ArrayAdapter's row id is the row position, so id indexes _items directly.
		final int selectedRow = (int)id;
		if (selectedRow == 0 && !atRoot()) {
			// Go up a folder
			_file = _file.getParentFile();
			populate();
		}
		else {
			File file = _items.get(selectedRow).file();
			// A folder is entered and listed. A file ends the picker with its URI as the result.
			if (file.isDirectory()) {
				_file = file;
				populate();
			}
			else {
				Intent intent = new Intent();
				intent.setData(Uri.fromFile(file));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
	public void onBackPressed() {
		if (atRoot())
			super.onBackPressed();
		else {
			// Go up a folder
			_file = _file.getParentFile();
			populate();
		}
	}

	protected static class FileEntry {
		File _file;
		String _sBackFolder;

		protected FileEntry(File file) {
			_file = file;
		}
		
		protected FileEntry(String sBackFolder) {
			_sBackFolder = sBackFolder;
		}
		
		public File file() {
			return _file;
		}
		
		public String toString() {
			// The up entry shows a formatted label built from the parent folder name. Every other
			// entry shows its file name.
			return _file == null
					? ERApplication.app().uiManager().getString(R.string.lbl_up_one_level_format, _sBackFolder)
					: _file.getName();
		}
		
		public boolean isDirectory() {
			// The up entry counts as a directory, so it gets a folder-style icon.
			return _file == null || _file.isDirectory();
		}
		
		public boolean isBack() {
			return _file == null;
		}
	}

	protected static class FileComparator implements java.util.Comparator<FileEntry> {
		/** place files before folders, then order by name. */
		public int compare(FileEntry fe1, FileEntry fe2) {
			// Entries of the same kind compare by name ignoring case. When kinds differ, a
			// directory fe1 returns 1, so "a.txt" sorts before folder "Docs". The sort runs before
			// the up entry is added, so file() is never null here.
			return (fe1.isDirectory() == fe2.isDirectory()) ? fe1.toString().compareToIgnoreCase(fe2.toString())
				:  (fe1.file().isDirectory() ? 1 : -1);
		}
	}
	
	protected static class FileEntryAdapter extends ArrayAdapter<FileEntry> {
		protected FileEntryAdapter(SelectFileActivity act, ArrayList<FileEntry> items) {
			// Each row uses file_list_item, and the entry's toString is shown in text1.
			super(act, R.layout.file_list_item, R.id.text1, items);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vw = super.getView(position, convertView, parent);
			ImageView vwImg = (ImageView)vw.findViewById(R.id.img1);
			FileEntry fe = getItem(position);
			int resIdIcon = R.drawable.ic_white_docu;
			// The icon is a document by default, the up-folder icon for the up entry, and a folder
			// for other directories.
			if (fe.isDirectory()) {
				resIdIcon = fe.isBack() ? R.drawable.ic_white_folder_up : R.drawable.ic_white_folder;
			}
			vwImg.setImageResource(resIdIcon);
			return vw;
		}
	}
}
