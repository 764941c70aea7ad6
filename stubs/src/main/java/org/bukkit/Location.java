// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * The stand-in has no world, so a location holds nothing.
 */
public final class Location {
}
