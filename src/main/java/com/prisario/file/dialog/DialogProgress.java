/*
 * Static show calls drive a single progress activity through shared static state: the latest
 * finished/total pair, the task id, the live instance and a starting flag. show stores the numbers
 * and then closes the screen when the task is done, refreshes it when the same task is already up
 * or starting, or otherwise starts a new one. onCreate reads the stored numbers, so an update that
 * arrives during start-up is not lost. update touches views, so show must be called on the main
 * thread.
 */
package com.prisario.file.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import image.photoedit.photogallery.R;

/**
 * Progress of a file task batch. Opened on the first update of a task and closed when finished
 * reaches total; -1/-1 means the task waits for the user, shown as an indeterminate bar.
 */
public class DialogProgress extends BaseDialogActivity {
	private static DialogProgress current;
	private static int currentTaskId;
	private static int finished;
	private static int total;
	/**
	 * True between startActivity and onCreate, so updates meanwhile start no second screen.
	 */
	private static boolean starting;

	private ProgressBar progressBar;
	private TextView messageView;

	public static void show(Context context, int taskId, int finished, int total) {
		DialogProgress.finished = finished;
		DialogProgress.total = total;
		// A negative total never counts as done, so -1/-1 keeps the screen open. Example: 5/5
		// closes it and 3/5 updates it.
		if (total >= 0 && finished >= total) {
			if (current != null) {
				current.finish();
			}
			return;
		}
		// Same task: refresh the live screen, or, if it is still starting, do nothing, since
		// onCreate will read the stored numbers.
		if (currentTaskId == taskId && (current != null || starting)) {
			if (current != null) {
				current.update();
			}
			return;
		}
		// A different task id starts another activity even while one is showing, and the new
		// task's numbers replace the old ones.
		currentTaskId = taskId;
		starting = true;
		Intent intent = new Intent(context, DialogProgress.class);
		// NEW_TASK lets show start the screen from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_progress);
		progressBar = (ProgressBar) findViewById(R.id.file_progress_bar);
		messageView = (TextView) findViewById(R.id.file_progress_text);
		current = this;
		starting = false;
		// The task may have ended while this screen was starting.
		if (total >= 0 && finished >= total) {
			finish();
		} else {
			update();
		}
	}

	private void update() {
		if (total < 0) {
			progressBar.setIndeterminate(true);
			messageView.setText(R.string.file_progress_waiting);
		} else {
			progressBar.setIndeterminate(false);
			// Max is set before progress so the new progress value is not clamped to the old
			// maximum.
			progressBar.setMax(total);
			progressBar.setProgress(finished);
			messageView.setText(getString(R.string.file_progress_count, finished, total));
		}
	}

	/**
	 * The batch runs on without this screen; Back only hides it.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Clears current only when no newer instance has already replaced it.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
