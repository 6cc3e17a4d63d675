/*
 * Contract for a list row: its view type, binding to a holder, decoration and stable item id.
 */
package app.ui2;

public interface RowItem
{
    int getViewType();
    
    void bind(final support.RowHolder holder);
    
    void decorate(final decoration.Decorator decorator);
    
    long getItemId();
}
