// Stand-in for a Paper/Spigot server, not a Minecraft server: it loads the plugin that plugin.yml names,
// and keeps its players, commands, listeners and ticks. No world, no network, no vanilla commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    // Where the console prints what is sent, played and dropped; null in tests
    public static PrintStream echo;

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("console", true);
    private final World world = new World();
    private final JavaPlugin plugin;

    // Loads the plugin from plugin.yml into pluginsFolder/<name> and enables it
    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((label, entry) -> {
            PluginCommand command = new PluginCommand();
            commands.put(label, command);
            if (entry.get("aliases") instanceof List<?> aliases) aliases.forEach(alias -> commands.put((String) alias, command));
        });
        plugin.onEnable();
    }

    public static void print(String line) {
        if (echo != null) echo.println(line);
    }

    public Player addPlayer(String name, boolean op) {
        Player player = new Player(this, name, op);
        players.put(name, player);
        return player;
    }

    public Player getPlayerExact(String name) { return players.get(name); }

    public Collection<Player> getOnlinePlayers() { return players.values(); }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public CommandSender getConsoleSender() { return console; }

    public World getWorld() { return world; }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    // Runs a line such as "crate list"; one that names no plugin command is only shown
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(sender == console ? line : "Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public void stop() {
        plugin.onDisable();
    }
}
