/*
 * Holds one preset's name and parameter while a presets section is parsed.
 */
package app.backup;

public final class Preset2 {

    public String name;
    public String param;
}
