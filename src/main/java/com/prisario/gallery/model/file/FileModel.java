/*
 * Runs a batch of FileOperation objects on a pool of three threads and reports start, progress and
 * completion to one listener on the main thread. execute replaces the queue and the listener,
 * posts a start message, then submits each operation. Workers post failure and progress messages.
 * The main-thread handler counts them and, after the last one, gathers inserted and deleted
 * entities into an OperationResult and clears the queue. init must run before execute because the
 * workers use its context.
 */
package com.prisario.gallery.model.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileModel {
	private static FileModel instance;
	private Executor mExecutor = Executors.newFixedThreadPool(3);
	private Vector<FileOperation> mRequestQueue = new Vector<FileOperation>();
	private Context mContext;
	private OnOperationCompletedListener listener;
	private int mCompleteCount;
	private int mTotalCount;
	private boolean isAllSuccessed = true;
	private static final int MSG_START = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_STOP = 3;
	private static final int MSG_FAILED = 4;

	/**
	 * The counters are read and written only here, on the main looper.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_START:
				mCompleteCount=0;
				isAllSuccessed = true;
				mTotalCount = mRequestQueue.size();
				listener.onOperationStarted();
				break;
			case MSG_PROGRESS:
				mCompleteCount++;
				// With four operations the listener sees 0.25, 0.5 and 0.75; the fourth progress
				// message posts MSG_STOP instead of reporting 1.0.
				if (mCompleteCount < mTotalCount) {
					listener.onOperationProgress((float) mCompleteCount / mTotalCount);
				} else {
					sendEmptyMessage(MSG_STOP);
				}
				break;
			case MSG_FAILED:
				isAllSuccessed = false;
				break;
			case MSG_STOP:
				OperationResult result = new OperationResult();
				for (FileOperation ope : mRequestQueue) {
					if (ope.getDeleteEntity() != null) {
						result.deleteList.add(ope.getDeleteEntity());
					}
					if (ope.getInsertEntity() != null) {
						result.insertList.add(ope.getInsertEntity());
					}
				}
				result.isSuccessed = isAllSuccessed;
				listener.onOperationCompleted(result);
				mRequestQueue.clear();
				break;
			default:
				break;
			}
		};
	};


	private FileModel() {
	}

	public static FileModel getInstance() {
		if (instance == null) {
			instance = new FileModel();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public void execute(final List<FileOperation> opes, OnOperationCompletedListener listener) {
		this.listener = listener;
		mRequestQueue.clear();
		mRequestQueue.addAll(opes);
		handler.sendEmptyMessage(MSG_START);
		for (final  FileOperation operation : mRequestQueue) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// The failure message is posted before the progress message from the same
					// thread, so the handler records it before any stop that this progress
					// triggers.
					if (!operation.doFileOperation(mContext.getContentResolver())) {
						handler.sendEmptyMessage(MSG_FAILED);
					}
					handler.sendEmptyMessage(MSG_PROGRESS);
				}
			});
		}
	}

	public interface OnOperationCompletedListener {
		void onOperationProgress(float progress);

		void onOperationStarted();

		void onOperationCompleted(OperationResult result);
	}
}
