/*
 * Chooses between the d_2 and c_2 wrappers by platform API level and keeps the one it builds in a.
 */
package android.support.v4.media;

import app.callbacks.j_2;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class f_2 {

	public static final int b;
	final public c_2 a;

	static {
		b = 0;
		Log.isLoggable("MediaBrowserCompat", Log.DEBUG);
	}

	public f_2(Context context, ComponentName serviceComponent, j_2 callback) {
		// API 26 and newer gets d_2, older gets c_2, both with the same arguments.
		if (Build.VERSION.SDK_INT >= 26) a = new d_2(context, serviceComponent, callback);
		else a = new c_2(context, serviceComponent, callback);
	}
}
