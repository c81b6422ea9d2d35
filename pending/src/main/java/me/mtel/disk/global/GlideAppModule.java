package me.mtel.disk.global;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import e2.a_2;

import u1.e_2;

import y0.b_2;

/**
 * The size given is 20971520 = 20 × 1024 × 1024.
 */
public final class GlideAppModule extends a_2 {
    @Override // e2.a_2
    public final void P(Context context, GlideBuilder builder) {
        b_2.d(context, "context");
        // 20 MiB disk cache
        builder.i = new e_2(context, 20971520L);
    }
}
