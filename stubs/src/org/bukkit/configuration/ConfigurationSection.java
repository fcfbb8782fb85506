// Stand-in for Bukkit's ConfigurationSection: a tree of values addressed by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * No defaults are consulted here, unlike Bukkit, which falls back to a section's default
	 * values when a path is unset.
	 */
	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return values.get(path);
		}
		Object child = values.get(path.substring(0, dot));
		return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
	}

	/** Sections on the path are made as needed; a null value removes the path. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null) {
				values.remove(path);
			} else {
				values.put(path, value);
			}
			return;
		}
		String key = path.substring(0, dot);
		if (!(values.get(key) instanceof ConfigurationSection)) {
			if (value == null) {
				return;
			}
			values.put(key, new ConfigurationSection());
		}
		((ConfigurationSection) values.get(key)).set(path.substring(dot + 1), value);
	}

	/** The keys directly in this section; the plugin asks for no deeper ones. */
	public Set<String> getKeys(boolean deep) {
		// deep is ignored here, whereas Bukkit lists every nested path when it is true.
		return new LinkedHashSet<String>(values.keySet());
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List) {
			for (Object value : (List<?>) get(path)) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}
}
