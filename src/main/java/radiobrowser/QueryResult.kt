package radiobrowser

/**
 * Outcome of a station directory query run in the background: the value it produced, or the
 * error that stopped it.
 */
sealed class QueryResult

class QuerySuccess(val value: Any?) : QueryResult() {
    override fun toString(): String = "Success(value=$value)"
}

class QueryFailure(val error: Throwable) : QueryResult() {
    override fun toString(): String = "Failure(error=$error)"
}
