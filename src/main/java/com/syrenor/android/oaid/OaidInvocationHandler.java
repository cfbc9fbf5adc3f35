/*
 * Serves as the InvocationHandler for a dynamic proxy. When the invoked method's name matches a
 * decrypted name, it reflectively calls two methods on the second argument: one gives a support
 * flag and the other an identifier. The identifier, or an empty string, is reported to IdCallback.
 * Any exception is printed and reported as an empty string, and every call returns null.
 */
package com.syrenor.android.oaid;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidInvocationHandler implements InvocationHandler {
    private final IdCallback callback;

    public OaidInvocationHandler(IdCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            if (method != null && callback != null
                    && StringCipher.decrypt("").equals(method.getName())) {
                // args must hold at least two elements; a shorter array throws, and the catch
                // reports an empty string.
                Class<?> clazz = args[1].getClass();
                String supported = String.valueOf(clazz.getDeclaredMethod(StringCipher.decrypt("")).invoke(args[1]));

                if (Boolean.parseBoolean(supported)) {
                    Object oaid = clazz.getDeclaredMethod(StringCipher.decrypt("")).invoke(args[1]);
                    if (oaid != null) {
                        callback.onIdAvailable(String.valueOf(oaid));
                    } else {
                        callback.onIdAvailable("");
                    }
                } else {
                    callback.onIdAvailable("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onIdAvailable("");
            }
        }
        return null;
    }

    public interface IdCallback {

        void onIdAvailable(String id);
    }
}
