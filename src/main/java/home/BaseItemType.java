package home;

public abstract class BaseItemType extends HomeItem {

    public final int iconRes;
    public final int titleRes;
    public final Class targetClass;

    /**
     * Every subtype passes the same fixed first argument and both flags set to true.
     */
    public BaseItemType(String type, int iconRes, int titleRes, Class cls) {
        super(8, type, true, true);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.targetClass = cls;
    }
}
