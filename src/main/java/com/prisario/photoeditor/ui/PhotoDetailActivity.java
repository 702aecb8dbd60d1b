/*
 * Detail screen for one image uri. It resolves the file path, shows the parent folder, loads a
 * preview bitmap in the background, and offers back, share, delete, set-as and edit buttons. Every
 * exit goes through doBackOperation: edit returns RESULT_OK with the uri, back returns
 * RESULT_CANCELED with the uri, and a successful delete returns RESULT_CANCELED without it.
 */
package com.prisario.photoeditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.BitmapLoadTask;
import com.prisario.photoeditor.model.ImageUtils;

import java.io.File;
import java.util.concurrent.Executors;

public class PhotoDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null when the uri maps to no file; deleting then fails, and the location text stays unset
     * because new File(null) throws.
     */
    String filePath;
    /**
     * Bitmap shown in the preview, owned here and recycled when it is replaced or the activity is
     * destroyed.
     */
    Bitmap bitmap;
    ImageView preview;
    Uri imageUri;

    @Override
    public void onBackPressed() {
        doBackOperation(Activity.RESULT_CANCELED, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        imageUri = getIntent().getData();
        filePath = ImageUtils.getPathFromUri(getApplicationContext(), imageUri);
        preview = (ImageView) findViewById(R.id.detail_image);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_set_as).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        TextView parentDir = (TextView) findViewById(R.id.detail_path);
        try {
            // The path may be null when the uri does not map to a file
            parentDir.setText(getString(R.string.image_location, new File(filePath).getParent()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Clears the preview until DetailBitmapCallback delivers the loaded bitmap.
        preview.setImageBitmap(null);
        new BitmapLoadTask(getApplicationContext(), new DetailBitmapCallback(this))
                .executeOnExecutor(Executors.newCachedThreadPool(), new Uri[]{imageUri});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_share) {
            try {
                // If no app can take the share, such as when none is available, the failure is
                // only logged.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_delete) {
            // Nothing is deleted until OK in this dialog, through DeleteConfirmListener; the no
            // button just closes the dialog.
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.delete_title).setMessage(R.string.delete_message)
                    .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                    .setNegativeButton(android.R.string.no, null).show();
        } else if (v.getId() == R.id.btn_set_as) {
            try {
                Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                setAs.setDataAndType(imageUri, "image/*");
                setAs.putExtra("mimeType", "image/*");
                // The read grant lets the chosen app open the content uri.
                setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(setAs, getString(R.string.set_as)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_edit) {
            // Edit is reported to the caller as RESULT_OK carrying the uri; this screen does not
            // open the editor itself.
            doBackOperation(Activity.RESULT_OK, true);
        }
    }

    /**
     * sendResult decides whether the uri goes into the result intent; an intent is set in both
     * cases, so the caller receives non-null data.
     */
    final void doBackOperation(int resultCode, boolean sendResult) {
        final Intent data = new Intent();
        if (sendResult) {
            data.setData(imageUri);
        }
        setResult(resultCode, data);
        finish();
    }

}
