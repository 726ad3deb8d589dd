/*
 * Routes connector events to one of two EventReceivers based on the "_o" entry of their params.
 * The value "clx" selects the clx receiver, and any other value, or no value, selects the crash
 * receiver. Events with no extras or no "name" are dropped, and so are events whose chosen
 * receiver has not been set yet.
 */
package analytics;

import android.os.Bundle;

import connector.AnalyticsConnector;

import java.util.Locale;

import app.process.ErrorReporter;

import events.EventReceiver;

class AnalyticsListener implements AnalyticsConnector.ConnectorListener {
  private EventReceiver crashListener;
  private EventReceiver clxListener;

  private static void dispatch(EventReceiver listener, String event, Bundle params) {
    if (listener == null) {
      return;
    }
    listener.handleEvent(event, params);
  }

  private void dispatchToListener(String event, Bundle params) {
    boolean fromCrash = !"clx".equals(params.getString("_o"));
    dispatch(fromCrash ? crashListener : clxListener, event, params);
  }

  @Override
  public void onEvent(int eventId, Bundle extras) {
    ErrorReporter.getInstance()
        .verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", eventId, extras));
    if (extras == null) {
      return;
    }
    String event = extras.getString("name");
    if (event == null) {
      return;
    }

    Bundle params = extras.getBundle("params");
    // A missing params bundle is replaced by an empty one, so the "_o" lookup and the receivers
    // never get null.
    dispatchToListener(event, params != null ? params : new Bundle());
  }

  public void setCrashListener(EventReceiver h) {
    this.crashListener = h;
  }

  public void setClxListener(EventReceiver clxListener) {
    this.clxListener = clxListener;
  }
}
