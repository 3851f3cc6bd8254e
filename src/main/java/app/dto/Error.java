package app.dto;

/**
 * Abstract base of the failures that Result.Failure carries, each with a message.
 */
public abstract class Error {
    public final String message;

    public Error(String message) {
        this.message = message;
    }
}
