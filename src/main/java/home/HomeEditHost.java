package home;

/**
 * The fragment that opened the home edit sheet and applies what is picked in it (HomeFragment).
 * The sheet finds it through the "host" fragment tag in its arguments.
 */
public interface HomeEditHost {
}
