/*
 * Persisted client settings that the tick handler reads each tick. volumePercent becomes a 0 to 1
 * sound volume and is zeroed while muted, the enable flags turn each alert category on or off, and
 * the two name sets are hidden from the generated screen.
 */
package branonia.modid

import me.shedaniel.autoconfig.ConfigData
import me.shedaniel.autoconfig.annotation.Config
import me.shedaniel.autoconfig.annotation.ConfigEntry

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124

@Config(name = "branonia")
@Environment(EnvType.CLIENT)
class BranoniaConfig : ConfigData {
    var volumePercent = 100

    var enableLegendary: Boolean = true
    var enableMythic: Boolean = true
    var enableUltraBeast: Boolean = true
    var enableParadox: Boolean = true
    var enableShiny: Boolean = true

    var showMuteText: Boolean = true
    var showMuteIcon: Boolean = false
    var messageColor: class_124 = class_124.field_1075

    // include/exclude lists
    @ConfigEntry.Gui.Excluded
    var includeList: MutableSet<String> = mutableSetOf()

    @ConfigEntry.Gui.Excluded
    var excludeList: MutableSet<String> = mutableSetOf()
}
