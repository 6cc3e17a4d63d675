/*
 * Fills placeholder tags in an HTML string, as Html parses it, with pieces of the configured HTTP
 * album art URL, so the user sees a concrete example URL. Only opening tags append text, and each
 * placeholder is replaced in place.
 */
package app.settings;

import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import org.xml.sax.XMLReader;

import software.pelvivia.android.mpd.settings.HttpAlbumArtDialogPreference;

public final class HttpUrlTagHandler implements Html.TagHandler {
    public final String extension;
    public final String host;
    public final String name;
    public final String path;
    public final HttpAlbumArtDialogPreference preference;
    public final String port;

    public HttpUrlTagHandler(HttpAlbumArtDialogPreference preference, String host, String port, String path, String name, String extension) {
        this.preference = preference;
        this.host = host;
        this.port = port;
        this.path = path;
        this.name = name;
        this.extension = extension;
    }

    @Override // android.text.Html.TagHandler
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String replacement;
        Intrinsics.checkNotNullParameter(output, "output");
        if (opening) {
            // A null tag is treated as an empty string, which falls through to the default and
            // appends nothing.
            switch (tag != null ? tag : "") {
                case "host":
                    String hostValue = this.host;
                    // An empty configured host falls back to the preference's default host.
                    if (TextUtils.isEmpty(hostValue)) {
                        hostValue = this.preference.defaultHost;
                        Intrinsics.checkNotNull(hostValue);
                    }
                    replacement = hostValue;
                    break;
                case "port":
                    replacement = this.port;
                    break;
                case "path":
                    String pathValue = this.path;
                    if (pathValue.length() > 0) {
                        // A non-empty path gets a trailing slash so it joins the file name. For
                        // example, "covers" becomes "covers/", and an empty path adds nothing.
                        replacement = pathValue.concat("/");
                        break;
                    } else {
                        replacement = "";
                        break;
                    }
                case "name":
                    // The name is trimmed and then URL-encoded. For example, " My Album " becomes
                    // "My%20Album".
                    replacement = Uri.encode(this.name.trim());
                    break;
                case "extension":
                    replacement = Uri.encode(this.extension.trim());
                    break;
                case "album_path":
                    replacement = "album path";
                    break;
                // Unknown tags append an empty string, so their text content stays but the tag
                // itself leaves no trace.
                default:
                    replacement = "";
                    break;
            }
            output.append(replacement);
        }
    }
}
