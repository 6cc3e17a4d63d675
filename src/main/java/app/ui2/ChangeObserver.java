package app.ui2;

import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.Objects;

/**
 * Kind 0 reports selection changes to an ItemSelectionFragment. Any other kind does nothing.
 */
public final class ChangeObserver
    implements Observer
{
  public final int kind;
  public final Object target;
  
  public ChangeObserver(int kind, Object target)
  {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final void onChanged(Object result) {
    Object target = this.target;
    switch (kind) {
      case 0:
      {
        ItemSelectionFragment fragment = (ItemSelectionFragment) target;
        HashSet selection = (HashSet) result;
        Objects.toString(selection);
        fragment.onSelectionChanged();
        return;
      }
      default:
      {
        // Following a download work request's enqueue state is WorkManager's own work (its
        // copy is in ChangeObserverLibraryCode.java); UpdateManager observes the served one.
        return;
      }
    }
  }
}
