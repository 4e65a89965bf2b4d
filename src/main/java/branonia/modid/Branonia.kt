/*
 * Entry point for both sides whose initializer is empty, so nothing runs here.
 */
package branonia.modid

import net.fabricmc.api.ModInitializer

object Branonia : ModInitializer {
    override fun onInitialize() {
    }
}
