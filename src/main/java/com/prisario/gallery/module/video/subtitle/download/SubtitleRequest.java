/*
 * Describes one subtitle lookup for a media item: the ImageEntity whose path points at the file, a
 * list of Language objects, a free-text query and a name. The setters return this so calls can be
 * chained while building a request. buildHashParams and buildQueryParams turn the request into
 * lists with one string map per language. One list is keyed by file size and content hash, the
 * other by the query text. Only the image, the languages and the query go through the Parcel, so
 * name is null after unparceling.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.country.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubtitleRequest implements Parcelable {
    private ImageEntity image;
    private List languages;
    private String query;
    private String name;

    /**
     * Reads image, languages and query in the order writeToParcel writes them. Name is not in the
     * parcel and stays null.
     */
    protected SubtitleRequest(Parcel in) {
        this.image = in.readParcelable(ImageEntity.class.getClassLoader());
        this.languages = in.createTypedArrayList(Language.CREATOR);
        this.query = in.readString();
    }

    /**
     * Returns null for files of 153600 bytes or less, and also when hashing fails. A missing file
     * has length 0 and so also yields null. Otherwise the result holds one map per language.
     * Example: a 1000000-byte file and two languages give two maps that share moviebytesize
     * "1000000" and the same moviehash and differ only in sublanguageid.
     */
    public ArrayList buildHashParams() {
        File file = new File(this.image.getPath());
        long length = file.length();
        if (length <= 153600) {
            return null;
        } else {
            ArrayList params = new ArrayList();
            String sizeStr = String.valueOf(length);
            // The hash is computed once and shared by every language entry.
            String hash = FileHasher.computeHash(file);
            if (hash == null) {
                return null;
            } else {
                // The languages list must be set before this call, because the loop throws
                // NullPointerException on a null list. An empty list gives an empty result, not
                // null.
                for (Language language : (List<Language>) this.languages) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("sublanguageid", language.getCode());
                    item.put("moviebytesize", sizeStr);
                    item.put("moviehash", hash);
                    params.add(item);
                }
                return params;
            }
        }
    }

    /**
     * Gives one map per language, each pairing the language code with the same query text. A null
     * query is stored as a null value. An empty language list gives an empty list.
     */
    public ArrayList buildQueryParams() {
        ArrayList params = new ArrayList();

        for (Language language : (List<Language>) this.languages) {
            HashMap<String, String> item = new HashMap<>();
            item.put("sublanguageid", language.getCode());
            item.put("query", this.query);
            params.add(item);
        }

        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares only the image and the query. Two requests for the same image and query are equal
     * even when their languages or names differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SubtitleRequest that = (SubtitleRequest) o;
            if (this.image != null ? !this.image.equals(that.image) : that.image != null) {
                return false;
            } else {
                return this.query != null ? this.query.equals(that.query) : that.query == null;
            }
        } else {
            return false;
        }
    }

    public String getName() {
        return this.name;
    }

    public ImageEntity getImage() {
        return this.image;
    }

    public SubtitleRequest setLanguages(List languages) {
        this.languages = languages;
        return this;
    }

    public SubtitleRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public SubtitleRequest setName(String name) {
        this.name = name;
        return this;
    }

    public SubtitleRequest setImage(ImageEntity image) {
        this.image = image;
        return this;
    }

    public SubtitleRequest() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.image, flags);
        // Writes the list element by element. The reading side rebuilds it with Language.CREATOR,
        // so the list must hold Language objects only.
        dest.writeTypedList(this.languages);
        dest.writeString(this.query);
    }

    public static final Creator<SubtitleRequest> CREATOR = new Creator<SubtitleRequest>() {
        @Override
        public SubtitleRequest createFromParcel(Parcel source) {
            return new SubtitleRequest(source);
        }

        @Override
        public SubtitleRequest[] newArray(int size) {
            return new SubtitleRequest[size];
        }
    };
}
