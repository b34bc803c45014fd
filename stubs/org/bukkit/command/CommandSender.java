// Stand-in for Bukkit's CommandSender, not the real API: the console or a player, who keeps each message in order.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class CommandSender {

    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op   = op;
    }

    public String getName() { return name; }

    // An operator has every permission, others none
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        messages.add(message);
        Server.print("[" + name + "] " + message);
    }

    public List<String> getMessages() { return messages; }
}
