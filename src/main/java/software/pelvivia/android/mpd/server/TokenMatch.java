/*
 * Immutable pair of begin and end positions with value equality, so two matches over the same
 * range compare and hash alike.
 */
package software.pelvivia.android.mpd.server;

public final class TokenMatch {
   public final int beginPos;
   public final int endPos;

   public TokenMatch(int beginPos, int endPos) {
      this.beginPos = beginPos;
      this.endPos = endPos;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TokenMatch)) {
         return false;
      } else {
         TokenMatch match = (TokenMatch)other;
         if (this.beginPos != match.beginPos) {
            return false;
         } else {
            return this.endPos == match.endPos;
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines both fields, e.g. (2, 5) gives 2*31+5 = 67.
      return this.beginPos * 31 + this.endPos;
   }

   @Override
   public String toString() {
      return "TokenMatch(beginPos=" + this.beginPos + ", endPos=" + this.endPos + ')';
   }
}
