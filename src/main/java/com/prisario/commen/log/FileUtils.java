/*
 * File helpers for log output. createFile prepares a fresh empty file, writeStringToFile fills it
 * with a message, getExceptionMsg turns a throwable and its causes into text, and closeStream
 * closes a stream quietly.
 */
package com.prisario.commen.log;

import com.lb.library.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class FileUtils {

	/**
	 * A path naming an existing directory returns true unchanged. For any other path, missing
	 * parents are created, an existing file is deleted and a new empty one is made, so earlier
	 * content is lost.
	 */
	public static boolean createFile(String path) {
		File file = new File(path);

		if (file.isDirectory()) {
			if (!file.exists())
				return file.mkdirs() == true ? true : false;
			else
				return true;
		} else {
			File parentFile = file.getParentFile();

			if (parentFile != null && !parentFile.exists())
				parentFile.mkdirs();

			if (file.exists())
				file.delete();

			try {
				return file.createNewFile();
			} catch (IOException e) {
				Logger.logError("FileUtils", "文件创建失败");
				return false;
			}

		}

	}

	/**
	 * Prints the stack trace of error, then of each cause in turn, into one string. Returns null
	 * if writing fails.
	 */
	public static String getExceptionMsg(Throwable error) {
		String result = null;

		Writer writer = null;
		PrintWriter printWriter = null;
		try {
			writer = new StringWriter();
			printWriter = new PrintWriter(writer);

			error.printStackTrace(printWriter);
			Throwable cause = error.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			result = writer.toString();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			closeStream(printWriter);
			closeStream(writer);
		}
		return result;

	}

	public static void writeStringToFile(String msg, String path) {
		// The message goes in as bytes of the platform default charset, and it replaces any
		// earlier content because createFile recreated the file. Failures are only logged.
		if (FileUtils.createFile(path)) {
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(path);

				fos.write(msg.getBytes());

			} catch (Exception e) {
				Logger.logError("FileUtils", "writeStringToFile error");
			} finally {
				closeStream(fos);
			}

		}
	}

	/**
	 * A null stream is ignored, and any exception from close is swallowed.
	 */
	public static void closeStream(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception e) {

		}
	}

}
