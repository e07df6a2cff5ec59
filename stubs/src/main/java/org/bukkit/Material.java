// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
    PAPER, PLAYER_HEAD, BARRIER, ARROW
}
