/*
 * Stand-in for Fabric API's key binding helper: adds the mod's binding to the game's controls.
 */
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.class_304

object KeyBindingHelper {
    fun registerKeyBinding(binding: class_304) = binding.also { class_304.bound += it }
}
