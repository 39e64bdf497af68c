/*
 * Stand-in for the server API's FileConfigurationOptions. Defaults are always read through here, and
 * the plug-in never saves the configuration that has defaults, so copyDefaults changes nothing.
 */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    public FileConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
