/*
 * Otto Bus built with ThreadEnforcer.ANY, so posting and registering are accepted from any thread.
 */
package core.data.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus; components register while they are started.
 */
public class EventBus extends Bus {
    public EventBus() {
        super(ThreadEnforcer.ANY);
    }
}
