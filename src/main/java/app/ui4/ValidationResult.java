/*
 * Abstract base for success results such as ValidBool, ValidInt and ValidString; it adds no
 * members to StreamUtils.
 */
package app.ui4;

import app.result.StreamUtils;

public abstract class ValidationResult extends StreamUtils {
}
