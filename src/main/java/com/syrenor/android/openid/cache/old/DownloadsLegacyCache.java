package com.syrenor.android.openid.cache.old;

import android.os.Environment;

import com.syrenor.android.utils.StringCipher;

import java.io.File;

// The token file older versions left in the public Downloads folder
class DownloadsLegacyCache extends FileCache {
    private static final String fileName = StringCipher.decrypt("");

    @Override
    protected File getFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
    }
}
