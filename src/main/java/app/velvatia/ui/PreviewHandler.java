package app.velvatia.ui;

/**
 * Receives user actions from the channel cover layout.
 */
public interface PreviewHandler {

  /** Called when the start control on the channel cover is clicked. */
  void onStartRequested();

}
