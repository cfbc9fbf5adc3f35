/*
 * Reads an identifier from a content provider. It queries one URI, takes the first row and reports
 * the string in the named column to the callback. It calls notifyFailure when there is no cursor,
 * no row, or an error while reading.
 */
package com.syrenor.android.oaid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.ServiceHelper;

public class CursorIdHelper extends ServiceHelper
{
    @Override
    public void start()
    {
        Uri contentUri = Uri.parse(StringCipher.decrypt(""));

        Cursor query = context.getContentResolver().query(contentUri, null, null, null, null);

        if (query != null)
        {
            try
            {
                if (query.moveToNext())
                {
                    // getColumnIndex returns -1 for a missing column, and getString then throws,
                    // which the catch turns into a failure report.
                    int columnIndex = query.getColumnIndex(StringCipher.decrypt(""));

                    String value = query.getString(columnIndex);

                    if (callback != null) callback.onSuccess(value);
                }
                else
                {
                    notifyFailure();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

                notifyFailure();
            }
            finally
            {
                // Closing in finally releases the cursor on success, on an empty result and on an
                // exception alike.
                query.close();
            }
        }
        else
        {
            notifyFailure();
        }
    }

    public CursorIdHelper(Context context)
    {
        super(context);
    }
}
