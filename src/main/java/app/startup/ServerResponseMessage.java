/*
 * Turns a JSON server reply into four fields (uri, result, message and an optional content object)
 * and checks whether they make a usable answer. The constructor reads every field leniently. The
 * class then gives value equality, a matching hash and a readable string over the same four
 * fields. isValid applies the rules for a success or a failure reply.
 */
package app.startup;

import org.json.JSONObject;

import kotlin.text.StringsKt;

import app.descriptor.CommonHelpers;

import kotlin.jvm.internal.Intrinsics;

public final class ServerResponseMessage {
    public final String uri;
    public final String result;
    public final String message;
    public final JSONObject content;

    /**
     * The three strings come from optString, which returns a fallback instead of null for a
     * missing key; the not-null checks would throw if a null came back. content is null when the
     * key is absent or is not a JSON object, which is why hashCode and isValid handle null for it.
     */
    public ServerResponseMessage(JSONObject jSONObject) {
        String optString = jSONObject.optString("uri");
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        String optString2 = jSONObject.optString("result");
        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
        String optString3 = jSONObject.optString("message");
        Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
        JSONObject optJSONObject = jSONObject.optJSONObject("content");
        this.uri = optString;
        this.result = optString2;
        this.message = optString3;
        this.content = optJSONObject;
    }

    /**
     * Two replies are equal only when all four fields match, compared in the same order that
     * hashCode folds them.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerResponseMessage)) {
            return false;
        }
        ServerResponseMessage serverResponseMessage = (ServerResponseMessage) obj;
        if (!Intrinsics.areEqual(this.uri, serverResponseMessage.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.result, serverResponseMessage.result)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, serverResponseMessage.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.content, serverResponseMessage.content)) {
            return false;
        }
        return true;
    }

    /**
     * Starts from the uri hash times 31 and folds in result and then message with factor 31
     * through CommonHelpers.hashCombine. content is added last and counts as 0 when null, so equal
     * objects always give equal hashes.
     */
    public final int hashCode() {
        int hashCode = this.uri.hashCode() * 31;
        String str = this.result;
        int hash = CommonHelpers.hashCombine(str, hashCode, 31);
        String str2 = this.message;
        int hash2 = CommonHelpers.hashCombine(str2, hash, 31);
        JSONObject jSONObject = this.content;
        return hash2 + (jSONObject == null ? 0 : jSONObject.hashCode());
    }

    /**
     * result must be exactly "success" or "failure". A success also needs content or a message,
     * and a failure always needs a message. uri and message are tested with StringsKt.isBlank.
     */
    public final boolean isValid() {
        boolean knownResult;
        // A blank uri rejects the reply before result is looked at.
        if (StringsKt.isBlank(this.uri)) {
            return false;
        }
        String str = this.result;
        if (Intrinsics.areEqual(str, "success") || Intrinsics.areEqual(str, "failure")) {
            knownResult = true;
        } else {
            knownResult = false;
        }
        if (knownResult) {
            // Example: result "success" with content null and a blank message gives false. result
            // "failure" with content set but a blank message also gives false, because content is
            // never considered for a failure.
            return (Intrinsics.areEqual(str, "success") && (this.content != null || !StringsKt.isBlank(this.message))) || (Intrinsics.areEqual(str, "failure") && !StringsKt.isBlank(this.message));
        }
        return false;
    }

    public final String toString() {
        return "ServerResponseMessage(uri=" + this.uri + ", result=" + this.result + ", message=" + this.message + ", content=" + this.content + ")";
    }
}
