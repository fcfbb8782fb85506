// Stand-in for Bukkit's YamlConfiguration: reads and writes its tree as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** An absent or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Object root = new Yaml().load(reader);
				// A top level that is not a map is dropped here without a log, whereas Bukkit
				// reports such a file as invalid and logs it.
				if (root instanceof Map) {
					fill(config, (Map<?, ?>) root);
				}
			} catch (IOException | RuntimeException e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
			}
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), new Yaml(options).dump(toMap(this)).getBytes(StandardCharsets.UTF_8));
	}

	private static ConfigurationSection fill(ConfigurationSection section, Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			section.set(String.valueOf(entry.getKey()), value instanceof Map ? fill(new ConfigurationSection(), (Map<?, ?>) value) : value);
		}
		return section;
	}

	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			map.put(key, value instanceof ConfigurationSection ? toMap((ConfigurationSection) value) : value);
		}
		return map;
	}
}
