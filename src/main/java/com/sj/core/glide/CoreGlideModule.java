package com.sj.core.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Lets Glide's annotation processor generate GlideApp in this package. */
@GlideModule
public final class CoreGlideModule extends AppGlideModule {
}
