/*
 * Base for a context element that is its own one-entry context. It stores its key and folds by
 * handing the accumulator and itself to the operation once. Lookup, key removal and combining go
 * to AppUtils helpers, with this element passed as the receiver.
 */
package app.coroutine;

import app.util3.AppUtils;
import functions.ParamWriter;

public abstract class AbstractContextElement implements ListItem {

    public final InsertionInfo key;

    public AbstractContextElement(InsertionInfo key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, ParamWriter operation) {
        return operation.o(initial, this);
    }

    @Override
    public CoroutineContext minusKey(InsertionInfo key) {
        return AppUtils.minusKey(this, key);
    }

    @Override
    public final InsertionInfo getKey() {
        return this.key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return AppUtils.plusContext(this, context);
    }

    @Override
    public ListItem get(InsertionInfo key) {
        return AppUtils.getElement(this, key);
    }

}
