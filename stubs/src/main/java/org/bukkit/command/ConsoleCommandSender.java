/* Stand-in for the server API's ConsoleCommandSender: what it is sent, the server prints. */
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    public void sendMessage(String message) {
        server.print(message);
    }

    public void sendRawMessage(String message) {
        server.print(message);
    }
}
