/*
 * Static helpers for stickers. They build the sticker list shown to the user, keep a
 * most-recent-first history of picked sticker paths, make blurred stroke and eraser paints, and
 * check whether a downloadable group is present locally. The history is stored as a JSON string in
 * ConfigManager, where "0" means empty. addRecentSticker writes that string and loadStickers reads
 * it.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.entity.DownloadBean;

import com.lb.library.DensityUtil;
import com.lb.library.StreamUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadUtils;

import core.app.editor.util.ConfigManager;

public abstract class StickerViewHelper {

    /**
     * Result order: a type-0 "Recent" header, then the stored recent entries, then the bundled
     * defaults. The header exists only in the returned list and is never saved.
     */
    public static List loadStickers(Context context) {
        List<DefaultSticker> items = new ArrayList<>();
        Type itemType = new TypeToken<ArrayList<DefaultSticker>>() {
        }.getType();

        //最近，从json中读取
        String recentSticker = ConfigManager.getInstance().getRecentStickers();
        if (!recentSticker.equals("0")) {
            List<DefaultSticker> recentItems = new Gson().fromJson(recentSticker, itemType);
            DefaultSticker recent = new DefaultSticker();
            recent.setType(0);
            recent.setTitle("Recent");
            recentItems.add(0, recent);
            items.addAll(recentItems);
        }

        try {
            // If the asset cannot be read, the error is printed and the list still holds any
            // recent entries.
            String json = StreamUtil.readToString(context.getResources().getAssets().open("sticker/default_sticker.json"));
            items.addAll(new Gson().fromJson(json, itemType));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static Paint createStrokePaint(Context context) {
        // 4dp in pixels, used as the blur radius so the edges of the white stroke come out soft.
        int density = DensityUtil.dp2px(context, 4f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setMaskFilter(new BlurMaskFilter(density, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    public static Paint createEraserPaint(Context context) {
        int density = DensityUtil.dp2px(context, 4f);
        Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraser.setDither(true);
        eraser.setColor(Color.TRANSPARENT);
        // CLEAR sets the pixels under the stroke to transparent. With the blur filter the erased
        // edge fades out instead of being cut hard.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setMaskFilter(new BlurMaskFilter(density, BlurMaskFilter.Blur.NORMAL));
        return eraser;
    }

    public static boolean isGroupReady(DownloadBean.GroupBean groupBean) {
        List<String> paths = new ArrayList<>();
        for (DownloadBean.GroupBean.DataListBean item : groupBean.getDataList()) {
            // Each remote URL is the base URL plus the item's relative url. These, along with the
            // group's folder under rootDir/Sticker, are what getDownloadState checks.
            paths.add(DownloadConfig.baseUrl + item.getUrl());
        }
        String localPath = DownloadUtils.rootDir + "/Sticker/" + groupBean.getGroup_name();
        // The group counts as ready only when the reported state equals 3.
        return DownloadUtils.getDownloadState(groupBean.getGroup_name(), localPath, paths) == 3;
    }

    public static void addRecentSticker(String path) {
        List<DefaultSticker> items = new ArrayList<>();
        String recentSticker = ConfigManager.getInstance().getRecentStickers();
        if (!recentSticker.equals("0")) {
            Type itemType = new TypeToken<ArrayList<DefaultSticker>>() {
            }.getType();
            items.addAll(new Gson().fromJson(recentSticker, itemType));
        }

        DefaultSticker defaultSticker = new DefaultSticker();
        defaultSticker.setType(1);
        defaultSticker.setPath(path);

        // lastIndexOf compares by equals, so whether an earlier copy of the same path is found
        // depends on how DefaultSticker defines equality. When one is found, it is removed and the
        // path moves to the front.
        int index = items.lastIndexOf(defaultSticker);
        if (index >= 0) {
            items.remove(index);
        }
        items.add(0, defaultSticker);
        // Drops one entry past the seventh. For example, seven stored stickers plus a new one make
        // eight, and the oldest, at index 7, is removed.
        if (items.size() > 7) {
            items.remove(7);
        }
        ConfigManager.getInstance().setRecentStickers(new Gson().toJson(items));
    }
}
