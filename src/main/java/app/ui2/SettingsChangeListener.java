/*
 * Settings change listener that refreshes one part of the settings fragment: kind 0 refreshes the
 * primary part, and any other kind refreshes the secondary part. The contents of the change are
 * not read; any change triggers the refresh.
 */
package app.ui2;

public final class SettingsChangeListener implements settings.ChangeListener {
    public final int kind;
    public final SettingsFragment fragment;
    
    public SettingsChangeListener(final SettingsFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    
    @Override
    public final void onChanged(final settings.Change change) {
        final SettingsFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                final int classId = SettingsFragment.CLASS_ID;
                fragment.refreshPrimary();
                return;
            }
            default: {
                final int classId = SettingsFragment.CLASS_ID;
                fragment.refreshSecondary();
                return;
            }
        }
    }
}
