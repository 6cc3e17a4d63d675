/*
 * An exception carrying a uri as text and a reason, where the reason is also the message. The Uri
 * constructors null-check both arguments, then keep the uri with its query removed by
 * MpdUris.stripQuery.
 */
package app.db.server;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class IllegalMpdUriException extends Exception {
   public final String uri;

   public final String reason;

   public IllegalMpdUriException(String uri, String reason, Throwable cause) {
      // checkParam runs inside the super call, so a null reason throws before the exception is
      // built.
      super(checkParam(reason, "mReason"), cause);
      this.uri = uri;
      this.reason = reason;
   }

   @Override
   public final String toString() {
      return "IllegalMpdUriException{" + "  mUri = '" + this.uri + '\'' + ", mReason = '" + this.reason + '\'' + " }";
   }

   public IllegalMpdUriException(Uri uri, String reason) {
      this(MpdUris.stripQuery(checkParams(uri, reason)), reason, (Throwable)null);
   }

   public IllegalMpdUriException(Uri uri, String reason, Throwable cause) {
      this(MpdUris.stripQuery(checkParams(uri, reason)), reason, cause);
   }

   private static String checkParam(String value, String name) {
      Intrinsics.checkNotNullParameter(value, name);
      return value;
   }

   // Both arguments are checked before the uri is converted.
   private static Uri checkParams(Uri uri, String reason) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(reason, "reason");
      return uri;
   }
}
