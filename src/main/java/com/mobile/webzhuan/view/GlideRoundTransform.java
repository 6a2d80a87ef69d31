/*
 * A Glide bitmap transformation that rounds an image's corners; the radius is given in dp and
 * converted to pixels once, in the constructor.
 */
package com.mobile.webzhuan.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.mobile.webzhuan.util.DisplayUtil;

import java.security.MessageDigest;

/**
 * Glide 圆角，半径以 dp 计
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Combined with the pixel radius, this forms the disk cache key, so results cached for
     * different radii are kept apart.
     */
    private static final String ID = "com.mobile.webzhuan.view.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        radius = DisplayUtil.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The corners are rounded with radius pixels and the bitmap keeps its size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    /**
     * Glide matches transformations through the disk key, equals and hashCode; all three depend
     * only on the pixel radius, so two instances with the same pixel radius share cache entries
     * even if they were built from different dp values.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
