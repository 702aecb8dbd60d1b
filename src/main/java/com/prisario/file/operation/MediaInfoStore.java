/*
 * Keeps a list of FileEntity records in memory and mirrors it to one JSON file at
 * TaskManager.hiddenDir plus hiddenFileName. loadItems parses that file back into entities,
 * accepting older key names and leaving defaults for missing keys. writeItems serializes every
 * field under the current key names, and writeFile and readFile do the raw byte I/O. The static
 * items list is the shared state: reload replaces it from disk, and addItem and findByPath work on
 * it and then call save, which rewrites the whole file from it. Both sides encode and decode text
 * with the platform default charset.
 */
package com.prisario.file.operation;

import android.text.TextUtils;

import com.prisario.file.entity.FileEntity;
import com.prisario.file.core.task.TaskManager;
import com.lb.library.CollectionUtil;
import com.lb.library.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 将文件信息以json文件形式保存到本地
public final class MediaInfoStore {
    /**
     * Starts empty; only reload fills it from disk.
     */
    public static List items = new ArrayList();

    // 依据路径查询对应的{@link FileEntity}
    public static FileEntity findByPath(String str) {
        // Capacity one, since only the first collected match is returned.
        List arrayList = new ArrayList(1);
        // Hands items and this list to CollectionUtil.moveMatching with a predicate that compares
        // each entity's data with the given path.
        CollectionUtil.moveMatching(items, arrayList, new PathPredicate(str));
        // Persists items right after the lookup, so the state of items after moveMatching is what
        // ends up on disk.
        save();
        // Null when nothing was collected; with several matches only the first is returned.
        return ((arrayList.size() > 0) ? (FileEntity) arrayList.get(0) : null);
    }

