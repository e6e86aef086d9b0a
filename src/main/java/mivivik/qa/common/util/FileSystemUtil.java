/*
 * Small file helpers: they create folders, test for a file, read and write whole files as UTF-8
 * text, and list or delete the subfolders whose names match a regular expression. delete builds on
 * getSubfolders and removes each match through deleteRecursively, which empties a folder before
 * deleting the folder itself. IO errors from reading and writing come back as unchecked
 * RuntimeExceptions.
 */
package mivivik.qa.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public abstract class FileSystemUtil {

	public static void ensureDirectory(String path) {
		// mkdirs returns false both when the folder already exists and when it cannot be made; the
		// result is not checked, so a failure only shows at a later write.
		new File(path).mkdirs();
	}

	public static boolean existFile(String path) {
		return new File(path).isFile();
	}

	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeFile(String path, String text) {
		try {
			Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Names of the direct subfolders whose whole name matches the regular expression; empty when
	 * the folder does not exist.
	 */
	public static List<String> getSubfolders(String folder, String nameRegex) {
		List<String> names = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		// listFiles gives null when the path is not a folder or cannot be read.
		if (files == null)
			return names;
		for (File f : files) {
			if (f.isDirectory() && f.getName().matches(nameRegex))
				names.add(f.getName());
		}
		return names;
	}

	/**
	 * Deletes the matching subfolders with their contents; true when all of them are gone.
	 */
	public static boolean delete(String folder, String nameRegex) {
		boolean all = true;
		for (String name : getSubfolders(folder, nameRegex)) {
			// Because &= does not stop the loop, every match is tried, and a single failure makes
			// the result false.
			all &= deleteRecursively(new File(folder, name));
		}
		return all;
	}

	private static boolean deleteRecursively(File f) {
		// A symbolic link is deleted as a link, without entering its target. The children of a
		// real folder go first because File.delete only removes empty folders; a child that fails
		// to delete shows up as its parent's delete returning false.
		File[] children = f.isDirectory() && !Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
		if (children != null) {
			for (File child : children)
				deleteRecursively(child);
		}
		return f.delete();
	}
}
