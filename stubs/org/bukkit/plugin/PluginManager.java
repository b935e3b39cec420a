// Stand-in for the Bukkit API (no registry here serves it): calls each registered @EventHandler
// method whose parameter type the event is.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Object[]> handlers = new ArrayList<Object[]>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] { plugin, listener, method });
            }
        }
    }

    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<Object[]>(handlers)) {
            Method method = (Method) handler[2];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[1], event);
                }
                catch (InvocationTargetException e) {
                    // A handler's exception is rethrown to the caller here, whereas Bukkit logs it
                    // and goes on to the other handlers.
                    throw new RuntimeException(e.getCause());
                }
                catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void unregisterAll(JavaPlugin plugin) {
        handlers.removeIf(handler -> handler[0] == plugin);
    }
}
