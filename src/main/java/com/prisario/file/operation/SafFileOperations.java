/*
 * Copies, moves, renames and deletes files on the second storage root through the Storage Access
 * Framework, using the tree URI saved in StoragePrefs. getDocumentUri turns an absolute path into
 * a document URI under that tree, and each create, rename and delete call starts from a URI it
 * builds. Copies create the target document and stream bytes into it, while renames and deletes
 * call the document provider. Existence checks and free-name searches still use plain File paths,
 * and the record table, MediaInfoStore and TaskManager's hidden path list are updated as in
 * FileOperations.
 */
package com.prisario.file.operation;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import androidx.documentfile.provider.DocumentFile;
import android.text.TextUtils;

import com.prisario.file.mime.FileRecordManager;
import com.prisario.file.mime.MimeTypeResolver;
import com.prisario.file.core.task.TaskManager;
import com.prisario.file.entity.DocItem;
import com.prisario.file.entity.FileEntity;
import com.prisario.file.entity.FileItem;
import com.prisario.file.entity.MediaItem;
import com.lb.library.FileUtil;
import com.lb.library.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 初始化SD卡授权后，对文件的基本操作：增 删 移动 重命名
 */

public class SafFileOperations {

	private static final String TAG = "quinn_" + SafFileOperations.class.getSimpleName();

	/* 拷贝文件 */

