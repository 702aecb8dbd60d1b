/*
 * One photo or video as the gallery handles it, passed between screens as a Parcelable. It holds
 * the path, size, dimensions, dates, place, album, favourite and hidden times, duration and the
 * video's subtitle settings. Identity is the file path alone: equals and hashCode ignore every
 * other field, so sets and list lookups treat two entries for the same file as one. writeToParcel,
 * the Parcel constructor and copy() each list every field, so a new field has to be added to all
 * three, at the same position in the first two. Several fields have two accessor names that read
 * and write the same value.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageEntity implements Parcelable {
    public static final Creator CREATOR = new ImageEntityCreator();
    private int bucketId;
    /**
     * The placeholder "unknow_album" stays until setAlbumName or setBucketName replaces it.
     */
    private String bucketName = "unknow_album";
    private long dateAdded;
    private long lastModify;
    private long dateTaken;
    private String description;
    private long duration;
    /**
     * The subtitle file chosen for a video, its time offset (ms, added to the play position), track
     * and where the player shows it (SubtitleDragLayout's packed anchor and its margin); kept in the
     * database's video table (DBManager.insertVideo).
     */
    private String subtitlePath;
    private int subtitleOffset;
    private int subtitleTrack;
    private int subtitlePosition;
    private int subtitleMargin;
    /**
     * Favourite time, written by setHideTime, setCollectTime and setBookmark, with 0 meaning not a
     * favourite. hasHideTime tests != 0 but isCollected tests > 0, so only a positive value counts
     * for both.
     */
    private long collectTime;
    private int height;
    private long id;
    private double latitude;
    private double longitude;
    private int orientation;
    private String path;
    /**
     * Hidden time, written by setPrivateTime or setEncryptTime; hasPrivateTime treats 0 as not
     * hidden.
     */
    private long encryptTime;
    private boolean selected;
    private int sortIndex;
    private int state;
    private long size;
    /**
     * Place text, "unknow_address" until set. getTitle, getAddress and getLocation all read it,
     * and only getLocation turns the placeholder into null.
     */
    private String address = "unknow_address";
    private int mediaType;
    private int width;

    public ImageEntity() {
        state = 0;
    }

    /**
     * Reads fields in exactly writeToParcel's order; reading one out of place shifts every later
     * field, down to the subtitle values read last.
     */
    protected ImageEntity(Parcel parcel) {
        state = 0;
        id = parcel.readLong();
        path = parcel.readString();
        dateTaken = parcel.readLong();
        dateAdded = parcel.readLong();
        lastModify = parcel.readLong();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        address = parcel.readString();
        mediaType = parcel.readInt();
        width = parcel.readInt();
        bucketName = parcel.readString();
        orientation = parcel.readInt();
        collectTime = parcel.readLong();
        encryptTime = parcel.readLong();
        height = parcel.readInt();
        sortIndex = parcel.readInt();
        size = parcel.readLong();
        state = parcel.readInt();
        selected = parcel.readByte() != 0;
        description = parcel.readString();
        bucketId = parcel.readInt();
        duration = parcel.readLong();
        subtitlePath = parcel.readString();
        subtitleOffset = parcel.readInt();
        subtitleTrack = parcel.readInt();
        subtitlePosition = parcel.readInt();
        subtitleMargin = parcel.readInt();
    }

    public final long getId() {
        return id;
    }

    public final void setLatitude(double i) {
        latitude = i;
    }

    public final void setType(int i) {
        mediaType = i;
    }

    public final void setId(long i) {
        id = i;
    }

    public final void setPath(String str) {
        path = str;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Writes the address field; there is no separate title.
     */
    public final void setTitle(String str) {
        address = str;
    }

    public final void setLongitude(double i) {
        longitude = i;
    }

    public final void setWidth(int i) {
        width = i;
    }

    public final void setDateTaken(long i) {
        dateTaken = i;
    }

    public final long getDateTaken() {
        return dateTaken;
    }

    public final void setOrientation(int i) {
        orientation = i;
    }

    public final void setDateAdded(long i) {
        dateAdded = i;
    }

    public final void setAlbumName(String bucketName) {
        this.bucketName = bucketName;
    }

    public final long getDateAdded() {
        return dateAdded;
    }

    public final void setHeight(int i) {
        height = i;
    }

    public final void setDateModified(long i) {
        lastModify = i;
    }

    public final void setDescription(String str) {
        description = str;
    }

    public int describeContents() {
        return 0;
    }

    public final long getDateModified() {
        return lastModify;
    }

    public final void setSortIndex(int i) {
        sortIndex = i;
    }

    public final void setHideTime(long j) {
        collectTime = j;
    }

    /**
     * Equal when both paths are equal or both are null; id, dates and every other field are
     * ignored. Comparing getClass() rather than using instanceof means a subclass instance never
     * equals a plain ImageEntity.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ImageEntity imageEntity = (ImageEntity) obj;
        return path != null ? path.equals(imageEntity.path) : imageEntity.path == null;
    }

    /**
     * Agrees with equals: the path's hash, or 0 for a null path, so a HashSet keeps one entry per
     * file.
     */
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final void setPrivateTime(long i) {
        encryptTime = i;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setSize(long i) {
        size = i;
    }

    /**
     * The last path segment, so "/sdcard/DCIM/a.jpg" gives "a.jpg"; a null path throws
     * NullPointerException from the File constructor.
     */
    public final String getName() {
        return new java.io.File(path).getName();
    }

    public final String getTitle() {
        return address;
    }

    public final int getType() {
        return mediaType;
    }

    public final int getWidth() {
        return width;
    }

    public final String getAlbumName() {
        return bucketName;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final long getHideTime() {
        return collectTime;
    }

    public final long getPrivateTime() {
        return encryptTime;
    }

    public final int getHeight() {
        return height;
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final long getSize() {
        return size;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Builds a new object with every field copied one by one, the same list writeToParcel uses; a
     * field left out here would reset to its default in copies. The strings are shared, being
     * immutable.
     */
    public final ImageEntity copy() {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.id = id;
        imageEntity.path = path;
        imageEntity.dateTaken = dateTaken;
        imageEntity.dateAdded = dateAdded;
        imageEntity.lastModify = lastModify;
        imageEntity.latitude = latitude;
        imageEntity.longitude = longitude;
        imageEntity.address = address;
        imageEntity.mediaType = mediaType;
        imageEntity.width = width;
        imageEntity.bucketName = bucketName;
        imageEntity.orientation = orientation;
        imageEntity.collectTime = collectTime;
        imageEntity.encryptTime = encryptTime;
        imageEntity.height = height;
        imageEntity.sortIndex = sortIndex;
        imageEntity.size = size;
        imageEntity.state = state;
        imageEntity.selected = selected;
        imageEntity.description = description;
        imageEntity.bucketId = bucketId;
        imageEntity.duration = duration;
        imageEntity.subtitlePath = subtitlePath;
        imageEntity.subtitleOffset = subtitleOffset;
        imageEntity.subtitleTrack = subtitleTrack;
        imageEntity.subtitlePosition = subtitlePosition;
        imageEntity.subtitleMargin = subtitleMargin;
        return imageEntity;
    }

    /**
     * Media types are MediaStore's, as the scanner and the database store them: 1 image, 3 video.
     */
    public final boolean isVideo() {
        return mediaType == 3;
    }

    public final boolean isImage() {
        return mediaType == 1;
    }

    public final boolean hasHideTime() {
        return collectTime != 0;
    }

    public final boolean hasPrivateTime() {
        return encryptTime != 0;
    }

    public final boolean isGif() {
        // Case-insensitive extension test, so "b.GIF" matches; toLowerCase uses the default
        // locale.
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    // The names below are the database column names; each reads and writes the same field as the
    // older name noted beside it.

    public final int getBucketId() {
        return bucketId;
    }

    public final void setBucketId(int i) {
        bucketId = i;
    }

    // getTitle/setTitle
    public final String getAddress() {
        return address;
    }

    public final void setAddress(String str) {
        address = str;
    }

    // getAlbumName/setAlbumName
    /**
     * The place's address, null while it is unknown.
     */
    public final String getLocation() {
        // The default "unknow_address" gives null, and any other text is returned as it is.
        return "unknow_address".equals(address) ? null : address;
    }

    public final String getBucketName() {
        return bucketName;
    }

    public final void setBucketName(String str) {
        bucketName = str;
    }

    // getHideTime/setHideTime/hasHideTime: the time the item was added to the favourites
    public final long getCollectTime() {
        return collectTime;
    }

    public final void setCollectTime(long j) {
        collectTime = j;
    }

    public final boolean isCollected() {
        return collectTime > 0;
    }

    /**
     * MediaStore's bookmark column, where older versions of the app kept the favourite time.
     */
    public final void setBookmark(long j) {
        // Writes the same field as setCollectTime and setHideTime, so whichever setter is called
        // last wins.
        collectTime = j;
    }

    // getPrivateTime/setPrivateTime/hasPrivateTime: the time the item was hidden
    public final long getEncryptTime() {
        return encryptTime;
    }

    public final void setEncryptTime(long j) {
        encryptTime = j;
    }

    // getType/setType
    public final int getMediaType() {
        return mediaType;
    }

    public final void setMediaType(int i) {
        mediaType = i;
    }

    // getDateTaken/setDateTaken
    public final long getTime() {
        return dateTaken;
    }

    public final void setTime(long j) {
        dateTaken = j;
    }

    // getDateModified/setDateModified
    public final long getLastModify() {
        return lastModify;
    }

    public final void setLastModify(long j) {
        lastModify = j;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long j) {
        duration = j;
    }

    public final String getSubtitlePath() {
        return subtitlePath;
    }

    public final void setSubtitlePath(String path) {
        subtitlePath = path;
    }

    /**
     * The subtitle's time offset (ms); SubtitleView reads it as the delay.
     */
    public final int getSubtitleDelay() {
        // Returns subtitleOffset under the name the player uses; setSubtitleOffset writes it.
        return subtitleOffset;
    }

    public final void setSubtitleOffset(int offset) {
        subtitleOffset = offset;
    }

    public final int getSubtitleTrack() {
        return subtitleTrack;
    }

    public final void setSubtitleTrack(int track) {
        subtitleTrack = track;
    }

    public final int getSubtitlePosition() {
        return subtitlePosition;
    }

    public final void setSubtitlePosition(int position) {
        subtitlePosition = position;
    }

    public final int getSubtitleMargin() {
        return subtitleMargin;
    }

    public final void setSubtitleMargin(int margin) {
        subtitleMargin = margin;
    }

    /**
     * Whether the item is a row of the media store (an outside app's uri that it does not know is
     * not).
     */
    public final boolean isStored() {
        // A new ImageEntity has id 0, so it counts as not stored until setId gives it a positive
        // id.
        return id > 0;
    }

    /**
     * The field order must stay in step with ImageEntity(Parcel); new fields go at the end of
     * both.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(path);
        parcel.writeLong(dateTaken);
        parcel.writeLong(dateAdded);
        parcel.writeLong(lastModify);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(address);
        parcel.writeInt(mediaType);
        parcel.writeInt(width);
        parcel.writeString(bucketName);
        parcel.writeInt(orientation);
        parcel.writeLong(collectTime);
        parcel.writeLong(encryptTime);
        parcel.writeInt(height);
        parcel.writeInt(sortIndex);
        parcel.writeLong(size);
        parcel.writeInt(state);
        parcel.writeByte(selected ? (byte) 1 : (byte) 0);
        parcel.writeString(description);
        parcel.writeInt(bucketId);
        parcel.writeLong(duration);
        parcel.writeString(subtitlePath);
        parcel.writeInt(subtitleOffset);
        parcel.writeInt(subtitleTrack);
        parcel.writeInt(subtitlePosition);
        parcel.writeInt(subtitleMargin);
    }

    /**
     * Whether the file is still on the storage.
     */
    public boolean isExists() {
        // Checks the file system on each call, so the answer can change between calls; a null path
        // gives false.
        return path != null && new java.io.File(path).exists();
    }
}
