// Stand-in for Bukkit's Arrow: a projectile that knows who shot it.
package org.bukkit.entity;

public class Arrow extends Entity {

	private final Object shooter;

	public Arrow(Object shooter) {
		this.shooter = shooter;
	}

	public Object getShooter() {
		return shooter;
	}
}
