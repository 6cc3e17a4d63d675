package app.args;

import java.text.Normalizer;
import java.util.ArrayList;

import app.result.StreamUtils;
import app.ui4.EmptyResult;
import app.ui4.InvalidResult;
import app.ui4.ValidBool;
import app.ui4.ValidInt;
import app.ui4.ValidString;

/**
 * Checks one string argument of an automation intent. The steps run in the order called and
 * collect error messages; a to* call then gives InvalidResult (name and messages), EmptyResult (a
 * missing or empty value) or the valid value.
 */
public final class ArgValidator {
    public final String name;
    public String value;
    public final ArrayList<String> errors = new ArrayList<>();

    public ArgValidator(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Unicode normal form C, so equal text compares equal. */
    public void normalize() {
        if (value != null) {
            value = Normalizer.normalize(value, Normalizer.Form.NFC);
        }
    }

    public void trim() {
        if (value != null) {
            value = value.trim();
        }
    }

    public void required() {
        if (value == null || value.isEmpty()) {
            errors.add("required");
        }
    }

    /** A value goes into one protocol line, so it may not hold a line break. */
    public void validate() {
        if (value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)) {
            errors.add("contains a line break");
        }
    }

    public StreamUtils toStringResult() {
        if (!errors.isEmpty()) {
            return new InvalidResult(name, errors);
        }
        if (value == null || value.isEmpty()) {
            return new EmptyResult();
        }
        return new ValidString(value);
    }

    public StreamUtils toInt() {
        if (!errors.isEmpty()) {
            return new InvalidResult(name, errors);
        }
        if (value == null || value.isEmpty()) {
            return new EmptyResult();
        }
        try {
            return new ValidInt(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            errors.add("not a number");
            return new InvalidResult(name, errors);
        }
    }

    public StreamUtils toBool() {
        if (!errors.isEmpty()) {
            return new InvalidResult(name, errors);
        }
        if (value == null || value.isEmpty()) {
            return new EmptyResult();
        }
        if (value.equals("true")) {
            return new ValidBool(true);
        }
        if (value.equals("false")) {
            return new ValidBool(false);
        }
        errors.add("not true or false");
        return new InvalidResult(name, errors);
    }
}
