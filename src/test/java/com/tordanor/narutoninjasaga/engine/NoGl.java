/*
 * Sets Gdx.gl and Gdx.gl20 to a dynamic proxy over GL20, so engine code runs with no graphics
 * context and every call returns a fixed value chosen by its return type.
 */
package com.tordanor.narutoninjasaga.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/** Test stand-in for OpenGL on a headless application: every call does nothing and succeeds. */
public final class NoGl {
    public static void install() {
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class}, (proxy, method, args) -> {
            // A glGet call that fills an IntBuffer gets 1 at index 0, so the queried value reads
            // as 1, not 0.
            if (args != null && method.getName().startsWith("glGet")) {
                for (Object a : args) {
                    if (a instanceof IntBuffer) {
                        ((IntBuffer) a).put(0, 1);
                    }
                }
            }
            Class<?> type = method.getReturnType();
            // int gives 1, boolean gives false and String gives empty; void and every other type
            // give null.
            return type == int.class ? 1 : type == boolean.class ? Boolean.FALSE : type == String.class ? "" : null;
        });
    }
}
