/*
 * PlayerUI shows the player's web interface in a WebView that it adds over the player view and
 * fills with a bundled HTML page. The page's script and stylesheet URLs are passed as query
 * parameters. Player and view events reach it through listeners, and each is sent to the page as a
 * fireEvent JavaScript call carrying the event's JSON. Until the page reports back through
 * uiReady, events wait in pendingEvents and style updates wait in pendingStyleConfiguration.
 * uiReady then applies the style, sends the queued events in order and requests the UI sizes.
 * setup creates the WebView and the listener lists, registers the view listeners and binds the
 * view's current player; setPlayer moves the player listeners to a new player and reloads the
 * page.
 */
package com.bitmovin.player.ui.internal;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.R;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdClickedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdScheduledListener;
import com.bitmovin.player.api.event.listener.OnAdSkippedListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.ui.CustomMessageHandler;
import com.bitmovin.player.ui.PlayerUIListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PlayerUI hosts the web based player user interface in a WebView and forwards player and view events to it.
 */
public class PlayerUI implements PlayerUIListener {

  private static final Logger logger = LoggerFactory.getLogger(PlayerUI.class);
  /**
   * Static, so every instance shares it, and each constructor overwrites it with the localized
   * string. It is used as the cast receiver name whenever no real device name is known.
   */
  private static String remoteDeviceName = "remote device";
  /**
   * Listener interfaces registered on the player view. Each one becomes a reflective proxy that
   * forwards its event unchanged to the page.
   */
  private static final Class[] fullscreenListenerClasses = new Class[]{OnFullscreenEnabledListener.class,
    OnFullscreenDisabledListener.class,
    OnPictureInPictureAvailabilityChangedListener.class,
    OnFullscreenEnterListener.class,
    OnFullscreenExitListener.class};
  /**
   * Listener interfaces registered on the player whose events are forwarded unchanged. Cast
   * started, cast stopped, waiting for device, configuration updates and ad break start and finish
   * get hand-written listeners in setupPlayerListeners instead.
   */
  private static final Class[] playerListenerClasses = new Class[]{OnPlayListener.class,
    OnPausedListener.class,
    OnStallStartedListener.class,
    OnStallEndedListener.class,
    OnPlaybackFinishedListener.class,
    OnSeekListener.class,
    OnSeekedListener.class,
    OnTimeChangedListener.class,
    OnCastStartListener.class,
    OnCastTimeUpdatedListener.class,
    OnCastAvailableListener.class,
    OnCastPausedListener.class,
    OnCastPlayingListener.class,
    OnCastPlaybackFinishedListener.class,
    OnErrorListener.class,
    OnCueEnterListener.class,
    OnCueExitListener.class,
    OnSourceLoadedListener.class,
    OnSourceUnloadedListener.class,
    OnTimeShiftedListener.class,
    OnTimeShiftListener.class,
    OnDvrWindowExceededListener.class,
    OnMutedListener.class,
    OnUnmutedListener.class,
    OnSubtitleAddedListener.class,
    OnSubtitleChangedListener.class,
    OnSubtitleRemovedListener.class,
    OnAdStartedListener.class,
    OnAudioAddedListener.class,
    OnAdSkippedListener.class,
    OnAdErrorListener.class,
    OnAdFinishedListener.class,
    OnAdClickedListener.class,
    OnAdScheduledListener.class,
    OnVideoDownloadQualityChangedListener.class,
    OnVideoPlaybackQualityChangedListener.class,
    OnVideoQualityChangedListener.class,
    OnAudioQualityChangedListener.class,
    OnAudioDownloadQualityChangedListener.class,
    OnAudioPlaybackQualityChangedListener.class,
    OnAudioChangedListener.class,
    OnAudioRemovedListener.class,
    OnVRStereoChangedListener.class,
    OnVRViewingDirectionChangedListener.class,
    OnVRViewingDirectionChangeListener.class,
    OnReadyListener.class,
    OnPlayingListener.class};
  /**
   * The URLs last loaded into or sent to the page. applyStyle compares against them so that
   * unchanged URLs are not sent again, and destroy resets them to empty.
   */
  private String playerUiJsUrl = "";
  private String playerUiCssUrl = "";
  private String supplementalPlayerUiCssUrl = "";
  /**
   * A synchronized list, because events may be added from the player's callback threads while the
   * queue is being drained. Events reach the page in the order they were added.
   */
  private List<BitmovinPlayerEvent> pendingEvents;
  private List<EventListener> playerListeners;
  private List<EventListener> viewListeners;
  /**
   * Set to true only in uiReady. It is cleared whenever the page is reloaded, by setup, setPlayer
   * or a new UI script in applyStyle, and while it is false, events and styles are held back.
   */
  private boolean uiReady;
  private WebView webView;
  private final com.bitmovin.player.util.WebViewFactory webViewFactory;
  /**
   * Both values are written only by setUiSizes and read by the position getters. They stay zero
   * until the page has reported sizes.
   */
  private double uiHeadHeight;
  private double uiBottomOffset;
  private BitmovinPlayerView playerView;
  @Nullable
  private BitmovinPlayer player;
  /**
   * The latest style that arrived while the UI was not ready. A newer one replaces an older one,
   * and uiReady applies it once and then clears it.
   */
  private StyleConfiguration pendingStyleConfiguration;

