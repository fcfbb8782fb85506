// Stand-in for Bukkit's PluginManager: the enabled plugins, and @EventHandler methods called by
// event type in priority order. Vault and PlaceholderAPI count as enabled: this server stands in
// for both.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public boolean isPluginEnabled(String name) {
		if (name.equals("Vault") || name.equals("PlaceholderAPI")) {
			return true;
		}
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The plugin argument is ignored here, whereas Bukkit refuses to register listeners for a
	 * plugin that is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here, whereas Bukkit also picks up the listener class's
		// own non-public handlers.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method, annotation));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
	}

	/** A handler that throws is logged, and the other handlers still run. */
	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(),
							e instanceof InvocationTargetException ? e.getCause() : e);
				}
			}
		}
	}

	private static class Handler {

		private final Listener listener;
		private final Method method;
		private final EventHandler annotation;

		private Handler(Listener listener, Method method, EventHandler annotation) {
			this.listener = listener;
			this.method = method;
			this.annotation = annotation;
		}
	}
}
