/*
 * Subclass of c_2 that adds nothing; f_2 builds it on API 26 and above.
 */
package android.support.v4.media;

import app.callbacks.j_2;

import android.content.ComponentName;
import android.content.Context;

public final class d_2 extends c_2 {

	public d_2(Context context, ComponentName serviceComponent, j_2 album) {
		super(context, serviceComponent, album);
	}
}
