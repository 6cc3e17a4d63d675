/*
 * Forwards an exception to the handler returned by Thread.getUncaughtExceptionPreHandler, but only
 * on Android API levels 26 and 27. J looks that method up by reflection on first use and keeps it
 * in _preHandler. It stores null there when the method is absent, or is not both public and
 * static. J then invokes the method and, if the result is an UncaughtExceptionHandler, passes it
 * the current thread and the exception. The constructor must set the sentinel before J runs.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.coroutine.a_2;
import app.coroutine.f_2;

import va.r_2;

public final class CrashHandler extends a_2 implements f_2 {
    // Cached lookup of Thread.getUncaughtExceptionPreHandler; `this` means not looked up yet
    private volatile Object _preHandler;

    public CrashHandler() {
        super(r_2.p);
        this._preHandler = this;
    }

    public final void J(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Example: SDK_INT 27 goes on, while 25 and 28 return at once.
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) {
            return;
        }
        Method method;
        Object cached = this._preHandler;
        if (cached != this) {
            method = (Method) cached;
        } else {
            method = null;
            try {
                Method declared = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                if (Modifier.isPublic(declared.getModifiers()) && Modifier.isStatic(declared.getModifiers())) {
                    method = declared;
                }
            } catch (Throwable th) {
                method = null;
            }
            // A failed lookup caches null, so later calls skip reflection and forward nothing;
            // only the sentinel starts a lookup.
            this._preHandler = method;
        }
        Object preHandler = null;
        if (method != null) {
            // Exceptions from invoke propagate out of J as declared; a result that is not a
            // handler is dropped below.
            preHandler = method.invoke(null, null);
        }
        Thread.UncaughtExceptionHandler handler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
        if (handler != null) {
            Thread currentThread = Thread.currentThread();
            handler.uncaughtException(currentThread, exception);
        }
    }
}
