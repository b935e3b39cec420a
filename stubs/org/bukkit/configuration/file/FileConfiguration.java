// Stand-in for the Bukkit API (no registry here serves it): values read by dotted paths.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    protected Map<?, ?> values;
    private FileConfiguration defaults;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /**
     * Any value is given as text; a path missing here is looked up in the defaults.
     */
    public String getString(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        if (value == null) {
            return defaults == null ? null : defaults.getString(path);
        }
        return value.toString();
    }
}
