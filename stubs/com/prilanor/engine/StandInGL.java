/*
 * Stand-in for the device's OpenGL ES: a GL11 that renders nothing. glGenTextures hands out new
 * texture names; every other call does nothing and returns zero, false or null.
 */
package com.prilanor.engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

public class StandInGL implements InvocationHandler {
    int nextTexture = 1;

    public static GL11 create() {
        return create(new StandInGL());
    }

    public static GL11 create(StandInGL handler) {
        return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
                new Class<?>[]{GL11.class}, handler);
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("glGenTextures")) {
            int[] textures = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++)
                textures[(Integer) args[2] + i] = nextTexture++;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class)
            return false;
        if (type == int.class)
            return 0;
        return null;
    }
}
