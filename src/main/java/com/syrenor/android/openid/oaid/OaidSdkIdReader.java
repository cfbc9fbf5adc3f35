/*
 * Supplies the OAID value from OaidManager to the OpenIdStore base by overriding refreshOpenId,
 * which is why the fetchFromServer hook is left empty. When the first read fails isNotPhoneLike,
 * it may call waitForOaid before reading again. Clearing the store resets OaidManager.
 */
package com.syrenor.android.openid.oaid;

import android.os.Build;

import com.syrenor.android.oaid.OaidManager;
import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.DeviceUtils;
import com.syrenor.android.utils.RomUtils;
import com.syrenor.android.utils.app.ApolloApplication;
import com.syrenor.android.utils.emulator.EmulatorDetector;

class OaidSdkIdReader extends OpenIdStore {

     private static final String idKey = StringCipher.decrypt("");


     @Override
     public void refreshOpenId() {
          String oaid = OaidManager.getInstance().getOaid();
          if (CommonUtils.isNotPhoneLike(oaid)) {
               deliverOpenId(oaid);
          } else {
               // On API 29 and later it always waits. Below that, it waits only when the device
               // info, with spaces removed, matches a fixed string case-insensitively and one of
               // five ROM checks holds.
               if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    OaidManager.getInstance().waitForOaid();
               } else {
                    boolean rom = (RomUtils.isRomMarkerOne() || RomUtils.isRomMarkerFive() || RomUtils.isRomMarkerThree() || RomUtils.isRomMarkerTwo() || RomUtils.isRomMarkerFour());
                    String deviceInfo = EmulatorDetector.getDeviceInfo(ApolloApplication.getAppContext());
                    boolean matchesDevice = StringCipher.decrypt("").equalsIgnoreCase(deviceInfo.replace(" ", ""));
                    if (((matchesDevice) && (rom))) {
                         OaidManager.getInstance().waitForOaid();
                    }
               }
               // If this second read also fails isNotPhoneLike, nothing is delivered from this
               // method.
               String freshOaid = OaidManager.getInstance().getOaid();
               if (CommonUtils.isNotPhoneLike(freshOaid)) {
                    deliverOpenId(freshOaid);
               }
          }
     }

     @Override
     protected void onCleared() {
          // Resets the shared OaidManager state so that a later refresh reads the value again
          // instead of reusing it.
          OaidManager.getInstance().reset();
     }

     @Override
     protected String getEncryptionKey() {
          return DeviceUtils.cipherKey;
     }

     @Override
     protected void fetchFromServer() {
     }

     @Override
     protected String getCacheKey() {
          return idKey;
     }

}
