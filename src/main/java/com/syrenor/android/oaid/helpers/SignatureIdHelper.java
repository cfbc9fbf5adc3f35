/*
 * Asks a bound service for an identifier, describing the caller by its package name and a hex
 * string of the digest of its first signing certificate. parseId hands the binder to
 * computeResult, which converts it to IOaidQuery and calls computeSignatureId. That method hashes
 * the certificate and forwards package, digest and a decoded name to queryValue. An unconvertible
 * binder yields the empty string.
 */
package com.syrenor.android.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.BindingServiceHelper;
import com.syrenor.android.oaid.interfaces.IOaidQuery;

import java.security.MessageDigest;

public class SignatureIdHelper extends BindingServiceHelper
{
    /**
     * This value is decoded once per instance at construction time, and because it is public,
     * other code can read or replace it.
     */
    public String actionName = StringCipher.decrypt("");

    public SignatureIdHelper(Context context)
    {
        super(context);
    }

    private String computeSignatureId(String packageName, IOaidQuery iSupplierService)
    {
        String sign = null;

        String callerPackage = context.getPackageName();

        Signature[] signatures = null;

        try
        {
            signatures = context.getPackageManager().getPackageInfo(callerPackage, PackageManager.GET_SIGNATURES).signatures;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Both failure paths above leave sign null, and the query still goes out, just without a
        // digest.
        if (signatures != null && signatures.length > 0)
        {
            byte[] sigBytes = signatures[0].toByteArray();

            try
            {
                MessageDigest messageDigest = MessageDigest.getInstance(StringCipher.decrypt(""));

                if (messageDigest != null)
                {
                    byte[] digestBytes = messageDigest.digest(sigBytes);

                    StringBuilder builder = new StringBuilder();

                    // Hex-encode the digest of the first signing certificate
                    for (byte digestByte : digestBytes)
                    {
                        // The 0x100 bit guarantees a three-character hex string, and dropping its
                        // first character leaves two zero-padded digits. For example, byte 0x05
                        // becomes "105" then "05", and byte -128 (0x80) becomes "180" then "80".
                        String builderString = Integer.toHexString(0x100 | (255 & digestByte)).substring(1, 3);

                        builder.append(builderString);
                    }

                    sign = builder.toString();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ((IOaidQuery.OaidQueryStub.OaidQueryProxy) iSupplierService)
                .queryValue(callerPackage, sign, packageName);
    }

    private String computeResult(IBinder iBinder)
    {
        String result = "";

        // If asInterface returns null, the result stays the empty string and the service is never
        // called.
        IOaidQuery asInterface = IOaidQuery.OaidQueryStub.asInterface(iBinder);

        if (asInterface != null)
        {
            result = computeSignatureId(StringCipher.decrypt(""), asInterface);
        }

        return result;
    }

  @Override
  protected String parseId(IBinder service) {
      return computeResult(service);
  }


  @Override
  protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(StringCipher.decrypt(""), StringCipher.decrypt("")));
        intent.setAction(StringCipher.decrypt(""));
        return intent;
    }
}
