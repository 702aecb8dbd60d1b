/*
 * Copies bytes from a file or a string into a file, and reads a text file into a string, with
 * optional cancelling and progress reporting. The two file-writing overloads open streams and pass
 * them to the stream overload, which runs the copy loop. They catch IOException and return false.
 * Cancelling stops the loop early and still counts as success, leaving a partial destination.
 */
package com.prisario.commen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopyUtil {

	public static boolean writeFile(File source, File dest, CancelController cancelController,
			OnFileCopyListener listener) {
		boolean success = true;
		InputStream in = null;
		OutputStream out = null;
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		try {
			in = new FileInputStream(source);// 源文件
			out = new FileOutputStream(dest);// 目标文件
			bin = new BufferedInputStream(in);
			bout = new BufferedOutputStream(out);
			// The stream overload flushes bout before returning, so buffered bytes reach dest
			// before the closes in finally.
			writeFile(bin, bout, cancelController, listener);
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			close(in);
			close(out);
			close(bin);
			close(bout);
		}
		return success;
	}
	
	public static boolean writeFile(String sourceString, File dest, CancelController cancelController,
			OnFileCopyListener listener) {
		boolean success = true;
		// The string is encoded with the platform default charset.
		byte[] byteArray=sourceString.getBytes();
		InputStream in = null;
		OutputStream out = null;
		try {
			 in = new ByteArrayInputStream(byteArray);
			
			 out = new FileOutputStream(dest);
			
			writeFile(in, out, cancelController, listener);
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			close(in);
			close(out);
		}
		return success;
	}

	/**
	 * readLine strips line endings and lines are appended with no separator, so a file holding
	 * "a\nb" yields "ab". A cancel returns the text read so far; an IOException returns null.
	 */
	public static String readFile(File file, CancelController cancelController) {
		BufferedReader reader = null;
		StringBuffer sb = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			sb = new StringBuffer((int) file.length());
			String line = null;
			boolean hasOut = cancelController != null;
			while ((line = reader.readLine()) != null) {
				if (hasOut) {
					if (!cancelController.isCanceled()) {
						sb.append(line);
					} else {
						break;
					}
					continue;
				}
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sb = null;
		} finally {
			close(reader);
		}
		return sb == null ? null : sb.toString();
	}

	/**
	 * A null stream returns at once without writing. Each read of up to 1024 bytes is written and
	 * reported by its length; 2500 bytes, for example, reach the listener as 1024, 1024 and 452.
	 * Cancel is checked before each write, so a chunk read after cancel is dropped. The flush
	 * still runs.
	 */
	public static void writeFile(InputStream in, OutputStream out, CancelController cancelController,
			OnFileCopyListener listener) throws IOException {

		if (in == null || out == null)
			return;

		byte[] buffer = new byte[1024];
		int len = -1;
		boolean hasListener = listener != null;
		boolean hasController = cancelController != null;
		while ((len = in.read(buffer)) != -1) {
			if (hasController) {
				if (!cancelController.isCanceled()) {
					out.write(buffer, 0, len);
					if (hasListener) {
						listener.onByteLengthCopyed(len);
					}
				} else {
					break;
				}

				continue;
			}

			out.write(buffer, 0, len);
			if (hasListener) {
				listener.onByteLengthCopyed(len);
			}
		}
		out.flush();

	}

	/**
	 * A null stream is ignored, and an IOException from close is only printed.
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
