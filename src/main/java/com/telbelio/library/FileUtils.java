/*
 * Helpers that resolve relative paths against the external storage root held in the static SDPATH.
 * They create files and folders, copy an input stream into a file there, close streams while
 * ignoring errors, and build time-stamped image names.
 */
package com.telbelio.library;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

	public String getSDPATH() {
		return SDPATH;
	}

	// 外部存储根路径
	private static String SDPATH = Environment.getExternalStorageDirectory() + "/";

	/**
	 * Recomputes the shared static root, so every static method sees the refreshed value.
	 */
	public FileUtils() {
		// 得到文件路径
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}


	/**
	 * 创建文件
	 */
	public static File createFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// If the file already exists, createNewFile leaves it and the existing file is still
		// returned.
		file.createNewFile();
		return file;
	}

	/**
	 * 创建文件夹
	 */
	public static File createDir(String dirPath) throws IOException {
		File dir = new File(SDPATH + dirPath);
		Log.i("patg", SDPATH + dirPath);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 是否存在
	 */
	public static boolean isExist(String path) {
		File file = new File(SDPATH + path);
		return file.exists();
	}

	/**
	 * 把输入流保存到SDcard中
	 */
	public File writeToSDPATHFromInput(String path, String fileName, InputStream inputstream) {

		// Stays null if creating the file throws, so a null return signals that setup failed.
		File file = null;
		OutputStream outputstream = null;
		try {
			createDir(path);
			// Names are joined as-is, so path must end with a separator: "pics/" + "a.jpg".
			file = createFile(path + fileName);
			outputstream = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int length;
			// The caller's input stream is read to its end but not closed here.
			while ((length = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, length);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputstream != null) {
					outputstream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;

	}


	/**
	 * Each close overload ignores null and swallows IOException.
	 */
	public static void close(Reader closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	public static void close(Writer closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	public static void close(InputStream closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	public static void close(OutputStream closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 使用当前时间戳拼接一个唯一的文件名
	 */
	public static String createFileName() {
		String fileName = "";
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG stays literal, giving names such as IMG_yyyyMMdd_HHmmss.jpg; two calls
		// within the same second produce the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		fileName = dateFormat.format(date);
		return fileName + ".jpg";

	}

}
