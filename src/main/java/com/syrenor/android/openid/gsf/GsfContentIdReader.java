/*
 * Reads an identifier from a content provider and hands it to the OpenIdStore base through
 * deliverOpenId. It also supplies the cache key and encryption key that the base uses. The query
 * has no projection and one selection argument, and only the first row's second column is read.
 */
package com.syrenor.android.openid.gsf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.utils.DeviceUtils;
import com.syrenor.android.utils.app.ApolloApplication;

import java.math.BigInteger;

class GsfContentIdReader extends OpenIdStore {

    private static String idKey = StringCipher.decrypt("");

    @Override
    protected void fetchFromServer() {
        Cursor cursor = null;
        try {

            Uri uri = Uri.parse(StringCipher.decrypt(""));
            String[] params = {StringCipher.decrypt("")};
            ContentResolver cr = ApolloApplication.getAppContext().getContentResolver();
            cursor = cr.query(uri, null, null, params, null);

            // If the cursor is null, is empty or has fewer than two columns, nothing is delivered
            // at all, unlike the exception path, which delivers null.
            String openId = null;
            // the second column holds a decimal number, delivered as hex
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                // The value is parsed in base 10 and printed in base 16, so "255" becomes "ff". A
                // non-numeric value throws NumberFormatException, which the catch below turns into
                // a null delivery.
                openId = new BigInteger(cursor.getString(1), 10).toString(16);
                deliverOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deliverOpenId(null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    protected String getEncryptionKey() {
        return DeviceUtils.cipherKey;
    }

    @Override
    protected String getCacheKey() {
        return idKey;
    }

}
