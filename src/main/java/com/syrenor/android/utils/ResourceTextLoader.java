/*
 * Loads a named text resource as a String, trying the class loader's resources first and then
 * scanning the installed APK as a zip archive. Both readers add a prefix from StringCipher.decrypt
 * to the name, decode the bytes with a charset name from the same source, and depend on
 * ApolloApplication.getAppContext(). Any read failure gives null, which loadText treats the same
 * as empty text.
 */
package com.syrenor.android.utils;

import com.syrenor.android.utils.app.ApolloApplication;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceTextLoader {

    private static String readResourceText(String res) {
        InputStream is = ApolloApplication.getAppContext().getClassLoader().getResourceAsStream(StringCipher.decrypt("") + res);
        // A missing resource gives a null stream and falls through to null; read or charset errors
        // are ignored the same way.
        if (is != null) {
            try {
                byte[] content = StreamUtils.Streams.readBytes(is);
                return new String(content, StringCipher.decrypt(""));
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Reads the text from the class loader's resources first, then falls back to the entry inside the APK.
     */
    public static String loadText(String resourceName) {
        String ret = readResourceText(resourceName);
        // Empty text from the class loader counts as missing, so the APK is searched as well.
        if (CommonUtils.hasText(ret)) {
            return ret;
        } else {
            return readTextFromApk(resourceName);
        }
    }


    private static String readTextFromApk(String resName) {
        ZipFile zipFile = null;
        InputStream is = null;
        String ret = null;
        // The prefixed name must equal an entry name exactly, case included.
        resName = StringCipher.decrypt("") + resName;
        // sourceDir is the path of the installed APK, which is opened here as a zip archive.
        String apkPath = ApolloApplication.getAppContext().getApplicationInfo().sourceDir;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                if (entry.getName().equals(resName)) {
                    // Directories are skipped, and so are entries whose size is 0 or unknown
                    // (getSize returns -1).
                    if (!entry.isDirectory() && entry.getSize() > 0) {
                        is = zipFile.getInputStream(entry);
                        try {
                            byte[] bytes = StreamUtils.Streams.readBytes(is);
                            ret = new String(bytes, StringCipher.decrypt(""));
                        } catch (Exception e) {
                        }
                        // Scanning continues past a matching entry that decoded to empty text and
                        // stops at the first one with content.
                        if (CommonUtils.hasText(ret)) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The archive is closed whether or not reading succeeded, and a failure while closing
            // is ignored.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * Private constructor prevents instances; the class is used through its static methods.
     */
    private ResourceTextLoader() {
    }

}
