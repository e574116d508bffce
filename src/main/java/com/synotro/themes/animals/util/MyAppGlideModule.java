/*
 * Registers an app-level Glide module so Glide's annotation processor generates the app's Glide
 * API.
 */
package com.synotro.themes.animals.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    // Leave this empty
}
