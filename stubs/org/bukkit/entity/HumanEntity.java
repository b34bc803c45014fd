// Stand-in for Bukkit's HumanEntity, not the real API: what inventory events name.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class HumanEntity extends CommandSender {

    public HumanEntity(String name, boolean op) {
        super(name, op);
    }
}
