/*
 * Adds SVG support to Glide: streams are decoded into SvgData, which is then transcoded into a
 * PictureDrawable.
 */
package com.prisario.gallery.module.image;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import e3.SvgData;

import java.io.InputStream;

import m5.SvgDrawableTranscoder;
import m5.SvgStreamLoaderFactory;

import com.bumptech.glide.module.AppGlideModule;

public class SVGModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // register sets the transcoder, while append adds the decoder after any already registered
        // for InputStream.
        registry
          .register(SvgData.class, PictureDrawable.class, new SvgDrawableTranscoder())
          .append(InputStream.class, SvgData.class, new SvgStreamLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide does not read modules declared in the manifest.
        return false;
    }
}
