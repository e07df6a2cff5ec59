// Stand-in for a Minecraft server: loads a plug-in, keeps players, Vault and an economy, and takes console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Command> commands = new HashMap<>();
    private Map<String, Map<String, Object>> permissions = Map.of();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Bank bank = new Bank();

    public Server(File root, PrintStream out, boolean vault, boolean economy) {
        this.root = root;
        this.out = out;
        Bukkit.server = this;
        if (vault) {
            pluginManager.enablePlugin("Vault", new JavaPlugin());
        }
        if (economy) {
            servicesManager.register(Economy.class, bank);
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        Server server = new Server(new File("."), System.out, !options.contains("--no-vault"), !options.contains("--no-economy"));
        URL jar = new File(args[args.length - 1]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (Exception e) {
                server.print("error: " + (e.getCause() == null ? e : e.getCause()));
            }
        }
        server.pluginManager.disablePlugins();
    }

    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Map<String, ?>> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        yml.get("commands").keySet().forEach(label -> commands.put(label, new Command()));
        permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
        Object name = yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass("" + yml.get("main")).getConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + name), commands);
        pluginManager.enablePlugin("" + name, plugin);
    }

    public void run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
        String[] args = Arrays.copyOfRange(typed, 1, typed.length);
        Command command = commands.get(typed[0]);
        switch (words[0]) {
            case "join" -> players.putIfAbsent(offlineId(words[1]), new Player(words[1], offlineId(words[1])));
            case "op" -> player(words[1]).op = true;
            case "perm" -> player(words[1]).permissions.put(words[2], Boolean.parseBoolean(words[3]));
            case "eco" -> {
                bank.depositPlayer(player(words[1]), Double.parseDouble(words[2]));
                print(words[1] + " has " + bank.getBalance(player(words[1])));
            }
            case "tab" -> print("" + command.tabComplete(player(words[1]), typed[0], args));
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
            case "drag" -> {
                InventoryDragEvent event = new InventoryDragEvent(player(words[1]).openInventory);
                pluginManager.callEvent(event);
                print(words[1] + (event.isCancelled() ? "'s drag is cancelled" : " drags items in"));
            }
            case "kill" -> {
                Player victim = player(words[1]);
                victim.killer = words.length > 2 ? player(words[2]) : null;
                print(words[1] + " died");
                pluginManager.callEvent(new PlayerDeathEvent(victim));
            }
            case "console" -> command.execute(message -> print("console sees: " + message), typed[0], args);
            default -> command.execute(player(words[0]), typed[0], args);
        }
    }

    private void click(Player player, int slot) throws ReflectiveOperationException {
        Inventory inventory = Objects.requireNonNull(player.openInventory, "no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(inventory, player, slot);
        pluginManager.callEvent(event);
        print(player.getName() + (event.isCancelled() ? "'s click is cancelled" : " takes " + inventory.getItem(slot)));
        if (!event.isCancelled()) {
            inventory.setItem(slot, null);
        }
    }

    private Player player(String name) {
        // A name that has not joined throws here; Bukkit's getPlayer returns null instead.
        if (getOfflinePlayer(name) instanceof Player player && player.isOnline()) {
            return player;
        }
        throw new IllegalArgumentException(name + " has not joined");
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public void print(String text) {
        out.println(text.replaceAll("\u00a7.", ""));
    }

    public boolean isDefaultPermission(String permission) {
        // Only a plugin.yml default of boolean true counts; the op and not op defaults that Bukkit
        // honours count as false here.
        return Boolean.TRUE.equals(permissions.getOrDefault(permission, Map.of()).get("default"));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        // Falls back to a new player carrying the offline-mode UUID of the name, without the
        // online lookup Bukkit may make.
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
                .orElse(new Player(name, offlineId(name)));
    }

    // A player never seen has no name.
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.getOrDefault(id, new Player(null, id));
    }

    public Collection<Player> getOnlinePlayers() {
        // Nobody leaves: every joined player stays in this collection and counts as online.
        return players.values();
    }

    private static class Bank implements Economy {

        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public String getName() {
            return "StandInEconomy";
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            if (getBalance(player) < amount) {
                return new EconomyResponse("Insufficient funds");
            }
            return depositPlayer(player, -amount);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            balances.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse(null);
        }
    }
}
