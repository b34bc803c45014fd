// Stand-in for Bukkit's Location, not the real API: the stand-in has no world to place anything in.
package org.bukkit;

public class Location {
}
