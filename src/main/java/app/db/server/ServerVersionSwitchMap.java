/*
 * Holds one int per v2 enum constant, each starting at zero.
 */
package app.db.server;

import software.pelvivia.android.mpd.server.v2;

public abstract class ServerVersionSwitchMap {
   public static final int[] $SwitchMap$software$indi$android$mpd$server$v2 = new int[v2.values().length];
}
