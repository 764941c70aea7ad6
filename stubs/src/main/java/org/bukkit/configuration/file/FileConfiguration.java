// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

/**
 * YAML read with SnakeYAML; a path such as "a.b" names nested keys.
 */
public class FileConfiguration {
    private final Object values;

    public FileConfiguration(InputStream in) {
        values = new Yaml().load(in);
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> items ? items.stream().map(String::valueOf).toList() : List.of();
    }
}
