package app.favorites;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * A LiveData observer that passes each value to its function.
 */
public final class FunctionObserver implements Observer {
	public final Function1 function;
	public final int kind;

	public FunctionObserver(Function1 function, int kind) {
		this.function = function;
		this.kind = kind;
	}

	@Override
	public final void onChanged(Object value) {
		function.invoke(value);
	}
}
