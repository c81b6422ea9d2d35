/*
 * Configures the app-wide Glide image loader, giving it a fixed-size disk cache in the app's
 * internal cache directory.
 */
package me.mtel.disk.global;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import kotlin.jvm.internal.Intrinsics;

@GlideModule
public final class GlideAppModule extends AppGlideModule {
    @Override // com.bumptech.glide.module.AppGlideModule
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Glide calls this while building its shared instance, so the cache setting applies to
        // every image load.
        Intrinsics.checkNotNullParameter(context, "context");
        // 20 MiB disk cache
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 20971520L));
    }
}
