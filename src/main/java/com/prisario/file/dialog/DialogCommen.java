/*
 * Shows a two-button dialog whose texts and actions depend on a mode read from the launching
 * intent, and reports the user's choice to the TaskRunner found by the task id from that intent.
 * Mode 0 asks for storage access: its right button starts StorageAccess.request, and
 * onActivityResult takes the tree URI that comes back, saves part of it in StoragePrefs, keeps the
 * grant across restarts and resumes the task. Mode 1 reports a refusal and offers a retry or a
 * cancel. The back key is ignored, so one of the two buttons must close the dialog.
 */
package com.prisario.file.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import image.photoedit.photogallery.R;
import com.prisario.file.core.task.TaskManager;
import com.prisario.file.core.task.TaskRunner;
import com.prisario.file.operation.StoragePrefs;
import com.prisario.file.util.StorageAccess;

/**
 * 通用对话框
 */
public class DialogCommen extends BaseDialogActivity {
	/**
	 * Set from the "key_show_type" extra: 0 shows the request-access texts and 1 shows the
	 * denied/retry texts.
	 */
	private int mode;
	private int taskId;

	private TextView titleView; // 标题
	private TextView messageView; // 消息内容
	private TextView cancelButton; // 左边按钮
	private TextView confirmButton; // 右边按钮

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 110 are handled.
		if (requestCode == 110) {
			Uri resultUri = null;
			if (data != null) {
				resultUri = data.getData();
			}
			if (resultUri != null) {
				String resultUriStr = resultUri.toString();
				Log.e("jdoe_DialogCommen", "------->>>授权回调映射URI：" + resultUriStr);
				if (resultUriStr != null) {
					// 只取前面部分URI做检查
					String targetUri1 = "content://com.android.externalstorage.documents/tree/";
					int targetUri1_index = resultUriStr.indexOf(targetUri1);
					if (targetUri1_index >= 0) {
						// Start of the part after "tree/"; if the URI ends right there, nothing is
						// saved.
						int startIndex = targetUri1_index + targetUri1.length();
						if (startIndex > resultUriStr.length() - 1)
							return;
						String paramsUri;
						int index = resultUriStr.indexOf("/document/");
						if (index < 0) {
							paramsUri = resultUriStr.substring(startIndex, resultUriStr.indexOf("%3A") + 3);// 以3A作为匹配结尾
						} else {
							// A "/document/" that lies before the tree part leaves nothing to
							// save.
							if (index <= startIndex)
								return;
							paramsUri = resultUriStr.substring(startIndex, index);
						}
						if (!TextUtils.isEmpty(paramsUri)) {
							// 将用户授权的映射路径URI保存到本地
							StoragePrefs.getInstance().setDocumentUri(paramsUri);
							Log.e("jdoe_DialogCommen", "------->>>保存授权映射URI：" + paramsUri);
							// 获取持久化权限
							try {
								// The full URI returned by the picker is persisted, not the
								// shortened paramsUri that was stored.
								getApplicationContext().getContentResolver()
										.takePersistableUriPermission(data.getData(),
												Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Toast.makeText(this, getResources().getString(R.string.file_granted_successfully), Toast.LENGTH_SHORT).show();
							TaskRunner handler = TaskRunner.getRunning(taskId);
							// The task resumes and the dialog closes only while a task with this
							// id is still running.
							if (handler != null) {
								handler.onAccredited();
								finish();
							}
						} else {
							Toast.makeText(this, getResources().getString(R.string.file_granted_failed), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Back is swallowed so the task always gets an answer through a button.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.file_dialog_button_left) {
			// In mode 0 the left button resumes the task without asking for access; in mode 1 it
			// cancels the task; the dialog closes in both cases.
			if (mode == 0) {
				TaskRunner handler = TaskRunner.getRunning(taskId);
				if (handler != null)
					handler.onAccredited();
			} else if (mode == 1) {
				TaskRunner handler = TaskRunner.getRunning(taskId);
				if (handler != null)
					handler.cancel();
			}
			finish();
		} else if (v.getId() == R.id.file_dialog_button_right) {
			if (mode == 0) {
				// The picker's answer comes back through onActivityResult.
				StorageAccess.request(this);
			} else if (mode == 1) {
				TaskRunner handler = TaskRunner.getRunning(taskId);
				if (handler != null) {
					handler.onAccredited();
					finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog);
		Intent intent = getIntent();
		if (intent != null) {
			// With no extras, mode and taskId both default to 0.
			mode = intent.getIntExtra("key_show_type", 0);
			taskId = intent.getIntExtra("key_task_id", 0);
		}
		titleView = (TextView) findViewById(R.id.file_dialog_title);
		messageView = (TextView) findViewById(R.id.file_dialog_message);
		cancelButton = (TextView) findViewById(R.id.file_dialog_button_left);
		confirmButton = (TextView) findViewById(R.id.file_dialog_button_right);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		titleView.setTextColor(TaskManager.getInstance().getColorPrimary());
		messageView.setTextColor(TaskManager.getInstance().getColorSecondary());
		cancelButton.setTextColor(TaskManager.getInstance().getColorAccent());
		confirmButton.setTextColor(TaskManager.getInstance().getColorAccent());
		// The left button keeps the text set in the layout; only the title, message and right
		// button change per mode.
		if (mode == 0) {
			titleView.setText(getResources().getString(R.string.request_permission));
			messageView.setText(getResources().getString(R.string.sd_card_access_hint));
			confirmButton.setText(getResources().getString(R.string.file_dialog_authorize));
		} else if (mode == 1) {
			titleView.setText(getResources().getString(R.string.permission_denied));
			messageView.setText(getResources().getString(R.string.operation_cancelled));
			confirmButton.setText(getResources().getString(R.string.file_dialog_retry));
		}
	}
}
