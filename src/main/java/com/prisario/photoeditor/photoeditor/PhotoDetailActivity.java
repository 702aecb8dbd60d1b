package com.prisario.photoeditor.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.o;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.DrawableRes;
import com.prisario.photoeditor.IdRes;
import com.prisario.photoeditor.LayoutRes;
import com.prisario.photoeditor.StringRes;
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
        ((AppCompatImageView) button.findViewById(IdRes.item_icon)).setImageResource(drawableId);
        ((TextView) button.findViewById(IdRes.item_text)).setText(stringId);
    }

    @Override
    public void onBackPressed() {
        // Backing out counts as a cancel, but the image URI is still returned as data so the
        // caller can see which saved photo this page showed.
        doBackOperation(Activity.RESULT_CANCELED, true);
    }

    /**
     * Returns to the caller with the given result code and closes this page. The URI is put into
     * the result only when isDelete is true; otherwise the result intent carries no data.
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
        if (view.getId() == IdRes.detail_share) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The URI is passed as a stream extra, not as intent data, and no read-permission
                // flag is added here, unlike the set-as branch.
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/*");
                startActivity(share);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == IdRes.detail_delete) {
            // Nothing is deleted here; the OK button hands the work to DeleteConfirmListener, and
            // "no" just closes the dialog.
            new o(this).a(StringRes.delete)
                    .b(StringRes.delete_message).a(android.R.string.ok, new DeleteConfirmListener(this))
                    .b(android.R.string.no, null).d();
        } else if (view.getId() == IdRes.detail_set_as) {
            try {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The chooser's target gets read access to the URI only because of this flag.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(StringRes.set_as)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == IdRes.detail_edit) {
            // The edit button leaves with RESULT_OK and the URI, which the caller takes as a
            // request to edit this image again.
            doBackOperation(Activity.RESULT_OK, true);
        } else {
            // The toolbar navigation icon has no id of its own, so it lands here and acts like
            // back.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_photo_detail);
        Intent intent = getIntent();
        imageUri = intent.getData();
        // filePath can be null when the URI has no resolvable file path; the subtitle code below
        // relies on that.
        filePath = UriPathResolver.resolvePath(getApplicationContext(), imageUri);
        ImageView photoView = (ImageView) findViewById(IdRes.detail_image);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationOnClickListener(this);
        LinearLayout shareButton = (LinearLayout) findViewById(IdRes.detail_share);
        shareButton.setOnClickListener(this);
        bindMenuItem(shareButton, DrawableRes.ic_share, StringRes.share);
        LinearLayout deleteButton = (LinearLayout) findViewById(IdRes.detail_delete);
        deleteButton.setOnClickListener(this);
        bindMenuItem(deleteButton, DrawableRes.ic_delete, StringRes.delete);
        LinearLayout editButton = (LinearLayout) findViewById(IdRes.detail_set_as);
        editButton.setOnClickListener(this);
        bindMenuItem(editButton, DrawableRes.ic_set_as, StringRes.set_as);
        LinearLayout closeButton = (LinearLayout) findViewById(IdRes.detail_edit);
        closeButton.setOnClickListener(this);
        bindMenuItem(closeButton, DrawableRes.ic_edit, StringRes.edit);
        // When filePath is null, new File(null) throws NullPointerException. It is caught so the
        // page still opens, just without the save-folder subtitle.
        try {
            toolbar.a(getString(StringRes.save_path, new File(filePath).getParent()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        ImageLoader.load(photoView, imageUri);
    }

}
