/*
 * Static helpers for reading and writing text, bytes, lines and assets, and for creating, copying
 * and deleting files and directories. Most helpers catch I/O errors and report failure by
 * returning null or false, sometimes after printing a stack trace. Several helpers close the
 * streams they are given, so callers must not reuse those streams afterwards. Directory work is
 * recursive and stops at the first entry that cannot be deleted.
 */
package app.util;

import android.content.Context;

import com.welririx.easyclick.StringDecryptor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	private static final String TAG = StringDecryptor.decrypt("");

	/**
	 * The platform default charset, captured when the class loads; readText and writeText both use
	 * it, so text written by one reads back the same way through the other.
	 */
	static final String DEFAULT_CHARSET = Charset.defaultCharset().name();
	public static String readString(InputStream in, String encoding) {
		try {
			byte[] content = new byte[in.available()];
			in.read(content);
			return new String(content, encoding);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The caller's stream is closed even on success.
			FileUtils.closeQuietly(in);
		}
		return null;
	}
	/**
	 * Returns the content of a line on a specified file.
	 * @param filePath full path of the file
	 * @param line the line to return, starting from 1
	 * @return the line, or null if it does not exist or the file cannot be read
	 */
	public static String readLine(String filePath, int line) {
		BufferedReader reader = null;
		try {
	        reader = new BufferedReader(new FileReader(filePath));
	        String value = null;
	        int counter = 0;
	        while(true) {
	        	value = reader.readLine();
	        	if (value == null) break;
	        	// Lines count from 1 through a pre-increment, so a line of 0 or less never
	        	// matches; the whole file is then read and null is returned.
	        	if (++counter == line) return value;
	        }

	        return null;
		} catch (Exception ex) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}
	}
	public static void closeQuietly(Closeable closeable) {
		// A null argument does nothing; only an IOException from close is swallowed.
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException ioe) {
			// ignore
		}
	}
	
	public static void copyStream(InputStream in, OutputStream out) {
		copyStreamWithClose(in, out, true);
	}
	/**
	 * Streams are closed only when autoClose is true and copying finishes without an IOException;
	 * on an error both are left open.
	 */
	public static void copyStreamWithClose(InputStream in, OutputStream out, boolean autoClose) {
		byte buff[] = new byte[8192];
		int len = 0;
		try {
			while (in.available() > 0) {
				len = in.read(buff);
				if (len > 0) {
					out.write(buff, 0, len);
				}
			}
			if (autoClose) {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void writeString(OutputStream out, String content) {
		// Uses a charset name returned by StringDecryptor, not DEFAULT_CHARSET, and closes out
		// afterwards through writeStringWithCharset.
		FileUtils.writeStringWithCharset(out, content, StringDecryptor.decrypt(""));
	}
	public static void writeStringWithCharset(OutputStream out, String content, String encoding) {
		try {
			// Any exception, including an unknown encoding name, is printed, and out is still
			// closed in finally.
			out.write(content.getBytes(encoding));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			FileUtils.closeQuietly(out);
		}
	}
	public static void appendToFile(String targetFile, String content) {
		// The result is ignored, so an existing file is fine; the stream below opens in append
		// mode, and writeString closes it.
		FileUtils.createFile(targetFile);
		
		try {
			FileOutputStream out = new FileOutputStream(targetFile, true);
			FileUtils.writeString(out, content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static boolean deleteRecursively(File f) {
		// Children go first because File.delete cannot remove a non-empty directory; the first
		// failure stops the walk and leaves the remaining entries in place.
		if (f.isFile()) return f.delete();
		// listFiles gives null for a non-directory or on an I/O error, and the method then simply
		// tries to delete f itself.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				if (!deleteRecursively(c)) {
					return false;
				}
			}
		}
		return f.delete();
	}
	public static boolean createFile(String filePath) {
		File file = new File(filePath);
		// mkdir
		if (filePath.endsWith(File.separator)) {
			// A path ending in the separator, such as "/a/b/", makes a single directory level;
			// mkdir creates no missing parents.
			return file.mkdir();
		}
		try {
			// Returns false when the file already exists.
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
	public static List<String> readLines(String filePath) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			List<String> rlt = new ArrayList<String>();
			String line = null;
			while(true) {
				line = reader.readLine();
				if (line == null) break;
				rlt.add(line);
			}
			// An empty file yields an empty list, while a failure to read yields null.
			return rlt;
		} catch (Exception ex) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @param f full file path
	 */
	public static boolean ensureParentDirs(String f) {
		// Looks for the last occurrence of one separator string and falls back to a second one if
		// the first is absent.
		int index = f.lastIndexOf(StringDecryptor.decrypt(""));
		if (index < 0) {
			index = f.lastIndexOf(StringDecryptor.decrypt(""));
		}
		if (index >= 0) {
			// The parent path ends just before the separator; a path with neither separator
			// returns false.
			String parentDirPath = f.substring(0, index);
			File parentDir = new File(parentDirPath);
			if (parentDir.exists()) return true;

			return parentDir.mkdirs();
		}
		return false;
	}
	
	public static boolean clearDirectory(File dir) {
		if (!dir.isDirectory()) {
			// A non-directory is rejected with an exception instead of false; the directory itself
			// is always kept.
			throw new IllegalArgumentException(StringDecryptor.decrypt("") + dir);
		}
		
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				if (!FileUtils.deleteRecursively(c)) {
					return false;
				}
			}
		}

		return true;
	}

	public static boolean writeStreamToFile(InputStream is, String destFilePath) {
		// Fails for any path without a recognised separator, because ensureParentDirs returns
		// false in that case.
		if (!ensureParentDirs(destFilePath)) {
			return false;
		}
		File destFile = new File(destFilePath);
		try {
			if (!destFile.exists()) {
				if (!destFile.createNewFile()) {
					return false;
				}
			}
			// copyStream closes both is and the new output stream once the copy succeeds.
			FileUtils.copyStream(is, new FileOutputStream(destFile));
		} catch (IOException | IoRuntimeException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean exists(String filePath) {
		return new File(filePath).exists();
	}

	public static boolean copyFile(String fromFilePath, String toFilePath) {
		try {
			return writeStreamToFile(new FileInputStream(fromFilePath), toFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		int len;
		// Reads until read returns -1 (or 0); the whole stream is held in memory, and in is left
		// open for the caller.
		while ((len = in.read(buff)) > 0) {
			out.write(buff, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * @return the file's text, or null if it cannot be read
	 */
	public static String readText(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			return new String(readStream(in), DEFAULT_CHARSET);
		} catch (IOException e) {
			return null;
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	public static boolean writeText(File file, String content) {
		return writeBytes(file, content.getBytes(Charset.forName(DEFAULT_CHARSET)));
	}

	public static boolean writeBytes(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			// Opens without append, so any existing content is replaced.
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * Copies an asset of the app to the given file.
	 * @return true when the file was written
	 */
	public static boolean copyAsset(Context context, String assetName, File toFile) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			// The asset is read fully into memory and then written in a single call; if it cannot
			// be opened, the result is false.
			return writeBytes(toFile, readStream(in));
		} catch (IOException e) {
			return false;
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

}
