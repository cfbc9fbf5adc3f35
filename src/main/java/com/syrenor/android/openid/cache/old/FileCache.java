package com.syrenor.android.openid.cache.old;

import com.syrenor.android.openid.cache.old.store.CacheProvider;
import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.utils.app.ApolloApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;

class FileCache implements CacheProvider {
    private static final String fileName = StringCipher.decrypt("");

    protected File getFile() {
        return new File(ApolloApplication.getAppContext().getFilesDir(), fileName);
    }

    @Override
    public String load() {
        File file = getFile();
        byte[] data = file.isFile() ? CommonUtils.readFileBytes(file) : null;
        return data != null ? new String(data, StandardCharsets.UTF_8) : "";
    }

    @Override
    public void clear() {
        File file = getFile();
        if (file.isFile()) {
            file.delete();
        }
    }
}
