/*
 * Holds the metadata of one downloadable subtitle (title, byte size, language code and display
 * name, format, encoding, id and download URL) and carries it through an Android Parcel. Code
 * fills it with the setters and reads it with the getters. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    private String title;
    private long size;
    private String language;
    private String languageName;
    private String format;
    private String encoding;
    private String id;
    private String downloadUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * changing the order on one side only would shift every later value into the wrong field.
     */
    protected SubtitleInfo(Parcel in) {
        title = in.readString();
        size = in.readLong();
        language = in.readString();
        languageName = in.readString();
        format = in.readString();
        encoding = in.readString();
        id = in.readString();
        downloadUrl = in.readString();
    }


    /**
     * Leaves every field null or 0 so the setters can fill it.
     */
    public SubtitleInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a long, with no file descriptors.
        return 0;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguageName() {
        return languageName;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Gives text for logs. Each label carries an "m" prefix that the field names lack, so a
        // log search by field name needs that prefix.
        return "SubtitleInfo{" +
                "mTitle='" + title + '\'' +
                ", mSize=" + size +
                ", mLanguage='" + language + '\'' +
                ", mLanguageName='" + languageName + '\'' +
                ", mFormat='" + format + '\'' +
                ", mEncoding='" + encoding + '\'' +
                ", mId='" + id + '\'' +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        // Size goes in as a long between title and language, matching the readLong at the same
        // position in the constructor.
        parcel.writeLong(size);
        parcel.writeString(language);
        parcel.writeString(languageName);
        parcel.writeString(format);
        parcel.writeString(encoding);
        parcel.writeString(id);
        parcel.writeString(downloadUrl);
    }

    /**
     * Android rebuilds instances through this CREATOR. newArray is used when a whole array of
     * SubtitleInfo is unparceled.
     */
    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel in) {
            return new SubtitleInfo(in);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
