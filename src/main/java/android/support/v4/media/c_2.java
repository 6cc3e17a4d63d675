/*
 * Wraps a platform MediaBrowser for the given service component and hands it a Bundle carrying a
 * client version of 1 and this process's id.
 */
package android.support.v4.media;

import app.callbacks.j_2;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat.Token;

public class c_2 {
	public final android.media.browse.MediaBrowser b;
	public final Bundle c;
	public final Context a;
	public e_2 f;
	public Token h;
	public Messenger g;
	public final a_2 d = new a_2(this);
	public final w.e_2 e = new w.e_2(0);

	public c_2(Context ctx, ComponentName name, j_2 album) {
		a = ctx;
		c = new Bundle();
		c.putInt("extra_client_version", 1);
		c.putInt("extra_calling_pid", android.os.Process.myPid());
		// The callback object gets a reference to this wrapper before the browser exists, and its
		// p field becomes the browser's connection callback.
		album.q_3 = this;
		b = new android.media.browse.MediaBrowser(ctx, name, (b_2) album.p, c);
	}
}