	private static String copyToDocument(Context context, File file, File dstFile, boolean move) {
		// Returns the new file's path, or null in four cases: a path is missing, a move stays in
		// its own folder, the document cannot be created, or the byte copy fails. Unlike
		// FileOperations.copyFile, a move returns the new path however the source removal ends.
		if (!file.exists()) {
			return null;
		}
		if (!dstFile.exists()) {
			return null;
		}
		String filePath = file.getPath();
		String srcPath = FileUtil.getFileName(filePath);
		String suffix = FileUtil.getFileExtension(filePath);
		String dstPath = dstFile.isDirectory() ? dstFile.getPath() : dstFile.getParent();

		if (move && file.getParent().equals(dstPath)) {
			return null;
		}

		int index = 0;
		// fullName is kept apart from the path because createDocument takes the bare display name;
		// name clashes give base_1, base_2 and so on.
		String fullName = srcPath + suffix;
		String dstFullPath = dstPath + File.separator + fullName;

		while (new File(dstFullPath).exists()) {
			index++;
			fullName = srcPath + "_" + index + suffix;
			dstFullPath = dstPath + File.separator + fullName;
		}

		String mimeType = MimeTypeResolver.getMimeInfo(filePath).mimeType;

		File dstFullFile = new File(dstFullPath);
		File dstParent = new File(dstFullFile.getParent());

		//目标目录对应的Uri
		String dstParentUri = getDocumentUri(context, dstParent.getPath());
		ContentResolver resolver = context.getContentResolver();
		Uri createdUri = null;

		try {
			// The document is created inside the destination folder's document. Any exception
			// leaves createdUri null, so the method returns before any bytes or records change.
			createdUri = DocumentsContract.createDocument(resolver, Uri.parse(dstParentUri), mimeType, fullName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (createdUri == null) {
			return null;
		}

		DocumentFile documentFile = DocumentFile.fromSingleUri(context, createdUri);

		if (documentFile == null) {
			return null;
		}

		FileInputStream fis = null;
		OutputStream os = null;

		try {
			// Bytes go through the provider's output stream in 1024-byte chunks; an exception here
			// or while closing returns null.
			fis = new FileInputStream(file);
			os = resolver.openOutputStream(documentFile.getUri());

			byte[] buff = new byte[1024];
			int readlen = 0;

			while ((readlen = fis.read(buff, 0, 1024)) != -1) {
				os.write(buff, 0, readlen);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			try {
				if (os != null) {
					os.flush();
					os.close();
				}

				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}


		// 移动文件 或 拷贝文件
		if (move) {
			// For a move, the record is repointed first. The source then goes through the plain
			// delete and, if that fails, through this class's delete.
			FileRecordManager.getInstance().updateFilePath(filePath, dstFullPath);
			if (!FileOperations.delete(filePath)) {
				delete(context, filePath);
			}
		} else {
			FileRecordManager.getInstance().insertFileEntry(filePath, dstFullPath);
		}

		TaskManager.getInstance().addHiddenPath(dstFullPath);

		return dstFullPath;
	}

	public static boolean copy(Context context, FileItem task) {
		return transferTask(context, task, false);
	}

	/**
	 * Unlike FileOperations, the destination folder is not created, so a missing one fails. A
	 * single file's result is written to task.altPath even when it is null. A folder succeeds when
	 * at least one listed child was transferred.
	 */
	private static boolean transferTask(Context context, FileItem task, boolean move) {
		File srcFile = new File(task.path);
		File dstFile = new File(task.altPath);
		//分移动与复制

		//拷贝文件

		if (!srcFile.exists() || !dstFile.exists()) {
			return false;
		}

		if (srcFile.isDirectory()) {
			List<String> pathList = FileRecordManager.getInstance().listDirectoryFiles(srcFile.getPath());
			if (pathList.isEmpty()) {
				return false;
			}

			int cnt = 0;
			for (String childPath : pathList) {
				File childFile = new File(childPath);
				String result = copyToDocument(context, childFile, dstFile, move);
				if (!TextUtils.isEmpty(result)) {
					cnt++;
				}
			}
			boolean isSucced = cnt > 0;
			return isSucced;
		} else {

			String name = copyToDocument(context, srcFile, dstFile, move);
			task.altPath = name;
			if (TextUtils.isEmpty(name)) {
				return false;
			} else {
				return true;
			}
		}
	}

    /* 删除文件或目录 */

	public static boolean delete(Context context, final String path) {
		// Mirrors FileOperations.delete, but each file goes through deleteFile and the document
		// provider; for a folder, any successful child delete returns true.
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}

		if (!file.isDirectory()) {
			return deleteFile(context, path);
		} else {
			List<String> pathList = FileRecordManager.getInstance().listDirectoryFiles(path);
			if (pathList.isEmpty()) {
				return false;
			}

			int cnt = 0;

			for (String filePath : pathList) {
				boolean deleted = deleteFile(context, filePath);
				if (deleted) {
					cnt++;
				}
			}
			boolean isSucced = cnt > 0;
			return isSucced;
		}

	}

	/**
	 * Files keep their extension: /x/a.jpg with newName b becomes /x/b plus FileUtil's extension.
	 * Records change only when renameDocument returns a URI; a null document URI or any exception
	 * gives false.
	 */
	public static boolean rename(Context context, final String oldPath, final String newName) {
		try {
			File oldFile = new File(oldPath);

			if (!oldFile.exists()) {
				return false;
			}

			String suffix = oldFile.isDirectory() ? "" : FileUtil.getFileExtension(oldPath);
			String newPath = oldFile.getParent() + File.separator + newName + suffix;

			ContentResolver resolver = context.getContentResolver();

			String oldUri = getDocumentUri(context, oldPath);

			if (oldUri != null) {
				Uri newUri = DocumentsContract.renameDocument(resolver, Uri.parse(oldUri), newName + suffix);

				if (newUri != null) {
					FileRecordManager.getInstance().updateDirectoryPaths(oldPath, newPath);
					TaskManager.getInstance().addHiddenPath(newPath);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null for an empty path, or when getDocumentUri can build no URI.
	 */
	private static DocumentFile getDocumentFile(Context context, String path) {
		if (!TextUtils.isEmpty(path)) {
			String documentUri = getDocumentUri(context, path);

			if (!TextUtils.isEmpty(documentUri)) {
				DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(documentUri));
				return documentFile;
			}
		}
		return null;
	}

	public static boolean move(Context context, FileItem task) {
		return transferTask(context, task, true);
	}

	/**
	 * 本地文件的绝对路径，与SAF构造的Uri路径
	 */
	private static String getDocumentUri(Context context, String path) {

		// Builds a tree document URI for path, or returns null when fewer than two storage roots
		// exist or no tree id is saved. The part of path after the second root has its separators
		// encoded as %2F and is appended to the tree id. Example: root /storage/X, tree id T%3Ad
		// and path /storage/X/d/a.jpg give subPath %2Fd%2Fa.jpg. Splitting the id on %3A gives T
		// and d, the part of subPath through d is dropped, and the result is
		// .../tree/T%3Ad/document/T%3Ad%2Fa.jpg.
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		String externalSDPath = null;
		String externalSDTreeId = null;
		String docUri = null;
		//已授权的SAF根目录
		List<String> sdCardList = FileUtils.getStorageRoots(context);
		externalSDTreeId = StoragePrefs.getInstance().getDocumentUri();

		if (sdCardList != null && sdCardList.size() >= 2) {

			if (TextUtils.isEmpty(externalSDTreeId)) {
				return null;
			}

			externalSDPath = sdCardList.get(1);
			// The root itself gets a trailing separator, so subPath becomes %2F instead of empty.
			if (externalSDPath.equals(path)) {
				path += File.separator;
			}
			//截取指定目录
			String subPath = null;
			try {
				subPath = path.substring(externalSDPath.length());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(subPath)) {
				return null;
			}

			//转换
			subPath = subPath.replaceAll(File.separator, "%2F");
			String[] strTmp = externalSDTreeId.split("%3A");

			if (strTmp.length == 0) {
				return null;
			} else if (strTmp.length == 1) {
				docUri = "content://com.android.externalstorage.documents/tree/"
						+ externalSDTreeId + "/document/" + externalSDTreeId + subPath;
			} else if (strTmp.length == 2) {
				String pathTmp = strTmp[1];
				int index = subPath.indexOf(pathTmp);
				// When the tree's folder name is not found in subPath, or the id splits into more
				// than two pieces, docUri stays null.
				if (index >= 0) {
					int startIndex = index + pathTmp.length();
					subPath = subPath.substring(startIndex);
					docUri = "content://com.android.externalstorage.documents/tree/"
							+ externalSDTreeId + "/document/"
							+ externalSDTreeId + subPath;
				}
			}

			Logger.logError(TAG, "--->>> 拼接后操作路径：" + docUri);
			return docUri;
		} else {
			return null;
		}
	}

	/**
	 * Works like FileOperations.renameItem, but the rename goes through renameDocument with the
	 * bare name tmpName. Exceptions from that call are swallowed, so success is judged afterwards
	 * by whether the destination path exists.
	 */
	public static boolean renameItem(Context context, FileItem task) {
		//重命名文件
		try {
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
			String dstName = null;

			if (hidden) {
				srcName = FileUtil.getFileName(srcPath);
				suffix = FileUtil.getFileExtension(srcPath);
				dstName = srcName + suffix;
			} else {
				srcName = FileUtil.getFileName(dstPath);
				suffix = FileUtil.getFileExtension(dstPath);
				dstName = srcName + suffix;
			}

			String srcDocName = srcName;

			// 目标已存在时追加序号
			int docSeed = 0;
			// dstFile is rebuilt on each pass, so the check follows the newest candidate name.
			File dstFile = new File(dstPath);
			while (dstFile.exists()) {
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
				dstFile = new File(dstPath);
			}

			//原文件在SD卡中的Uri
			String srcDocUri = getDocumentUri(context, srcPath);

			//重命名
			ContentResolver resolver = context.getContentResolver();
			try {
				DocumentsContract.renameDocument(resolver, Uri.parse(srcDocUri), tmpName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			dstFile = new File(dstPath);
			if (!dstFile.exists()) {
				return false;
			}

			task.altPath = dstPath;

			if (hidden) {
				FileEntity mediaInfo = FileRecordManager.getInstance().queryItem(srcPath, srcPath);
				if (mediaInfo == null) {
					// When nothing is found under the source path, the lookup is repeated with the
					// destination path as the second argument.
					mediaInfo = FileRecordManager.getInstance().queryItem(srcPath, dstPath);
				}

				if (mediaInfo != null) {
					mediaInfo.data = dstPath;
					mediaInfo.displayName = dstName;
					mediaInfo.title = srcDocName;
					mediaInfo.bookmark = "0";
					mediaInfo.privateFlag = "0";
					// A zero dateAdded on the task keeps the stored dateTaken.
					if (task.dateAdded != 0) {
						mediaInfo.dateTaken = task.dateAdded;
					}
					mediaInfo.infoType = task.getType();
					mediaInfo.location = task.title;
					mediaInfo.encryptTime = System.currentTimeMillis();

					// Tasks with type code 1 are read as DocItem and those with type code 2 as
					// MediaItem.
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

				TaskManager.getInstance().addHiddenPath(dstPath);

				return true;
			} else {
				// When no media entry exists, the rename still counts and only the record update is
				// skipped.
				FileEntity mediaInfo = MediaInfoStore.findByPath(srcPath);
				if (mediaInfo != null) {
					mediaInfo.data = dstPath;
					mediaInfo.displayName = dstName;
					mediaInfo.title = srcDocName;

					FileRecordManager.getInstance().insertItem(mediaInfo);
				}

				TaskManager.getInstance().addHiddenPath(dstPath);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 删除单个文件
	 *
	 * @return if file or dir deleted
	 */
	private static boolean deleteFile(Context context, final String filePath) {
		// Deletes through the file's document. Only a successful delete removes the record, and
		// then the parent folder too when its listing returns an empty array. The parent's removal
		// result is not checked.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		File file = new File(filePath);

		if (file.exists()) {
			DocumentFile documentFile = getDocumentFile(context, filePath);
			// delete() is the delete call on the document wrapper. Records are changed only after it
			// succeeds.
			if (documentFile != null && documentFile.delete()) {

				//删除记录表中
				FileRecordManager.getInstance().deleteItem(filePath);

				//其父目录为空删除父目录
				File parentFile = new File(file.getParent());
				if (parentFile.exists()) {
					File[] children = parentFile.listFiles();
					// listFiles returns null on an I/O error, and that case leaves the folder in
					// place.
					if (children != null && children.length == 0) {
						DocumentFile parentDoc = null;
						parentDoc = getDocumentFile(context, parentFile.getPath());

						if (parentDoc != null) {
							parentDoc.delete();
						}
					}
				}

				//查找媒体库中条目
				if (!file.getName().contains(".")) {
					MediaInfoStore.findByPath(filePath);
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