    /**
     * 读取本地保存的json，重构对应的{@link FileEntity}
     * @param z 是否需要检查文件存在
     */
    public static List loadItems(boolean z) {
        // Collects parsed entities; when a JSON error stops parsing, the entities parsed before it
        // are still returned.
        List arrayList = new ArrayList();
        String readFile = readFile();
        // A missing directory, a missing file or a read failure gives null, and an empty file
        // gives an empty string; both yield an empty list.
        if (!(readFile == null || TextUtils.isEmpty(readFile))) {
            try {
                JSONArray jSONArray = new JSONArray(readFile);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    FileEntity fileEntity = new FileEntity();
                    // Every key is optional: a missing key leaves the FileEntity default, and
                    // string fields also skip explicit JSON nulls.
                    if (jSONObject.has("_id")) {
                        fileEntity.id = jSONObject.getLong("_id");
                    }
                    if (jSONObject.has("bucketId")) {
                        fileEntity.bucketId = jSONObject.getLong("bucketId");
                    }
                    if (jSONObject.has("bucketName") && !jSONObject.isNull("bucketName")) {
                        fileEntity.bucketName = jSONObject.getString("bucketName");
                    }
                    if (jSONObject.has("title") && !jSONObject.isNull("title")) {
                        fileEntity.title = jSONObject.getString("title");
                    }
                    // Prefers the key name over displayName, which is the key writeItems produces.
                    if (jSONObject.has("name") && !jSONObject.isNull("name")) {
                        fileEntity.displayName = jSONObject.getString("name");
                    } else if (jSONObject.has("displayName") && !jSONObject.isNull("displayName")) {
                        fileEntity.displayName = jSONObject.getString("displayName");
                    }
                    if (jSONObject.has("mimeType") && !jSONObject.isNull("mimeType")) {
                        fileEntity.mimeType = jSONObject.getString("mimeType");
                    }
                    // Accepts both the datetaken and dateTaken spellings; writeItems produces
                    // dateTaken.
                    if (jSONObject.has("datetaken")) {
                        fileEntity.dateTaken = jSONObject.getLong("datetaken");
                    } else if (jSONObject.has("dateTaken")) {
                        fileEntity.dateTaken = jSONObject.getLong("dateTaken");
                    }
                    if (jSONObject.has("path") && !jSONObject.isNull("path")) {
                        fileEntity.data = jSONObject.getString("path");
                        // When the check is requested, an entry whose path no longer exists is
                        // dropped entirely; an entry with no path key is kept.
                        if (z && !FileUtil.fileExists(fileEntity.data)) {
                            continue;
                        }
                    }
                    if (jSONObject.has("width")) {
                        fileEntity.width = jSONObject.getInt("width");
                    }
                    if (jSONObject.has("height")) {
                        fileEntity.height = jSONObject.getInt("height");
                    }
                    if (jSONObject.has("latitude")) {
                        fileEntity.latitude = jSONObject.getDouble("latitude");
                    }
                    if (jSONObject.has("longitude")) {
                        fileEntity.longitude = jSONObject.getDouble("longitude");
                    }
                    if (jSONObject.has("size")) {
                        fileEntity.size = jSONObject.getLong("size");
                    }
                    if (jSONObject.has("location") && !jSONObject.isNull("location")) {
                        fileEntity.location = jSONObject.getString("location");
                    }
                    // Falls back to address only when location is absent, null or an empty string.
                    if (TextUtils.isEmpty(fileEntity.location) && jSONObject.has("address") && !jSONObject.isNull("address")) {
                        fileEntity.location = jSONObject.getString("address");
                    }
                    // -1 marks an unknown type until fileInfoType or isImage settles it.
                    fileEntity.infoType = -1;
                    if (jSONObject.has("fileInfoType")) {
                        fileEntity.infoType = jSONObject.getInt("fileInfoType");
                    }
                    // 没有fileInfoType时根据isImage判断类型
                    if (fileEntity.infoType == -1 && jSONObject.has("isImage")) {
                        // For example {"isImage": true} with no fileInfoType gives infoType 0,
                        // false gives 1, and neither key leaves -1.
                        if (jSONObject.getBoolean("isImage")) {
                            fileEntity.infoType = 0;
                        } else {
                            fileEntity.infoType = 1;
                        }
                    }
                    if (jSONObject.has("orientation")) {
                        fileEntity.orientation = jSONObject.getInt("orientation");
                    }
                    if (jSONObject.has("duration")) {
                        fileEntity.duration = jSONObject.getLong("duration");
                    }
                    if (jSONObject.has("resolution") && !jSONObject.isNull("resolution")) {
                        fileEntity.resolution = jSONObject.getString("resolution");
                    }
                    if (jSONObject.has("bookmark") && !jSONObject.isNull("bookmark")) {
                        fileEntity.bookmark = jSONObject.getString("bookmark");
                    }
                    if (jSONObject.has("isPrivate") && !jSONObject.isNull("isPrivate")) {
                        fileEntity.privateFlag = jSONObject.getString("isPrivate");
                    }
                    if (jSONObject.has("dateAdded")) {
                        fileEntity.dateAdded = jSONObject.getLong("dateAdded");
                    }
                    if (jSONObject.has("albumId")) {
                        fileEntity.albumId = jSONObject.getInt("albumId");
                    }
                    if (jSONObject.has("album") && !jSONObject.isNull("album")) {
                        fileEntity.album = jSONObject.getString("album");
                    }
                    if (jSONObject.has("artist") && !jSONObject.isNull("artist")) {
                        fileEntity.artist = jSONObject.getString("artist");
                    }
                    if (jSONObject.has("genres") && !jSONObject.isNull("genres")) {
                        fileEntity.genres = jSONObject.getString("genres");
                    }
                    if (jSONObject.has("folderPath") && !jSONObject.isNull("folderPath")) {
                        fileEntity.folderPath = jSONObject.getString("folderPath");
                    }
                    if (jSONObject.has("encryptTime")) {
                        fileEntity.encryptTime = jSONObject.getLong("encryptTime");
                    }
                    if (jSONObject.has("recentPlayTime")) {
                        fileEntity.recentPlayTime = jSONObject.getInt("recentPlayTime");
                    }
                    if (jSONObject.has("rememberTime")) {
                        // The stored key rememberTime fills rememberDuration, matching what
                        // writeItems writes.
                        fileEntity.rememberDuration = jSONObject.getInt("rememberTime");
                    }
                    arrayList.add(fileEntity);
                }
            } catch (JSONException e) {
                // A malformed file, or a value that cannot be read as the requested type, ends
                // parsing here instead of failing the caller.
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * 重新读取本地json信息
     */
    public static void reload() {
        // Clears the old list object before replacing it, so any other holder of that object also
        // sees it emptied.
        items.clear();
        // Loads without the existence check, so entries for deleted files stay in memory.
        items = loadItems(false);
    }

    public static void addItem(FileEntity fileEntity) {
        // Each addition rewrites the whole file.
        items.add(fileEntity);
        save();
    }

    /**
     * 将{@link FileEntity} list保存到本地
     */
    public static boolean writeItems(List list) {
        // Nothing is written for a null or empty list, so the file keeps its previous contents and
        // false is returned.
        if (list == null || list.isEmpty()) {
            return false;
        }
        try {
            JSONArray jSONArray = new JSONArray();
            // Every element must be a FileEntity, or the cast in this loop throws
            // ClassCastException.
            for (FileEntity fileEntity : (List<FileEntity>) list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("_id", fileEntity.id);
                jSONObject.put("bucketId", fileEntity.bucketId);
                // Null strings are stored as empty strings, so after a reload these fields read as
                // empty rather than null.
                jSONObject.put("bucketName", FileUtils.nullToEmpty(fileEntity.bucketName));
                jSONObject.put("title", FileUtils.nullToEmpty(fileEntity.title));
                jSONObject.put("displayName", FileUtils.nullToEmpty(fileEntity.displayName));
                jSONObject.put("mimeType", FileUtils.nullToEmpty(fileEntity.mimeType));
                jSONObject.put("dateTaken", fileEntity.dateTaken);
                jSONObject.put("path", FileUtils.nullToEmpty(fileEntity.data));
                jSONObject.put("width", fileEntity.width);
                jSONObject.put("height", fileEntity.height);
                jSONObject.put("latitude", fileEntity.latitude);
                jSONObject.put("longitude", fileEntity.longitude);
                jSONObject.put("size", fileEntity.size);
                jSONObject.put("location", FileUtils.nullToEmpty(fileEntity.location));
                // Stored as fileInfoType, so reloading never needs the isImage fallback for
                // entries written here.
                jSONObject.put("fileInfoType", fileEntity.infoType);
                jSONObject.put("orientation", fileEntity.orientation);
                jSONObject.put("duration", fileEntity.duration);
                jSONObject.put("resolution", FileUtils.nullToEmpty(fileEntity.resolution));
                jSONObject.put("bookmark", FileUtils.nullToEmpty(fileEntity.bookmark));
                jSONObject.put("isPrivate", FileUtils.nullToEmpty(fileEntity.privateFlag));
                jSONObject.put("dateAdded", fileEntity.dateAdded);
                jSONObject.put("albumId", fileEntity.albumId);
                jSONObject.put("album", FileUtils.nullToEmpty(fileEntity.album));
                jSONObject.put("artist", FileUtils.nullToEmpty(fileEntity.artist));
                jSONObject.put("genres", FileUtils.nullToEmpty(fileEntity.genres));
                jSONObject.put("folderPath", FileUtils.nullToEmpty(fileEntity.folderPath));
                jSONObject.put("encryptTime", fileEntity.encryptTime);
                jSONObject.put("recentPlayTime", fileEntity.recentPlayTime);
                jSONObject.put("rememberTime", fileEntity.rememberDuration);
                jSONArray.put(jSONObject);
            }
            // The whole array replaces the file's contents in one write.
            return writeFile(jSONArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void save() {
        // An empty items list leaves the file untouched because writeItems skips it.
        if (items != null) {
            writeItems(items);
        }
    }


    /**
     * 将{@link FileEntity} list序列化后的内容写到本地
     */
    private static boolean writeFile(String str) {
        File file = new File(TaskManager.hiddenDir);
        try {
            // A failure to create the directory is only printed; the write below then fails and
            // returns false.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file2 = new File(file.getPath() + File.separator + TaskManager.hiddenFileName);
            if (!file2.exists()) {
                file2.createNewFile();
            }
            // Opening without append truncates the file, so each write replaces the previous JSON.
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            // getBytes uses the platform default charset, matching the decoding in readFile.
            fileOutputStream.write(str.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * 从本地读取序列化的{@link FileEntity} list
     */
    private static String readFile() {
        // Stays null unless the whole file is read, so a read error returns null just like a
        // missing file.
        String str = null;
        File file = new File(TaskManager.hiddenDir);
        if (!file.exists()) {
            return null;
        }
        File file2 = new File(file.getPath() + File.separator + TaskManager.hiddenFileName);
        if (!file2.exists()) {
            return null;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file2.getPath());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] bArr = new byte[1024];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            // Decodes with the platform default charset.
            str = byteArrayOutputStream.toString();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
