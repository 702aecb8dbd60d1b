/*
 * Shows one saved image and lets the user share it, hand it to another app through the system
 * chooser, delete it after confirmation, or go back to editing. The image URI comes from the
 * launching intent's data. Its resolved file path only feeds the toolbar subtitle, while the
 * picture itself is loaded from the URI. Leaving goes through doBackOperation, which returns that
 * URI to the caller: RESULT_OK for edit, and RESULT_CANCELED for back or close.
 */
package com.prisario.photoeditor.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.UriPathResolver;
import com.prisario.photoeditor.puzzle.util.ImageLoader;

import java.io.File;

/**
 * 保存之后的详情页面
 */
public class PhotoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    Uri imageUri;
    String filePath;

    private static void bindMenuItem(LinearLayout button, int drawableId, int stringId) {
        ((AppCompatImageView) button.findViewById(R.id.item_icon)).setImageResource(drawableId);
        ((TextView) button.findViewById(R.id.item_text)).setText(stringId);
    }

    @Override
    public void onBackPressed() {
        doBackOperation(Activity.RESULT_CANCELED, true);
    }

    /**
     * Attaches the URI only when isDelete is true; every call here passes true, so the caller
     * always gets it with the result code.
     */
    final void doBackOperation(int resultCode, boolean isDelete) {
        Intent intent = new Intent();
        if (isDelete) {
            intent.setData(imageUri);
        }
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // If no app handles ACTION_SEND, startActivity throws and the catch keeps the screen open.
        if (view.getId() == R.id.detail_share) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/*");
                startActivity(share);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.detail_delete) {
            // Nothing is deleted until the positive button runs DeleteConfirmListener; the
            // negative button only dismisses.
            new AlertDialog.Builder(this).setTitle(R.string.delete)
                    .setMessage(R.string.delete_message).setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                    .setNegativeButton(android.R.string.no, null).show();
        } else if (view.getId() == R.id.detail_set_as) {
            try {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The read grant lets the app picked in the chooser open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.set_as)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.detail_edit) {
            // RESULT_OK, unlike back's RESULT_CANCELED, lets the caller tell edit apart from
            // leaving.
            doBackOperation(Activity.RESULT_OK, true);
        } else {
            // Any other view, including the toolbar navigation button, acts as back.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        Intent intent = getIntent();
        imageUri = intent.getData();
        filePath = UriPathResolver.resolvePath(getApplicationContext(), imageUri);
        ImageView photoView = (ImageView) findViewById(R.id.detail_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        LinearLayout shareButton = (LinearLayout) findViewById(R.id.detail_share);
        shareButton.setOnClickListener(this);
        bindMenuItem(shareButton, R.drawable.ic_share, R.string.share);
        LinearLayout deleteButton = (LinearLayout) findViewById(R.id.detail_delete);
        deleteButton.setOnClickListener(this);
        bindMenuItem(deleteButton, R.drawable.ic_delete, R.string.delete);
        LinearLayout editButton = (LinearLayout) findViewById(R.id.detail_set_as);
        editButton.setOnClickListener(this);
        bindMenuItem(editButton, R.drawable.ic_set_as, R.string.set_as);
        LinearLayout closeButton = (LinearLayout) findViewById(R.id.detail_edit);
        closeButton.setOnClickListener(this);
        bindMenuItem(closeButton, R.drawable.ic_edit, R.string.edit);
        try {
            // new File(null) throws NullPointerException when the URI did not resolve to a path;
            // catching it just leaves the subtitle unset.
            toolbar.setSubtitle(getString(R.string.save_path, new File(filePath).getParent()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Loading from the URI, not the path, shows the image even when path resolution failed.
        ImageLoader.load(photoView, imageUri);
    }

}
