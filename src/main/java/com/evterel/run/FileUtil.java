/*
 * Wraps java.io.File and java.nio.file.Files for UTF-8 text files, directory listings, recursive
 * deletion, downscaled bitmap decoding and Uri-to-path lookup. Every method is static and keeps no
 * state between calls. Read and write failures are caught inside: a failed read gives an empty
 * string, and a failed write only prints a stack trace.
 */
package com.evterel.run;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtil {
	
	public static String readFile(String _path) {
		try {
			return new String(Files.readAllBytes(new File(_path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A missing or unreadable file also gives "", so callers cannot tell it apart from an
			// empty file.
			return "";
		}
	}
	
	public static void writeFile(String _path, String _str) {
		File _file = new File(_path);
		if (_file.getParentFile() != null) {
			// Missing parent folders are made first so that writing into a new folder can succeed;
			// the mkdirs result is not checked.
			_file.getParentFile().mkdirs();
		}
		try {
			// Files.write with no options creates the file or truncates it, so the whole old
			// content is replaced.
			Files.write(_file.toPath(), _str.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void listDir(String _path, ArrayList<String> _list) {
		File[] _files = new File(_path).listFiles();
		// listFiles gives null for a missing path or a plain file, and the caller's list is then
		// left as it was, not cleared.
		if (_files == null) {
			return;
		}
		// Shorter names sort first and equal lengths fall back to path order, so numbered names
		// sort numerically: files 1, 10 and 2 list as 1, 2, 10.
		Arrays.sort(_files, (_a, _b) -> _a.getName().length() != _b.getName().length() ? _a.getName().length() - _b.getName().length() : _a.compareTo(_b));
		_list.clear();
		for (File _file : _files) {
			_list.add(_file.getAbsolutePath());
		}
	}
	
	public static void deleteFile(String _path) {
		// Works depth first, deleting children before their folder because File.delete fails on a
		// non-empty directory; for a plain file listFiles is null and only the final delete runs.
		File[] _files = new File(_path).listFiles();
		if (_files != null) {
			for (File _file : _files) {
				deleteFile(_file.getAbsolutePath());
			}
		}
		new File(_path).delete();
	}
	
	public static boolean isExistFile(String _path) {
		return new File(_path).exists();
	}
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static Bitmap decodeSampleBitmapFromPath(String _path, int _reqWidth, int _reqHeight) {
		BitmapFactory.Options _options = new BitmapFactory.Options();
		_options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_path, _options);
		int _sample = 1;
		// Doubles the sample while the next halving still meets both sizes: a 1000x800 image asked
		// for 200x200 tries 500x400 (ok), then 250x200 (ok), then 125x100 (too small), so it ends
		// at 4 and decodes 250x200.
		while (_options.outWidth / (_sample * 2) >= _reqWidth && _options.outHeight / (_sample * 2) >= _reqHeight) {
			_sample *= 2;
		}
		_options.inJustDecodeBounds = false;
		_options.inSampleSize = _sample;
		return BitmapFactory.decodeFile(_path, _options);
	}
	
	public static String convertUriToFilePath(Context _context, Uri _uri) {
		// file: Uris already carry the path; any other scheme is looked up in the DATA column
		// through the content resolver.
		if ("file".equals(_uri.getScheme())) {
			return _uri.getPath();
		}
		String _path = "";
		Cursor _cursor = _context.getContentResolver().query(_uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
		// A null cursor or one with no rows leaves the path as "".
		if (_cursor != null) {
			if (_cursor.moveToFirst()) {
				_path = _cursor.getString(0);
			}
			_cursor.close();
		}
		return _path;
	}
}
