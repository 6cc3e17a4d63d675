/*
 * Reloads the fragment on every update of the observed state; attach and detach events are
 * ignored.
 */
package app.ui2;

public final class ReloadObserver implements observers.StateObserver
{
    public final ReloadingFragment fragment;

    public ReloadObserver(final ReloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAttached(final observers.ObservedState state) {
    }
    
    @Override
    public final void onDetached(final observers.ObservedState state) {
    }
    
    @Override
    public final void onUpdated(final observers.ObservedState state) {
        this.fragment.reload();
    }
}
