package app.ui.base;

/**
 * Marker of the state events the screens' view models post to their observers.
 */
public interface IStateEvent {
}
