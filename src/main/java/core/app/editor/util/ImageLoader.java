package core.app.editor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lb.library.DensityUtil;

/**
 * Loads the store's previews (a URL or a downloaded file) into image views with rounded corners
 * of radius dp; the tagged forms leave a view alone once it has been rebound to another position.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, String url, int placeholder, int radius, ImageView view) {
        Glide.with(context).load(url).placeholder(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radius))))
                .into(view);
    }

    public static void loadTagged(Context context, String url, int placeholder, int radius, final ImageView view,
                                  final int tagId, final int position) {
        Glide.with(context).load(url).placeholder(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radius))))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return !Integer.valueOf(position).equals(view.getTag(tagId));
                    }
                })
                .into(view);
    }

    /** As loadTagged, with the view first made height pixels high (its width over ratio). */
    public static void loadWithRatio(Context context, String url, int placeholder, float ratio, int radius, int height,
                                     ImageView view, int tagId, int position) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
        loadTagged(context, url, placeholder, radius, view, tagId, position);
    }
}
