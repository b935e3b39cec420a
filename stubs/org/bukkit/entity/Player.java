// Stand-in for the Bukkit API (no registry here serves it): an online player whose messages go to
// the server's console.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    /**
     * As plugin.yml's default gives it: true, op or false; an undeclared permission needs op.
     */
    @Override
    public boolean hasPermission(String permission) {
        String value = server.getPermissionDefault(permission);
        // A "not op" default grants nobody here; Bukkit grants it to non-ops.
        return "true".equals(value) || (op && (value == null || "op".equals(value)));
    }
}
