/*
 * Stores the sink Flutter passes when Dart subscribes, so native code can push events. eventSink
 * stays null until that happens.
 */
package plugin.view;

import io.flutter.plugin.common.EventChannel;

public class EventSinkHandler implements EventChannel.StreamHandler {
    public EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }
    
    @Override
    public void onCancel(Object o) {

    }
}
