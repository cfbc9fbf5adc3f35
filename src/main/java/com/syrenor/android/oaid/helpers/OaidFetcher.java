package com.syrenor.android.oaid.helpers;

import android.content.Context;

import com.syrenor.android.oaid.helpers.base.ServiceHelper;
import com.syrenor.android.utils.RomUtils;

public class OaidFetcher
{
    private final Callback callback;

    public OaidFetcher(Callback callback)
    {
        this.callback = callback;
    }

    // Picks the id helper matching the ROM; null when no ROM marker matches
    private ServiceHelper createHelper(Context context)
    {
        if (RomUtils.isRomMarkerOne()) return new SettingsIdHelper(context);
        if (RomUtils.isRomMarkerTwo()) return new SignatureIdHelper(context);
        if (RomUtils.isRomMarkerThree()) return new SignatureAidlHelper(context);
        if (RomUtils.isRomMarkerFour() || RomUtils.isRomMarkerTen()) return new ServiceStartHelper(context);
        if (RomUtils.isRomMarkerFive() || RomUtils.isRomMarkerSix()) return new ReflectionIdHelper(context);
        if (RomUtils.isRomMarkerSeven()) return new CursorIdHelper(context);
        if (RomUtils.isRomMarkerEight()) return new ProviderIdHelper(context);
        if (RomUtils.isRomMarkerNine()) return new AidlHelper(context);
        if (RomUtils.isRomMarkerEleven()) return new BinderIdHelper(context);
        if (RomUtils.isRomMarkerTwelve()) return new ClassNameIdHelper(context);
        if (RomUtils.isRomMarkerThirteen()) return new ComponentIdHelper(context);
        if (RomUtils.isRomMarkerFourteen() || RomUtils.isRomMarkerFifteen()) return new KeyguardIdHelper(context);
        return null;
    }

    // Starts the lookup and returns at once; the result arrives through the callback
    public void fetch(Context context)
    {
        try
        {
            ServiceHelper helper = createHelper(context);

            if (helper == null)
            {
                callback.onError();
                return;
            }

            helper.setCallback(new ServiceHelper.Callback()
            {
                @Override
                public void onSuccess(String id)
                {
                    callback.onSuccess(id);
                }

                @Override
                public void onFailure()
                {
                    callback.onError();
                }
            });

            helper.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callback.onError();
        }
    }

    public interface Callback
    {
        void onSuccess(String oaid);

        void onError();
    }
}
