package app.favorites;

import kotlin.jvm.functions.Function1;

/**
 * Hands a database task's outcome to the caller's function: kind 0 the result, kinds 1 and 2 the
 * error.
 */
public final class ResultForwarder implements Function1 {
	public final Function1 target;
	public final int kind;

	public ResultForwarder(Function1 target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object value) {
		return target.invoke(value);
	}
}
