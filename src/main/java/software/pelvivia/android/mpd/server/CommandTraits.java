/*
 * Runtime-retained annotation on types that pairs a name with a Command.Trait, so code can read
 * both through reflection.
 */
package software.pelvivia.android.mpd.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface CommandTraits {
    String name();
    Command.Trait trait();
}
