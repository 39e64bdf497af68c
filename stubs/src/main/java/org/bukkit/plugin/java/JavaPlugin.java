/*
 * Stand-in for the server API's JavaPlugin: the server creates the plug-in's main class, hands it
 * the server and its data folder, then calls onEnable. Its config.yml in the data folder is read over
 * the one packed beside the plug-in's classes, which serves as its defaults.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream packed = getClass().getClassLoader().getResourceAsStream("config.yml");
        if (packed == null) {
            return;
        }
        FileConfiguration defaults = new YamlConfiguration();
        try (Reader reader = new InputStreamReader(packed, StandardCharsets.UTF_8)) {
            defaults.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InvalidConfigurationException e) {
            throw new IllegalStateException("The packed config.yml is not valid YAML", e);
        }
        config.setDefaults(defaults);
    }

    /** Writes the configuration as read and set, without its defaults, to the data folder's config.yml. */
    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the packed config.yml into the data folder, only when no config.yml is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream packed = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(packed, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
