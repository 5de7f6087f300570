package com.fenvabex.libpromo.download;

import androidx.core.content.FileProvider;

/**
 * Desc: APK file provider.
 */
public class ApkFileProvider extends FileProvider {
}
