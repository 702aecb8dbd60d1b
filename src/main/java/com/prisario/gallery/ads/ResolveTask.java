/*
 * Reverse-geocodes one ImageEntity's coordinates into a place string and writes it back to the
 * image table. run asks the owner's Geocoder for one address and joins its admin area, locality,
 * sub-locality and thoroughfare with no separator. It then sets the result as the entity's title,
 * stamps lastModify, and updates the row by _id. Any failure is logged and ends the task without a
 * retry.
 */
package com.prisario.gallery.ads;

import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.text.TextUtils;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

final class ResolveTask implements Runnable {
    public ImageEntity entity;

    ResolveTask(LocationResolver resolver) {
        owner = resolver;
    }

    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ResolveTask other = (ResolveTask) obj;
        // Equality follows the entity paths alone.
        if (!entity.getPath().equals(other.entity.getPath()))
            return false;
        return true;
    }

    public final void run() {
        try {
            List<Address> list = owner.geocoder.getFromLocation(entity.getLatitude(), entity.getLongitude(), 1);
            // No address leaves the entity and its row untouched.
            if (list == null || list.isEmpty()) return;
            Address address = list.get(0);
            String location = address.getAdminArea();
            // Locality is appended only when it differs from the admin area, so admin X with
            // locality X gives X, and admin X with locality Y gives XY.
            if (location != null && address.getLocality() != null && !location.equals(address.getLocality()))
                location += address.getLocality();
            // A missing admin area starts the string empty, so the remaining parts can still form
            // a name.
            if (location == null) location = "";
            if (address.getSubLocality() != null) location += address.getSubLocality();
            if (address.getThoroughfare() != null) location += address.getThoroughfare();
            // An empty result or the marker value skips the update, so the image keeps its
            // unresolved address.
            if (TextUtils.isEmpty(location) || "unknow_address".equals(location)) return;
            entity.setTitle(location);
            DBManager dbManager = DBManager.getInstance();
            try {
                // closeDatabase runs in finally, even when openDatabase or update throws.
                SQLiteDatabase database = dbManager.openDatabase();
                entity.setLastModify(System.currentTimeMillis());
                // toContentValues(entity, null) supplies the row's values, and the where clause
                // matches the row by its _id.
                database.update("image", DBManager.toContentValues(entity, null), "[_id] = ?",
                        new String[]{String.valueOf(entity.getId())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.closeDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final LocationResolver owner;
}
