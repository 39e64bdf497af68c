/* Stand-in for the server API's BukkitRunnable: runTask queues it for the server's next tick. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTask(Plugin plugin) {
        plugin.getServer().schedule(this);
    }
}
