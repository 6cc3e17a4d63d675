package app.errors;

/**
 * A row asked for by id that the database does not hold.
 */
public final class NotFoundException extends RuntimeException {
    public final long id;

    public NotFoundException(final long id) {
        super("not found: id = " + id);
        this.id = id;
    }
}
