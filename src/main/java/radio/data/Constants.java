package radio.data;

public final class Constants {
    public static final Constants INSTANCE = new Constants();
    /**
     * TAG is computed once, when the class loads, from the FilterSource class.
     */
    public static final String TAG = w7.s_2.a.b(FilterSource.class).z();
}
