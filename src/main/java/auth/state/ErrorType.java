/*
 * The constants carry no fields, so each screen decides what to show for each one.
 */
package auth.state;

/**
 * Why an auth request ended in RequestState.Error: LOGIN shows the login error, the others a message whose OK signs out.
 */
public enum ErrorType {
    LOGIN,
    FRONTEND,
    MAX_SESSIONS,
    NOT_FOUND
}
