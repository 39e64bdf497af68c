/*
 * Stand-in for the server API's FileConfigurationOptions. Defaults are always read through here and
 * save writes none of them, so copyDefaults changes nothing.
 */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    public FileConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
