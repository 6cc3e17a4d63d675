package app.albumart;

public abstract class ImageSpecTypes {
    /**
     * Built once at class load from the SpecType constants.
     */
    public static final o7.b_2 imageSpecTypes = k0.f_2.z(SpecType.values());
}
