/*
 * Redirects players using nether and end portals to worlds mapped in the portal data config, under
 * keys made of the source world's name plus nether, overworld or end. The handler branches first
 * on teleport cause, then on the source world's environment, and reads the config through a static
 * Main set by the constructor. A missing key or an unloaded world leaves the server's own
 * destination unchanged.
 */
package me.Tellera.WorldManager.Events;

import me.Tellera.WorldManager.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PortalEvent implements Listener{
	/**
	 * Static, so every instance shares the Main passed to the most recent constructor call.
	 */
	private static Main main;
	
	public PortalEvent(Main instance) {
		main = instance;
	}
	
	@EventHandler
	public void onPortal(PlayerPortalEvent event){	
		// Set before any branch, so it still holds when a lookup below returns early.
		event.setCanCreatePortal(true);
		if(event.getCause().equals(PlayerTeleportEvent.TeleportCause.NETHER_PORTAL)){
			World from = event.getFrom().getWorld();
			if(from.getEnvironment().equals(World.Environment.NORMAL)){
				// Return early when the key is absent or its value cannot be read as a string,
				// leaving the default destination.
				if(!main.portalData.getConfig().contains(from.getName() + "." + "nether")){
					return;
				}else if(main.portalData.getConfig().getString(from.getName() + "." + "nether") == null){
					return;
				}
				World nether = Bukkit.getWorld(main.portalData.getConfig().getString(from.getName() + "." + "nether"));
				if(nether == null) return;
				// Only the world is swapped; the coordinates the server already computed are kept.
				event.getTo().setWorld(nether);
			}else if(from.getEnvironment().equals(World.Environment.NETHER)){
				if(!main.portalData.getConfig().contains(from.getName() + "." + "overworld")){
					return;
				}else if(main.portalData.getConfig().getString(from.getName() + "." + "overworld") == null){
					return;
				}
				World overworld = Bukkit.getWorld(main.portalData.getConfig().getString(from.getName() + "." + "overworld"));
				if(overworld == null) return;
				// Scales x, y and z by eight, then restores y, so nether x=10, z=-5 becomes
				// overworld x=80, z=-40 at the same height.
				Location overworldpos = event.getFrom().clone().multiply(8);
				overworldpos.setY(event.getFrom().getY());
				overworldpos.setWorld(overworld);
				event.setTo(overworldpos);
			}
		}
		if(event.getCause().equals(PlayerTeleportEvent.TeleportCause.END_PORTAL)){
			World from = event.getFrom().getWorld();
			if(from.getEnvironment().equals(World.Environment.NORMAL)){
				if(!main.portalData.getConfig().contains(from.getName() + "." + "end")){
					return;
				}else if(main.portalData.getConfig().getString(from.getName() + "." + "end") == null){
					return;
				}
				World end = Bukkit.getWorld(main.portalData.getConfig().getString(from.getName() + "." + "end"));
				if(end == null) return;
				// Fixed arrival point at x=100, y=50, z=0 in the mapped end world.
				Location endpos = new Location(end, 100D, 50D, 0D);
				event.setTo(endpos);
				Block block = endpos.getBlock();
				// Builds a 5x5 obsidian floor at y=49 covering x 98 to 102 and z -2 to 2, and sets
				// the three blocks above each floor block to air.
				for (int x = block.getX() -2; x <= block.getX() + 2; x++) {
		             for (int z = block.getZ() -2; z <= block.getZ() +2; z++) {	
		            	 Block platformBlock = endpos.getWorld().getBlockAt(x, block.getY() -1, z);
							if (platformBlock.getType() != Material.OBSIDIAN) {
								platformBlock.setType(Material.OBSIDIAN);
							}
							for(int yMod = 1; yMod <= 3; yMod++){
								Block b = platformBlock.getRelative(BlockFace.UP, yMod);
								if(b.getType() != Material.AIR){
									b.setType(Material.AIR);
								}
							}
		             }
				}
			}else if(from.getEnvironment().equals(World.Environment.THE_END)){
				if(!main.portalData.getConfig().contains(from.getName() + "." + "overworld")){
					return;
				}else if(main.portalData.getConfig().getString(from.getName() + "." + "overworld") == null){
					return;
				}
				World overworld = Bukkit.getWorld(main.portalData.getConfig().getString(from.getName() + "." + "overworld"));
				if(overworld == null) return;
				// Leaving the end sends the player to the mapped overworld's spawn location, not
				// to a position derived from the portal.
				event.setTo(overworld.getSpawnLocation());
			}
		}
	}
}
