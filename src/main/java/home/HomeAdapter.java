package home;

/**
 * The home screen as its item holders and binders see it: the fragment that owns the home list's
 * adapter. HomeFragment implements it.
 */
public interface HomeAdapter {
}
