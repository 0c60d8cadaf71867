/*
 * Folder and file helpers for media: make a folder tree, list every file below a folder newest
 * first, and delete single files.
 */
package com.lorrera.device.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Folders and files of the app's media.
 */
public class FileUtils {

	/**
	 * Makes the folder (and the folders above it) unless it is there; false when it can't be made.
	 */
	public static boolean createDir(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		// isDirectory is checked first so an existing folder counts as success; a plain file at
		// the path gives false, because mkdirs fails there.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Full paths of the files in dir and in the folders below it, newest first; empty when dir
	 * has none.
	 */
	public static List<String> listFiles(String dir) {
		List<File> found = new ArrayList<File>();
		if (dir != null) {
			collect(new File(dir), found);
		}
		Collections.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byTime = Long.compare(b.lastModified(), a.lastModified());
				// Newer lastModified first; equal times fall back to name, descending, so files
				// saved at the same moment still come in a fixed order.
				return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
			}
		});
		List<String> files = new ArrayList<String>(found.size());
		for (File f : found) {
			files.add(f.getPath());
		}
		return files;
	}

	private static void collect(File dir, List<File> out) {
		File[] entries = dir.listFiles();
		// listFiles gives null for a missing path, a plain file or an unreadable folder; each adds
		// nothing.
		if (entries == null) {
			return;
		}
		for (File f : entries) {
			if (f.isDirectory()) {
				collect(f, out);
			} else {
				out.add(f);
			}
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Only plain files are deleted; a folder or a missing path gives false.
		return file.isFile() && file.delete();
	}
}
