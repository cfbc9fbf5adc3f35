package com.syrenor.android.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * 通过反射调用对象上参数为 boolean 的方法
     *
     * @param target      调用方法的对象
     * @param methodName  目标方法的方法名
     * @param argTypes    未使用
     * @param argValue    目标方法的参数值
     * @return 总是 null
     */
    public static final Object invokeMethod(Object target,
                                            String methodName, Class<?>[] argTypes,
                                            Object[] argValue) {
        try {
            Method method = target.getClass().getMethod(methodName, boolean.class);
            method.invoke(target, argValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