  public PlayerUI(BitmovinPlayerView playerView) {
    this.playerView = playerView;
    pendingEvents = Collections.synchronizedList(new ArrayList<>());
    playerListeners = new ArrayList<>();
    viewListeners = new ArrayList<>();
    webViewFactory = com.bitmovin.player.util.WebViewFactoryProvider.getWebViewFactory();

    // Overwrites the shared static name for all instances with this view's localized string.
    remoteDeviceName = playerView.getContext().getString(R.string.remote_device);

    // setup relies on the lists and the factory initialized above, because it builds and registers
    // listeners and may bind the view's player.
    setup();
  }

  /**
   * Turns an event class into the page's handler name, for example PlayEvent gives "onPlay" and
   * CastStartedEvent gives "onCastStarted".
   */
  private <T extends BitmovinPlayerEvent> String toEventHandlerName(Class<T> eventClass) {
    return "on" + eventClass.getSimpleName().replace("Event", "");
  }

  private static Logger getLogger() {
    return logger;
  }

  private void queueOrFireEvent(BitmovinPlayerEvent event) {

    // An event is sent directly only when the page is ready and nothing is waiting. Otherwise it
    // is appended, so it can never overtake events that are already queued.
    if (uiReady && pendingEvents.size() <= 0) {
      fireEventToWebView(event);

    } else {

      pendingEvents.add(event);
    }
  }

  /**
   * Collects only the changed parts into one JavaScript snippet. An invalid main CSS or script URL
   * is ignored, and the stored value is kept.
   */
  private void applyStyle(StyleConfiguration styleConfig) {

    // Before the page is ready the style is only stored, and uiReady calls this method again with
    // it.
    if (!uiReady) {
      pendingStyleConfiguration = styleConfig;
      return;
    }

    String uiCss = styleConfig.getPlayerUiCss();
    String supplementalUiCss = styleConfig.getSupplementalPlayerUiCss();
    // A null supplemental stylesheet is treated as empty, which is the one value besides a valid
    // URL that is accepted for it.
    supplementalUiCss = supplementalUiCss == null ? "" : supplementalUiCss;
    String uiJs = styleConfig.getPlayerUiJs();

    StringBuilder jsCode = new StringBuilder();

    // The main stylesheet counts as changed only with a valid URL that differs from the stored
    // one. The supplemental one may also change to empty: stored "x.css" and new null gives "",
    // which differs, so setUiCss is sent with an empty second argument.
    final boolean uiCssChanged = URLUtil.isValidUrl(uiCss)
      && !MediaUtils.equalsNullSafe(uiCss, playerUiCssUrl);
    final boolean supplementalUiCssChanged = (supplementalUiCss.isEmpty() || URLUtil.isValidUrl(supplementalUiCss))
      && !MediaUtils.equalsNullSafe(supplementalUiCss, supplementalPlayerUiCssUrl);
    if (uiCssChanged || supplementalUiCssChanged) {
      // setUiCss always takes both URLs, so the one that did not change is passed again with its
      // stored value.
      playerUiCssUrl = uiCssChanged ? uiCss : playerUiCssUrl;
      supplementalPlayerUiCssUrl = supplementalUiCssChanged ? supplementalUiCss : supplementalPlayerUiCssUrl;
      jsCode.append("setUiCss('")
        .append(playerUiCssUrl)
        .append("', '")
        .append(supplementalPlayerUiCssUrl)
        .append("');");
    }

    // A new UI script reloads the UI, so it is not ready until it reports back
    if (URLUtil.isValidUrl(uiJs) && !uiJs.equals(playerUiJsUrl)) {
      playerUiJsUrl = uiJs;
      uiReady = false;
      jsCode.append("setUiJs('").append(playerUiJsUrl).append("');");
    }

    // Nothing changed, so no JavaScript is sent.
    if (jsCode.length() < 1) {
      return;
    }

    sendJsToWebView(jsCode.toString());
  }

