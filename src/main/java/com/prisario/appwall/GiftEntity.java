/*
 * Parcelable record of one gift: the fields parsed from the gift XML (id through excluded) plus
 * device-side state (index, installed, clicked, iconCached, used, idle) that other code sets.
 * writeToParcel and the Parcel constructor must list every field in the same order and with the
 * same type, with booleans written as the ints 1 or 0. A new field must be added to both at the
 * same position. Identity is the package name alone, through equals and hashCode, so lists and
 * sets treat all entries for one package as one gift whatever their other fields hold.
 */
package com.prisario.appwall;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One gift (a promoted app) from the gift XML, plus its state on this device. Two gifts are equal
 * when their package names are.
 */
public final class GiftEntity implements Parcelable {

	private int id;
	private String packageName;
	private String name;
	private String title;
	private String description;
	private String iconUrl;
	private String posterUrl;
	private String downloadUrl;
	private int rating;
	private int priority;
	private boolean featured;
	private boolean hidden;
	private boolean excluded;

	/**
	 * The fields from here on are device state, not XML attributes, and GiftXmlParser never sets
	 * them. They start at 0 or false, except idle.
	 */
	private int index;
	private boolean installed;
	private boolean clicked;
	private boolean iconCached;
	private boolean used;
	/**
	 * Gifts start idle; only the gift a selector made current is not idle, i.e. displayed.
	 */
	private boolean idle = true;

	public GiftEntity() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
	 * every later value.
	 */
	private GiftEntity(Parcel in) {
		id = in.readInt();
		packageName = in.readString();
		name = in.readString();
		title = in.readString();
		description = in.readString();
		iconUrl = in.readString();
		posterUrl = in.readString();
		downloadUrl = in.readString();
		rating = in.readInt();
		priority = in.readInt();
		// Booleans travel as ints, and any nonzero value reads as true.
		featured = in.readInt() != 0;
		hidden = in.readInt() != 0;
		excluded = in.readInt() != 0;
		index = in.readInt();
		installed = in.readInt() != 0;
		clicked = in.readInt() != 0;
		iconCached = in.readInt() != 0;
		used = in.readInt() != 0;
		// idle is restored too, so a gift that was displayed when sent arrives still displayed.
		idle = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(packageName);
		out.writeString(name);
		out.writeString(title);
		out.writeString(description);
		out.writeString(iconUrl);
		out.writeString(posterUrl);
		out.writeString(downloadUrl);
		out.writeInt(rating);
		out.writeInt(priority);
		out.writeInt(featured ? 1 : 0);
		out.writeInt(hidden ? 1 : 0);
		out.writeInt(excluded ? 1 : 0);
		out.writeInt(index);
		out.writeInt(installed ? 1 : 0);
		out.writeInt(clicked ? 1 : 0);
		out.writeInt(iconCached ? 1 : 0);
		out.writeInt(used ? 1 : 0);
		out.writeInt(idle ? 1 : 0);
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so no special contents flag is reported.
		return 0;
	}

	/**
	 * The Parcelable contract requires this creator so that Parcel and Intent extras can rebuild
	 * gifts and arrays of gifts.
	 */
	public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
		@Override
		public GiftEntity createFromParcel(Parcel in) {
			return new GiftEntity(in);
		}

		@Override
		public GiftEntity[] newArray(int size) {
			return new GiftEntity[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	/**
	 * Where openGift sends the user: an apk URL or a market link.
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * 0 is the highest priority; selectors rotate upward from it.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		// installed also feeds isAvailable and isSkipped, so setting it hides the gift from both.
		this.installed = installed;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public boolean isIconCached() {
		return iconCached;
	}

	public void setIconCached(boolean iconCached) {
		this.iconCached = iconCached;
	}

	/**
	 * Set when the user opened the gift from the gift page; the gift page then no longer offers it.
	 */
	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	/**
	 * The gift page also skips gifts already installed or opened from the wall.
	 */
	public boolean isSkipped() {
		// Differs from isAvailable. Example: installed false, clicked true, icon cached gives
		// isSkipped true but isAvailable true. A gift whose icon is not cached is never skipped
		// here, though it is unavailable there.
		return installed || clicked;
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	public boolean isDisplayed() {
		// The inverse of idle, so a new gift reports not displayed until setIdle(false) is called.
		return !idle;
	}

	/**
	 * A gift can be shown once its icon is on disk and while its app is not installed.
	 */
	public boolean isAvailable() {
		// Example: icon cached and not installed gives true even after a click; the same gift once
		// installed gives false.
		return iconCached && !installed;
	}

	/**
	 * Entries without a package name or icon cannot be shown or opened.
	 */
	public boolean isValid() {
		// TextUtils.isEmpty treats null and empty alike, so a missing attribute and an empty one
		// both make the gift invalid.
		return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(iconUrl);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null.
		if (!(o instanceof GiftEntity)) {
			return false;
		}
		// TextUtils.equals handles null, so two gifts that both lack a package name count as
		// equal.
		return TextUtils.equals(packageName, ((GiftEntity) o).packageName);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null package hashes to 0, so the two equal null-package gifts also
		// share a hash.
		return packageName == null ? 0 : packageName.hashCode();
	}
}
