/*
 * Rewrites colour markup in a string into the section-sign codes Minecraft chat shows, using
 * BungeeCord's ChatColor.
 */
package org.ixmemex.syntexItemCrateSystem.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class ChatUtils {

    private static final Pattern HEX = Pattern.compile("#[0-9a-fA-F]{6}");

    // Turns #RRGGBB hex colours and & colour codes into Minecraft colours
    public static String color(String text) {
        Matcher matcher = HEX.matcher(text);
        StringBuilder out = new StringBuilder();
        // Hex codes are replaced before & codes are translated, so "&a#ff0000Hi" becomes
        // "§a§x§f§f§0§0§0§0Hi".
        while (matcher.find()) {
            matcher.appendReplacement(out, ChatColor.of(matcher.group()).toString());
        }
        matcher.appendTail(out);
        return ChatColor.translateAlternateColorCodes('&', out.toString());
    }
}
