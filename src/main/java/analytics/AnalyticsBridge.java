package analytics;

import android.os.Bundle;

import deferred.DeferredProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import connector.AnalyticsConnector;

import app.process.ErrorReporter;

import events.BreadcrumbDispatcher;
import events.ConnectorEventLogger;
import events.DecodeSession;
import events.EventSink;
import events.TimeoutEventLogger;

import breadcrumbs.BreadcrumbConsumer;
import app.breadcrumbs.BreadcrumbListener;
import app.breadcrumbs.BreadcrumbRegistrar;

/**
 * This class holds the logic for reporting events to crash and registering crash to breadcrumb events.
 */
public class AnalyticsBridge {
  /**
   * Shared by the registration callback and getListener's wrapper. Both replace or read the fields
   * below.
   */
  private final DeferredProvider deferredConnector;
  /**
   * Starts as the listener given to the constructor. It is replaced by the dispatcher once the
   * connector arrives, and volatile makes that swap visible to other threads.
   */
  private volatile BreadcrumbListener listener;
  /**
   * Consumers that arrive while listener is still a BreadcrumbRegistrar. They are replayed into
   * the dispatcher when the connector arrives. Guarded by the bridge's monitor.
   */
  private final List pendingListeners;
  /**
   * Starts as the sink given to the constructor. It is swapped for the timeout logger only if
   * listener registration succeeds.
   */
  private volatile EventSink eventSink;

  /**
   * Creates a bridge with the default breadcrumb registrar and event sink.
   *
   * @param deferredConnector - the deferred Analytics connector.
   */
  public AnalyticsBridge(DeferredProvider deferredConnector) {
    this(deferredConnector, new BreadcrumbRegistrar(), new DecodeSession());
  }

  public AnalyticsBridge(
      DeferredProvider deferredConnector,
      BreadcrumbListener breadcrumbListener,
      EventSink eventSink) {
    this.deferredConnector = deferredConnector;
    this.listener = breadcrumbListener;
    this.pendingListeners = new ArrayList<>();
    this.eventSink = eventSink;
    // Only schedules the work. The constructor never waits for the connector.
    registerListener();
  }

  private void registerListener() {
    AnalyticsBridge bridge = this;
    deferredConnector.whenAvailable(
        connectorProvider -> {
          ErrorReporter.getInstance().debug("AnalyticsConnector now available.");
          AnalyticsConnector connector = (AnalyticsConnector) connectorProvider.get();
          ConnectorEventLogger breadcrumbAnalyticsEventReceiver =
              new ConnectorEventLogger(connector);
          AnalyticsListener analyticsListener = new AnalyticsListener();
          // Listener and sink are swapped only when a handle comes back. Otherwise the initial
          // listener and sink stay in place for the life of the bridge.
          if (registerCrashlyticsListener(connector, analyticsListener) != null) {
            ErrorReporter.getInstance().debug("Registered Firebase Analytics listener.");
            BreadcrumbDispatcher breadcrumbHandler =
                new BreadcrumbDispatcher();
            TimeoutEventLogger breadcrumbEventReceiver =
                new TimeoutEventLogger(
                    breadcrumbAnalyticsEventReceiver, 500, TimeUnit.MILLISECONDS);

            // Replay and swap take the same lock as getListener's wrapper. A consumer is therefore
            // either queued before the replay or registered straight with the dispatcher.
            synchronized (bridge) {
              for (BreadcrumbConsumer listener : (List<BreadcrumbConsumer>) bridge.pendingListeners) {
                breadcrumbHandler.register(listener);
              }
              analyticsListener.setCrashListener(breadcrumbHandler);
              analyticsListener.setClxListener(breadcrumbEventReceiver);
              bridge.listener = breadcrumbHandler;
              bridge.eventSink = breadcrumbEventReceiver;
            }
          } else {
            ErrorReporter.getInstance()
                .warn(
                    "Could not register Firebase Analytics listener; a listener is already"
                        + " registered.");
          }
        });
  }

  /**
   * Tries the "clx" origin first and falls back to "crash". Returns null only when both
   * registrations return null.
   */
  private static AnalyticsConnector.ListenerHandle registerCrashlyticsListener(
      AnalyticsConnector analyticsConnector, AnalyticsListener analyticsListener) {
    AnalyticsConnector.ListenerHandle listenerRegistration =
        analyticsConnector.registerAnalyticsListener("clx", analyticsListener);
    if (listenerRegistration == null) {
      ErrorReporter.getInstance()
          .debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      listenerRegistration =
          analyticsConnector.registerAnalyticsListener("crash", analyticsListener);
      if (listenerRegistration != null) {
        ErrorReporter.getInstance()
            .warn(
                "A new version of the Google Analytics for Firebase SDK is now available."
                    + " For improved performance and compatibility with Crashlytics, please"
                    + " update to the latest version.");
      }
    }
    return listenerRegistration;
  }

  /**
   * Returns an event sink that forwards events to the current event sink.
   */
  public EventSink getEventSink() {
    AnalyticsBridge bridge = this;
    // eventSink is read on every call, so a sink handed out before the connector arrives still
    // follows the later swap.
    return (String name, Bundle b) -> bridge.eventSink.logEvent(name, b);
  }

  /**
   * Returns a wrapper around the breadcrumb listener held by AnalyticsBridge.
   */
  public BreadcrumbListener getListener() {
    AnalyticsBridge bridge = this;
    // bridge.listener is resolved on each call, so callers need not fetch the wrapper again after
    // the swap.
    return breadcrumb -> {
      synchronized (bridge) {
        // We have to hold an extra list of listeners in the case that we register
        // a listener prior to the AnalyticsConnector becoming available. We add the listeners to
        // the pending listeners and register them to the Breadcrumb handler when it becomes
        // available.
        if (bridge.listener instanceof BreadcrumbRegistrar) {
          bridge.pendingListeners.add(breadcrumb);
        }
        // Now register the listener to the Breadcrumb handler.
        bridge.listener.register(breadcrumb);
      }
    };
  }
}
