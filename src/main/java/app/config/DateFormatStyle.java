/*
 * Three date styles, each with a public, initially null DateFormat field.
 */
package app.config;

import java.text.DateFormat;

public enum DateFormatStyle {
    Short,
    Medium,
    Long;

    public DateFormat format;
}
