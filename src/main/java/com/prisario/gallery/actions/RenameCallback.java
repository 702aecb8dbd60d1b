/*
 * Completes a single-file rename started by ImageActions.renameImage. After the caller's follow-up
 * task, a non-empty result list shows a success toast, stores newPath in the entity, rewrites its
 * whole row in the image table, then posts event type 2. A null or empty list does nothing more.
 */
package com.prisario.gallery.actions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.file.core.task.TaskResultListener;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.List;

final class RenameCallback extends TaskResultListener {
	final Task callback;
	final Context context;
	final ImageEntity entity;
	final String newPath;

	RenameCallback(Task callback, Context context, ImageEntity entity, String newPath) {
		this.callback = callback;
		this.context = context;
		this.entity = entity;
		this.newPath = newPath;
	}

	@Override
	public final void onSuccess(List files) {
		if (this.callback != null) {
			this.callback.execute();
		}

		if (files != null && files.size() > 0) {
			ToastUtil.showToast(this.context, this.context.getString(R.string.toast_rename_success));
			// The entity is changed in memory before the write, so it keeps newPath even if the
			// update below throws.
			this.entity.setPath(this.newPath);
			DBManager dbManager = DBManager.getInstance();
			ImageEntity entity = this.entity;
			try {
				SQLiteDatabase database = dbManager.openDatabase();
				// The modified time is set just before the row is built, so toContentValues
				// includes it.
				entity.setDateModified(System.currentTimeMillis());
				database.update("image", DBManager.toContentValues(entity, null), "[_id] = ?", new String[]{String.valueOf(entity.getId())});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbManager.closeDatabase();
			}
			EventBus.getInstance().post(ImageSelectEvent.create(2));
		}

	}
}
