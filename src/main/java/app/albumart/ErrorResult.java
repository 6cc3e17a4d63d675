/*
 * LoadResult subtype that carries a Throwable set at construction.
 */
package app.albumart;

public final class ErrorResult extends LoadResult {

	public final Throwable error;

	public ErrorResult(Throwable error) {
		this.error = error;
	}
}
