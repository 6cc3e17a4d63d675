package app.albumart;

public final class AlbumArtLoadState extends h4.q_2 {
    public AlbumArtLoadState(final ActionContext actionContext) {
        super(actionContext);
    }

    @Override
    public final void z() {
        final da.d_2 log = BaseFragment.logger;
        this.toString();
        // Nothing is loaded; z completes straight away with MpdListItem.INSTANCE.
        this.r = ContentPagerAdapter.INSTANCE;
        this.g(MpdListItem.INSTANCE);
    }
}
