/*
 * Path-based checks that treat null as false, and a recursive emptying of a directory.
 */
package co.tormefen.rent.common.tools;

import java.io.File;

/**
 * File checks and clean-up by path.
 */
public class FileUtil {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean checkFolder(String path) {
		return path != null && new File(path).isDirectory();
	}

	/**
	 * Deletes everything inside the folder, which itself stays.
	 */
	public static void cleanDir(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path is not a readable directory, and then nothing
		// happens.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subdirectory is emptied first, because File.delete fails on a directory that
				// still has entries.
				cleanDir(file.getPath());
			}
			file.delete();
		}
	}
}
