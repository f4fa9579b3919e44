/*
 * Base RelativeLayout for a Flutter platform view. It routes Dart method calls for its viewType to
 * onMethodHandlerCall and looks up event sinks by event name. The constructor binds the handler,
 * so createMethodChannel must already have run for the same viewType.
 */
package plugin.view;

import android.content.Context;
import android.widget.RelativeLayout;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import plugin.registry.ChannelRegistry;
import plugin.registry.MethodChannelRegistry;

public abstract class BaseChannelView extends RelativeLayout {
    public final String viewType;
    public final Object creationParams;

    public BaseChannelView(Context context, String viewType, Object creationParams) {
        super(context);

        this.viewType = viewType;
        this.creationParams = creationParams;

        MethodChannelRegistry.registerMethodChannelHandler(viewType, this::onMethodHandlerCall);
    }

    /**
     * Returns null when no event channel was created for this view type and name.
     */
    public EventSinkHandler getEventStreamBy(String eventName) {
        return ChannelRegistry.getEventStreamBy(viewType, eventName);
    }

    public abstract void onMethodHandlerCall(MethodCall call, MethodChannel.Result result);
}
