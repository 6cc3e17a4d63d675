package lc

/**
 * Outcome of loading a page from the station directory: the data with the cursor to go on from,
 * or the error that stopped the load.
 */
sealed class LoadResult

class LoadSuccess(val data: Any?, val cursor: String? = null) : LoadResult() {
    override fun toString(): String = "Success(data=$data, cursor=$cursor)"
}

class LoadFailure(val cause: Throwable) : LoadResult() {
    override fun toString(): String = "Failure(cause=$cause)"
}
