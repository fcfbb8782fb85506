// Stand-in for Bukkit's PluginDescriptionFile: what a plugin's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) {
		yaml = new Yaml().load(stream);
	}

	/**
	 * An absent key gives the string "null" here, whereas Bukkit rejects a plugin.yml lacking
	 * name, version or main.
	 */
	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	public Map<String, Map<String, Object>> getCommands() {
		return section("commands");
	}

	public Map<String, Map<String, Object>> getPermissions() {
		return section("permissions");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(String key) {
		Object value = yaml.get(key);
		return value == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) value;
	}
}