  /**
   * Static entry points used by the listeners and proxies. They go through the same queueing and
   * pending-style logic as internal calls.
   */
  public static void forwardEvent(PlayerUI self, BitmovinPlayerEvent event) {
    self.queueOrFireEvent(event);
  }

  public static void forwardStyle(PlayerUI self, StyleConfiguration style) {
    self.applyStyle(style);
  }

  /**
   * The script is passed to MediaUtils.runOnMainThread with the WebView's handler. The field is
   * read again inside the runnable, so if destroy has cleared it by then, the script is logged as
   * unsent and dropped.
   */
  private void sendJsToWebView(final String js) {
    MediaUtils.runOnMainThread(webView.getHandler(), new Runnable() {
      @Override
      public void run() {

        if (webView == null) {
          getLogger().debug("sendJsToWebView. webView is null, so the js can not be send");
        } else {
          webView.evaluateJavascript(js, null);
        }
      }
    });
  }

  /**
   * Creates one dynamic proxy per listener interface with the view's class loader. Each proxy
   * forwards only the call whose name is derived from its interface name.
   */
  private void createProxyListeners(List<EventListener> collection, Class... types) {
    final ClassLoader loader = playerView.getContext().getClassLoader();

    for (Class listenerType : types) {
      final String name = listenerType.getSimpleName();
      // OnSeekListener becomes "onSeek". The result must equal the interface's callback method
      // name, or the proxy never forwards anything.
      final String eventName = (Character.toLowerCase(name.charAt(0)) + name.substring(1)).replace("Listener", "");
      collection.add((EventListener) Proxy.newProxyInstance(loader, new Class[]{listenerType}, new InvocationHandler() {
        // A random hash per proxy, together with identity-based equals, gives each proxy a stable
        // identity of its own. This lets the lists that hold listeners tell the proxies apart and
        // find the same one again when removing it.
        final private int hash = UUID.randomUUID().hashCode();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
          final String methodName = method.getName();

          // args[0] is the event the player or view passed to the callback.
          if (methodName.equals(eventName)) {
            PlayerUI.forwardEvent(PlayerUI.this, (BitmovinPlayerEvent) args[0]);
          } else if (methodName.equals("hashCode")) {
            return hash;
          } else if (methodName.equals("equals")) {
            return proxy == args[0];
          } else if (methodName.equals("toString")) {
            return eventName;
          }

          // The callbacks return void, so null serves both the forwarded call and any method not
          // matched above.
          return null;
        }
      }));
    }
  }

  private static String getRemoteDeviceName() {
    return remoteDeviceName;
  }

  private void fireEventToWebView(BitmovinPlayerEvent event) {

    // The result looks like fireEvent('onPlay', '...'). The event's JSON goes through
    // MediaUtils.encodeUriComponent before it is placed inside the single-quoted second argument.
    final String js = "fireEvent('" + toEventHandlerName(event.getClass())
      + "', '" + MediaUtils.encodeUriComponent(JsonConverter.getInstance().toJson(event)) + "');";

    sendJsToWebView(js);
    getLogger().debug("emitEventToGui. calling: " + js + " with: " + JsonConverter.getInstance().toJson(event));
  }

  /**
   * Does nothing until the page is ready. This is also the case when a new UI script cleared
   * uiReady during uiReady's own style step.
   */
  private void flushPendingEvents() {

    if (!uiReady) {
      return;
    }

    // The size is checked on every pass and the head is removed each time, so the order is first
    // in, first out, and events added during the drain are sent as well.
    while (pendingEvents.size() > 0) {
      fireEventToWebView(pendingEvents.remove(0));
    }
  }

  private void addPlayerListeners() {

    for (EventListener listener : playerListeners) {
      player.addEventListener(listener);
    }
  }

  /**
   * Rebuilds both listener lists. The player list is registered later by setPlayer and the view
   * list by addViewListeners.
   */
  private void setupPlayerListeners() {
    playerListeners.clear();

    createProxyListeners(playerListeners, playerListenerClasses);

    playerListeners.add(new OnCastStartedListener() {
      @Override
      public void onCastStarted(CastStartedEvent e) {
        // Always set the name of the receiver because it can be null.
        if (e.getDeviceName() == null) {
          // The replacement event keeps the original timestamp, so only the device name differs.
          final long t = e.getTimestamp();
          (e = new CastStartedEvent(getRemoteDeviceName())).setTimestamp(t);
        }
        forwardEvent(PlayerUI.this, e);
        // A ReadyEvent follows every cast start and cast stop, so the page is told it is ready
        // again after switching between local and remote playback.
        forwardEvent(PlayerUI.this, new ReadyEvent());
      }
    });
    playerListeners.add(new OnCastStoppedListener() {
      @Override
      public void onCastStopped(CastStoppedEvent e) {
        forwardEvent(PlayerUI.this, e);
        forwardEvent(PlayerUI.this, new ReadyEvent());
      }
    });
    playerListeners.add(new OnCastWaitingForDeviceListener() {
      @Override
      public void onCastWaitingForDevice(CastWaitingForDeviceEvent e) {
        // Always set the name of the receiver because it can be null.
        if (e.getCastPayload().getDeviceName() == null) {
          // As for cast start, a missing device name is replaced while the current time and the
          // timestamp are kept.
          final long t = e.getTimestamp();
          (e = new CastWaitingForDeviceEvent(getRemoteDeviceName(), e.getCastPayload().getCurrentTime())).setTimestamp(t);
        }
        forwardEvent(PlayerUI.this, e);
      }
    });
    playerListeners.add(new OnConfigurationUpdatedListener() {
      @Override
      public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
        // A PlayerConfiguration contributes its nested style, and a StyleConfiguration is used as
        // it is. Any other configuration type leaves this null and is ignored.
        StyleConfiguration configuration = null;

        // Check for PlayerConfiguration updates
        if (event.getConfiguration() instanceof PlayerConfiguration) {
          PlayerConfiguration playerConfiguration = (PlayerConfiguration) event.getConfiguration();
          configuration = playerConfiguration.getStyleConfiguration();
        }

        // Check for StyleConfiguration updates
        if (event.getConfiguration() instanceof StyleConfiguration) {
          configuration = (StyleConfiguration) event.getConfiguration();
        }

        if (configuration == null) {
          return;
        }

        forwardStyle(PlayerUI.this, configuration);
      }
    });

    playerListeners.add(new OnAdBreakStartedListener() {
      @Override
      public void onAdBreakStarted(AdBreakStartedEvent event) {
        // Hides the web UI during an ad break. The finished listener sets it back to VISIBLE,
        // which also undoes a GONE set earlier by setUiVisible(false).
        webView.setVisibility(View.INVISIBLE);
        forwardEvent(PlayerUI.this, event);
      }
    });

    playerListeners.add(new OnAdBreakFinishedListener() {
      @Override
      public void onAdBreakFinished(AdBreakFinishedEvent event) {
        webView.setVisibility(View.VISIBLE);
        forwardEvent(PlayerUI.this, event);
      }
    });

    viewListeners.clear();

    createProxyListeners(viewListeners, fullscreenListenerClasses);
  }

  private void addViewListeners() {

    for (EventListener listener : viewListeners) {
      playerView.addEventListener(listener);
    }
  }

  /**
   * Runs only with a non-null player, since setPlayer returns before calling it when the player is
   * null. Each valid URL from the player's style replaces the stored one, and invalid ones leave
   * the stored value, which is empty after construction or destroy.
   */
  private void setupWebView() {

    // Prepare url
    StyleConfiguration styleConfig = player.getConfig().getStyleConfiguration();

    if (URLUtil.isValidUrl(styleConfig.getPlayerUiCss())) {
      playerUiCssUrl = styleConfig.getPlayerUiCss();
    }
    if (URLUtil.isValidUrl(styleConfig.getSupplementalPlayerUiCss())) {
      supplementalPlayerUiCssUrl = styleConfig.getSupplementalPlayerUiCss();
    }
    if (URLUtil.isValidUrl(styleConfig.getPlayerUiJs())) {
      playerUiJsUrl = styleConfig.getPlayerUiJs();
    }

    // On API 17 and below the WebView is switched to software rendering.
    if (Util.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // The initial URLs travel as query parameters of the bundled page, so the first load needs no
    // setUiCss or setUiJs calls. When no URL is valid, all three parameters are empty.
    final String url = "file:///android_asset/player-ui.html"
      + "?uicss=" + MediaUtils.encodeUriComponent(playerUiCssUrl)
      + "&uijs=" + MediaUtils.encodeUriComponent(playerUiJsUrl)
      + "&supplementaluicss=" + MediaUtils.encodeUriComponent(supplementalPlayerUiCssUrl);

    // Replace a previously registered interface for the current player
    webView.removeJavascriptInterface("Android");
    // The page reaches Java through the interface named "Android", which is built from the current
    // player, the view and this instance as PlayerUIListener.
    webView.addJavascriptInterface(new PlayerUIJavaScriptInterface(player, playerView, this, player), "Android");

    MediaUtils.runOnMainThread(webView.getHandler(), new Runnable() {
      @Override
      public void run() {

        if (webView == null) {
          getLogger().debug("loadUrl: webView is null, so the url can not be loaded");
        } else {
          webView.loadUrl(url);
        }
      }
    });
  }

  /**
   * Uses the current player field, so it must run before that field changes. setPlayer and destroy
   * both call it first.
   */
  private void removePlayerListeners() {

    if (player == null) {
      return;
    }
    for (EventListener listener : playerListeners) {
      player.removeEventListener(listener);
    }
  }

  private void removeViewListeners() {

    if (playerView == null) {
      return;
    }
    for (EventListener listener : viewListeners) {
      playerView.removeEventListener(listener);
    }
  }

  /**
   * destroy should be called when the View is removed and is not visible any more.
   * It removes all listeners, detaches and destroys the WebView and resets the UI urls, so that the UI has to be
   * recreated if added again to the view.
   */
  public void destroy() {
    // The listeners are removed while the player reference is still set, because
    // removePlayerListeners needs it.
    removePlayerListeners();
    player = null;
    removeViewListeners();

    if (webView != null) {
      if (playerView != null) {
        playerView.removeView(webView);
      }
      webView.destroy();
      webView = null;
    }

    // Because the URLs are empty again, a later setup starts from scratch and loads only the URLs
    // found in the player's style.
    playerUiJsUrl = playerUiCssUrl = supplementalPlayerUiCssUrl = "";
  }

  /**
   * Returns the starting position of the bottom UI
   *
   * @return the y coordinate of the bottom UI start
   */
  public double getUiBottomStartPosition() {
    // For example, a top of 0, a height of 720 and an offset of 80 give 640.
    return (double) (webView.getTop() + webView.getHeight()) - uiBottomOffset;
  }

  /**
   * Returns the end position of the Head UI
   *
   * @return the y coordinate of the head UI end
   */
  public double getUiHeadEndPosition() {
    // For example, a top of 100 and a head height of 60 give 160.
    return (double) webView.getTop() + uiHeadHeight;
  }

  /**
   * @return true if UI is visible
   */
  public boolean isUiVisible() {
    return webView == null ? false : webView.getVisibility() == View.VISIBLE;
  }

  /**
   * Requests resizing information from the interface.
   * Resizing information is set asynchronously with setUiSizes.
   */
  public void requestUiSizes() {
    sendJsToWebView("requestUiSizes();");
  }

  /**
   * Allows to set a listener to a custom message handler that should process the custom messages.
   *
   * @param customMessageHandler CustomMessageHandler
   */
  public void setCustomMessageHandler(CustomMessageHandler customMessageHandler) {

    // Without a WebView the handler is dropped rather than stored, so it has to be set again after
    // setup.
    if (webView == null) {
      return;
    }
    // Removing the old interface first means that passing null, or a handler without a JavaScript
    // interface, leaves no handler registered.
    webView.removeJavascriptInterface("BMPCustomMessageHandler");
    if (customMessageHandler != null && customMessageHandler.getJavascriptInterface() != null) {
      webView.addJavascriptInterface(customMessageHandler.getJavascriptInterface(), "BMPCustomMessageHandler");
      customMessageHandler.setWebView(webView);
    }
  }

  /**
   * Adds the player instance to the UI so that user interactions can then be interpreted and events can be passed to
   * the UI.
   *
   * @param player Player instance
   */
  public void setPlayer(@Nullable BitmovinPlayer player) {

    // The same instance, including null for null, changes nothing, so the page is not reloaded.
    if (this.player == player) {
      return;
    }

    // The old player loses its listeners before the field is replaced.
    removePlayerListeners();
    this.player = player;

    if (this.player == null) {
      return;
    }

    // The page is reloaded below, so events are held back until the reloaded UI reports ready.
    uiReady = false;
    addPlayerListeners();

    // A player that is already casting when it is bound gets a made-up CastStartedEvent. It is
    // named after the current session's device, or the shared remote name when no session or
    // device is known.
    if (this.player.isCasting()) {
      final CastContext context = CastContext.getSharedInstance(playerView.getContext());
      final SessionManager sessionManager = context.getSessionManager();
      final CastSession session = sessionManager.getCurrentCastSession();
      final String deviceName = session != null && session.getCastDevice() != null ?
        session.getCastDevice().getFriendlyName()
        : getRemoteDeviceName();

      // uiReady was cleared above, so this event is queued until the reloaded page reports ready.
      queueOrFireEvent(new CastStartedEvent(deviceName));
    }

    // uiReady was cleared above and is set again only through the UI callback, so events queued
    // above wait for uiReady.
    setupWebView();
  }

  /**
   * Sets the sizes of the playerUI Head Bar and bottom Control Bar
   *
   * @param headHeight  the height of the Head Bar
   * @param bottomPixel the height starting point of the control bar
   */
  @Override
  public void setUiSizes(double headHeight, double bottomPixel) {

    // The values are stored as given, without conversion, for the position getters.
    this.uiHeadHeight = headHeight;
    this.uiBottomOffset = bottomPixel;
  }

  /**
   * Sets the visibility of the player UI.
   *
   * @param visible If set to true, the UI is made visible.
   */
  public void setUiVisible(final boolean visible) {

    if (webView == null) {
      return;
    }

    // Posts through a handler on the main looper, whereas sendJsToWebView uses the WebView's own
    // handler.
    MediaUtils.runOnMainThread(new Handler(Looper.getMainLooper()), new Runnable() {
      @Override
      public void run() {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    });
  }

  public void setup() {

    // The new WebView has no page yet, so events and styles must wait until the page calls
    // uiReady.
    uiReady = false;

    this.webView = webViewFactory.createWebView(playerView.getContext());
    this.webView.setBackground(null);
    this.webView.setBackgroundColor(Color.TRANSPARENT);
    this.webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT));
    // The WebView fills the player view, and with its transparent background the video behind it
    // stays visible.
    playerView.addView(this.webView);

    // JavaScript is needed to run the UI script and the evaluateJavascript calls, and DOM storage
    // is enabled for the page's use.
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setDomStorageEnabled(true);

    // The lists are built before addViewListeners and setPlayer register them. If the view has no
    // player, setPlayer returns at once and no page is loaded until a player is set.
    setupPlayerListeners();
    addViewListeners();
    setPlayer(playerView.getPlayer());
  }

  @Override
  public void uiReady() {
    uiReady = true;

    // Apply pending style config updates
    if (pendingStyleConfiguration != null) {
      // The style is applied before the queue is flushed. If it carries a new UI script,
      // applyStyle clears uiReady again, and the queued events wait for the next uiReady.
      applyStyle(pendingStyleConfiguration);
      pendingStyleConfiguration = null;
    }

    flushPendingEvents();
    // Sizes are requested on every ready, so a reloaded page always reports its sizes through
    // setUiSizes.
    requestUiSizes();
  }
}
