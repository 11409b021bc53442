/*
 * Applies the image settings from DevRing's ImageConfig to Glide when Glide builds itself. The
 * config is read once, when the module is constructed, and that one object is shared by both Glide
 * callbacks. applyOptions replaces the memory cache, the bitmap pool and the disk cache only where
 * the config asks for it, so Glide keeps its own default for anything left unset.
 * registerComponents can swap Glide's network loader for CustomUrlLoader.
 */
package com.jalletia.devring.image.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.jalletia.devring.DevRing;

import java.io.File;
import java.io.InputStream;

/**
 * des   :glide  默认配置类
 */
@GlideModule
public class GlideConfigModule extends AppGlideModule {
    // Glide配置类
    private ImageConfig config = DevRing.imageConfig();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 自定义内存缓存大小
        if (config.getMemoryCacheSize() > 0) {
            builder.setMemoryCache(new LruResourceCache(config.getMemoryCacheSize()));
        }
        // 自定义图片池大小
        if (config.getBitmapPoolSize() > 0) {
            builder.setBitmapPool(new LruBitmapPool(config.getBitmapPoolSize()));
        }
        // 判断是内部还是外部缓存
        if (config.getDiskCacheFolder() != null) {
            // 磁盘缓存(自定义目录)
            builder.setDiskCache(new DiskLruCacheFactory(new DiskLruCacheFactory.CacheDirectoryGetter() {
                @Override
                public File getCacheDirectory() {
                    // The folder is read from the config only when Glide asks for the cache
                    // directory, not when this factory is built.
                    return config.getDiskCacheFolder();
                }
            }, config.getDiskCacheSize() > 0 ? config.getDiskCacheSize() : 262144000L));
        } else {
            // If there is no custom folder and the external flag is off, no disk cache is set, so
            // Glide uses its default internal one.
            if (config.isDiskCacheExternal()) {
                // 外部磁盘缓存
                builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, config.getDiskCacheSize() > 0 ? config.getDiskCacheSize() : 262144000));
            }
            // 内部磁盘缓存
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 替换Glide默认的网络请求组件
        if (config.isUseCustomUrlLoader()) {
            // Every GlideUrl is then loaded into an InputStream by CustomUrlLoader instead of
            // Glide's default loader.
            registry.replace(GlideUrl.class, InputStream.class, new CustomUrlLoader.UrlLoaderFactory());
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // 清单解析
        return false;
    }

}
