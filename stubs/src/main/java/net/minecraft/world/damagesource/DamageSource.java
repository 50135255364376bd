// Stand-in for Minecraft's cause of damage.
package net.minecraft.world.damagesource;

public final class DamageSource {
}
