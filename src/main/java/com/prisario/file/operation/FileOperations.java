/*
 * Copies, moves, renames and deletes files through plain java.io calls, keeping
 * FileRecordManager's record table, MediaInfoStore's entries and TaskManager's hidden path list in
 * step. copy and move share transferTask, which sends one file, or each path the record table
 * lists for a folder, through copyFile. copyFile picks a free name, copies the bytes with
 * copyContent, then records the copy, or repoints the record and removes the source. Deletes go
 * through deleteFile, which drops the record and then an emptied parent folder.
 */
package com.prisario.file.operation;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.mime.FileRecordManager;
import com.prisario.file.core.task.TaskManager;
import com.prisario.file.entity.DocItem;
import com.prisario.file.entity.FileEntity;
import com.prisario.file.entity.FileItem;
import com.prisario.file.entity.MediaItem;
import com.lb.library.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class FileOperations {
	private static final String TAG = "quinn_" + FileOperations.class.getSimpleName();

	/* 拷贝文件 */

	private static String copyFile(Context context, File srcFile, File dstFile, boolean move) {
		// Returns the new file's full path, or null in four cases: the source or destination is
		// missing, a move targets the source's own folder, the byte copy fails, or a moved source
		// cannot be removed. A folder dstFile receives the copy; for a file dstFile, its parent
		// folder does.
		if (!srcFile.exists()) {
			return null;
		}
		if (!dstFile.exists()) {
			return null;
		}

		String oldPath = srcFile.getPath();
		String srcPath = FileUtil.getFileName(oldPath);
		String suffix = FileUtil.getFileExtension(oldPath);
		String dstPath = dstFile.isDirectory() ? dstFile.getPath() : dstFile.getParent();

		// Without this check, the free-name loop would give the file a numbered name such as
		// base_1 in its own folder and then delete the original.
		if (move && srcFile.getParent().equals(dstPath)) {
			return null;
		}

		int index = 0;

		StringBuilder stringBuilder = new StringBuilder();
		String dstFullPath = stringBuilder.append(dstPath)
				.append(File.separator)
				.append(srcPath)
				.append(suffix).toString();

		// With base and base_1 already present, the loop tries base_1, then base_2, and stops at
		// the first name no file uses.
		while (new File(dstFullPath).exists()) {
			index++;
			stringBuilder = new StringBuilder();
			dstFullPath = stringBuilder.append(dstPath)
					.append(File.separator)
					.append(srcPath)
					.append("_")
					.append(index)
					.append(suffix)
					.toString();
		}

		if (copyContent(oldPath, dstFullPath)) {
			// 移动文件 或 拷贝文件
			if (move) {
				// The record is repointed before the source is removed, so the failure branch
				// below has to point it back.
				FileRecordManager.getInstance().updateFilePath(oldPath, dstFullPath);
				// Falls back to the document provider when the plain delete fails, for sources on
				// the SD card. A source that neither removes is no move: the copy and its record go
				// back and the move fails, so that the task can ask for the card's access.
				if (!delete(oldPath) && !SafFileOperations.delete(context, oldPath)) {
					FileRecordManager.getInstance().updateFilePath(dstFullPath, oldPath);
					new File(dstFullPath).delete();
					return null;
				}
			} else {
				FileRecordManager.getInstance().insertFileEntry(oldPath, dstFullPath);
			}

			TaskManager.getInstance().addHiddenPath(dstFullPath);

			return dstFullPath;
		}
		return null;
	}

	/**
	 * For /a/b/c.txt the parent is /a/b and the result is b; an empty or null path gives null.
	 */
	public static String getParentFolderName(String srcPath) {
		if (!TextUtils.isEmpty(srcPath)) {
			File srcDoc = new File(srcPath);
			String parentPath = srcDoc.getParent();
			return parentPath.substring(parentPath.lastIndexOf(File.separator) + 1, parentPath.length());
		} else {
			return null;
		}
	}

	/**
	 * With ext false, everything from the last dot on is cut, so photo.tar.gz gives photo.tar. A
	 * name with no dot then gives null, as does an empty path.
	 */
	public static String getBaseName(String srcPath, boolean ext) {
		if (!TextUtils.isEmpty(srcPath)) {
			File srcDoc = new File(srcPath);
			String srcName = srcDoc.getName();
			if (ext) {
				return srcName;
			} else {
				if (srcName.contains(".")) {
					return srcName.substring(0, srcName.lastIndexOf("."));
				}
			}
		}
		return null;
	}

	public static boolean copy(Context context, FileItem task) {
		return transferTask(context, task, false);
	}

	/**
	 * task.path is the source and task.altPath the destination folder. For a single file, success
	 * overwrites altPath with the copy's path. For a folder, altPath is left unchanged and the
	 * result is true when at least one listed child was transferred, for example three of five.
	 */
	private static boolean transferTask(Context context, FileItem task, boolean move) {
		File srcFile = new File(task.path);
		File dstFile = new File(task.altPath);

		//分移动与复制

		// 目录文件不存在
		try {
			if (!dstFile.exists()) {
				dstFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!srcFile.exists() || !dstFile.exists()) {
			return false;
		}

		if (!srcFile.isDirectory()) {
			String name = copyFile(context, srcFile, dstFile, move);
			if (TextUtils.isEmpty(name)) {
				return false;
			} else {
				task.altPath = name;
				return true;
			}
		} else {
			// Children come from the record table, not from a disk listing, and each lands
			// straight in dstFile with no subfolder; an empty list fails.
			List<String> pathList = FileRecordManager.getInstance().listDirectoryFiles(srcFile.getPath());

			if (pathList.isEmpty()) {
				return false;
			}

			int cnt = 0;
			for (String childPath : pathList) {
				File childFile = new File(childPath);
				String result = copyFile(context, childFile, dstFile, move);
				if (!TextUtils.isEmpty(result)) {
					cnt++;
				}
			}
			boolean isSucced = cnt > 0;
			return isSucced;
		}
	}

	/**
	 * 重命名文件，目标名已存在时追加序号，并同步记录表与媒体库条目
	 */
	public static boolean renameItem(FileItem task) {
		// FileUtils.formatPath, given the current name and the hidden flag, yields the target
		// name; an empty result fails before anything changes. After a free name is found and
		// renameTo succeeds, a hidden rename rebuilds the media entry from the record and the
		// task. A plain rename copies the old path's media entry into the record table under the
		// new name.
		File srcFile = new File(task.path);
		if (!srcFile.exists()) {
			return false;
		}

		boolean hidden = task.hidden;
		String srcPath = task.path;
		String parentPath = srcFile.getParent();
		String tmpName = FileUtils.formatPath(srcFile.getName(), hidden);
		if (TextUtils.isEmpty(tmpName)) {
			return false;
		}
		String dstPath = parentPath + File.separator + tmpName;

		String srcName = null;
		String suffix = null;

		if (hidden) {
			srcName = FileUtil.getFileName(srcPath);
			suffix = FileUtil.getFileExtension(srcPath);
		} else {
			srcName = FileUtil.getFileName(dstPath);
			suffix = FileUtil.getFileExtension(dstPath);
		}

		String dstName = srcName + suffix;
		String srcDocName = srcName;

		int docSeed = 0;
		// Each clash appends _1, _2 and so on to the base name; in the hidden case the numbered
		// name is passed through formatPath again.
		while (new File(dstPath).exists()) {
			docSeed++;
			if (hidden) {
				srcDocName = srcName + "_" + docSeed;
				dstName = srcDocName + suffix;
				tmpName = FileUtils.formatPath(dstName, true);
			} else {
				srcDocName = srcName + "_" + docSeed;
				tmpName = srcDocName + suffix;
				dstName = tmpName;
			}
			dstPath = parentPath + File.separator + tmpName;
		}

		if (!srcFile.renameTo(new File(dstPath))) {
			return false;
		}

		task.altPath = dstPath;

		if (hidden) {
			FileEntity mediaInfo = FileRecordManager.getInstance().queryItem(srcPath, srcPath);
			if (mediaInfo != null) {
				mediaInfo.data = dstPath;
				mediaInfo.displayName = dstName;
				mediaInfo.title = srcDocName;
				// A zero dateAdded on the task keeps the stored dateTaken.
				if (task.dateAdded != 0) {
					mediaInfo.dateTaken = task.dateAdded;
				}
				mediaInfo.bookmark = "0";
				mediaInfo.privateFlag = "0";
				mediaInfo.infoType = task.getType();
				mediaInfo.location = task.title;
				mediaInfo.encryptTime = System.currentTimeMillis();

				if (task.getType() == 1) {
					mediaInfo.rememberDuration = ((DocItem) task).level;
				}

				if (task.getType() == 2) {
					MediaItem item = (MediaItem) task;
					mediaInfo.albumId = item.sortIndex;
					mediaInfo.album = item.name;
					mediaInfo.artist = item.parentPath;
					mediaInfo.genres = item.tag;
					mediaInfo.folderPath = item.extra;
					mediaInfo.dateAdded = item.size;
				}

				MediaInfoStore.addItem(mediaInfo);
			}

			// When no record is removed under the source path, the destination path is tried
			// instead.
			if (!FileRecordManager.getInstance().deleteItem(srcPath)) {
				FileRecordManager.getInstance().deleteItem(dstPath);
			}
		} else {
			// When no media entry is found, the rename still counts and only the record update is
			// skipped.
			FileEntity mediaInfo = MediaInfoStore.findByPath(srcPath);
			if (mediaInfo != null) {
				mediaInfo.data = dstPath;
				mediaInfo.displayName = dstName;
				mediaInfo.title = srcDocName;

				FileRecordManager.getInstance().insertItem(mediaInfo);
			}
		}

		TaskManager.getInstance().addHiddenPath(dstPath);
		return true;
	}

    /* 删除文件或目录 */

	private static boolean deleteEmptyParent(File file) {
		// Removes the file's parent only when that folder exists and either lists no children or
		// its listing returns null. It climbs one level only, and any exception gives false.
		try {
			File parentFile = new File(file.getParent());
			if (parentFile.exists()) {
				File[] children = parentFile.listFiles();
				if (children == null || children.length == 0) {
					boolean isParentDel = parentFile.delete();
					return isParentDel;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Files keep their extension and folders take newName as is: /x/a.jpg with newName b targets
	 * /x/b plus FileUtil's extension. There is no free-name search, and records change only when
	 * renameTo succeeds.
	 */
	public static boolean renameFile(final String existingPath, final String newName) {
		File oldFile = new File(existingPath);

		if (oldFile.exists()) {
			String fullName = newName;

			if (!oldFile.isDirectory()) {
				String suffix = FileUtil.getFileExtension(existingPath);
				fullName = newName + suffix;
			}

			File newFile = new File(oldFile.getParent() + File.separator + fullName);

			boolean renameSucced = oldFile.renameTo(newFile);
			if (renameSucced) {
				FileRecordManager.getInstance().updateDirectoryPaths(existingPath, newFile.getPath());
				TaskManager.getInstance().addHiddenPath(newFile.getPath());
				return true;
			}
		}

		return false;
	}

	public static boolean move(Context context, FileItem task) {
		return transferTask(context, task, true);
	}

	/**
	 * For a folder, each path the record table lists is deleted, and any single success returns
	 * true. The folder itself is removed only through deleteFile's empty-parent step.
	 */
	public static boolean delete(final String path) {
		File file = new File(path);

		if (!file.exists()) {
			return false;
		}

		if (!file.isDirectory()) {
			return deleteFile(path);
		} else {
			List<String> pathList = FileRecordManager.getInstance().listDirectoryFiles(path);

			if (pathList.isEmpty()) {
				return false;
			}

			int cnt = 0;

			for (String filePath : pathList) {
				boolean deleted = deleteFile(filePath);
				if (deleted) {
					cnt++;
				}
			}
			boolean isSucced = cnt > 0;
			return isSucced;
		}
	}

	/**
	 * 拷贝内容
	 */
	private static boolean copyContent(String oldPath, String newPath) {
		// Copies in 1024-byte chunks into a newly created or truncated newPath. Any exception
		// while opening, reading or writing returns false, after the finally block closes both
		// streams.
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(oldPath);
			outputStream = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = inputStream.read(buffer, 0, 1024)) != -1) {
				outputStream.write(buffer, 0, byteCount);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {

			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}

				if (inputStream != null) {
					inputStream.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		// An error while flushing or closing fails the copy too, as the bytes may not all be written.
		return true;
	}

	/**
	 * 删除单个文件
	 *
	 * @return if file or dir deleted
	 */
	private static boolean deleteFile(final String filePath) {
		// Only a successful delete removes the record and then tries the emptied parent folder;
		// that folder's outcome does not change the result.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		File file = new File(filePath);

		if (file.exists()) {
			try {
				boolean ret = file.delete();
				if (ret) {
					FileRecordManager.getInstance().deleteItem(filePath);
					deleteEmptyParent(file);
					if (!file.getName().contains(".")) {
						MediaInfoStore.findByPath(filePath);
					}
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
