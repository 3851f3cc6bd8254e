/*
 * Models the states of an authorization request as nested subclasses of one abstract type, which
 * callers tell apart by runtime type. SignedOut, FrontendAuthorized, Cancelled and Finished carry
 * no data, and each offers a shared INSTANCE. Authorized carries an AuthorizationResult,
 * MustUpdate carries a boolean flag, and Error carries a message with an ErrorType code.
 */
package auth.state;

public abstract class RequestState {

    public RequestState() {}

    public static final class SignedOut extends RequestState {
        /**
         * The constructor is public, so a separately created SignedOut is not == INSTANCE, though
         * instanceof matches both.
         */
        public static final SignedOut INSTANCE = new SignedOut();

        public SignedOut() {
            super();
        }
    }

    public static final class FrontendAuthorized extends RequestState {
        public static final FrontendAuthorized INSTANCE = new FrontendAuthorized();

        public FrontendAuthorized() {
            super();
        }
    }

    public static final class Authorized extends RequestState {
        public final AuthorizationResult authInfo;

        public Authorized(AuthorizationResult authInfo) {
            super();
            this.authInfo = authInfo;
        }
    }

    public static final class Cancelled extends RequestState {
        public static final Cancelled INSTANCE = new Cancelled();

        public Cancelled() {
            super();
        }
    }

    public static final class Finished extends RequestState {
        public static final Finished INSTANCE = new Finished();

        public Finished() {
            super();
        }
    }

    public static final class MustUpdate extends RequestState {
        public final boolean update;

        public MustUpdate() {
            super();
            this.update = false;
        }

        public MustUpdate(boolean update) {
            super();
            this.update = update;
        }
    }

    public static final class Error extends RequestState {
        public final String message;
        public final ErrorType code;

        /**
         * Defaults to an empty message with ErrorType.LOGIN.
         */
        public Error() {
            this("", ErrorType.LOGIN);
        }

        public Error(String message, ErrorType code) {
            super();
            this.message = message;
            this.code = code;
        }
    }
}
