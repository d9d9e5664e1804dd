/*
 * Glide module whose options step puts the disk cache in Config.CacheImagePath with Glide's
 * default cache size; it registers no extra components.
 */
package com.elririo.core.utils.glideutil;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide 磁盘缓存放在 Config.CacheImagePath，设置页计算和清除的就是这个目录
 */
public class GlideCacheModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // DiskLruCacheFactory takes the folder path and the maximum cache size in bytes.
        builder.setDiskCache(new DiskLruCacheFactory(Config.CacheImagePath, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
