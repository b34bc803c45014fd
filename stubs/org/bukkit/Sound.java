// Stand-in for Bukkit's Sound, not the real API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN, UI_BUTTON_CLICK, ENTITY_PLAYER_LEVELUP
}
