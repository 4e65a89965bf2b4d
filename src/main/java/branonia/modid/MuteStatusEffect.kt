/*
 * Client-only status effect of category field_18273 with color 0xFFFFFF, whose method_5552 returns
 * false for every duration and amplifier.
 */
package branonia.modid

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1291
import net.minecraft.class_4081

@Environment(EnvType.CLIENT)
class MuteStatusEffect : class_1291(class_4081.field_18273, 0xFFFFFF) {
    override fun method_5552(duration: Int, amplifier: Int): Boolean {
        return false
    }
}
