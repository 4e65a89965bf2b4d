/*
 * Config-screen entry that shows its label at the left, the current value with a ▼ at the
 * midpoint, and, while expanded, every option in rows below it. Render must run before clicks are
 * handled, because it records the position that method_25405 and the option hit-test read. A pick
 * sets value and calls onChange at once, but the value reaches the save consumer only when save is
 * called.
 */
package branonia.modid

import java.util.Optional

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_364
import net.minecraft.class_6379

/**
 * A dropdown without a search field: clicking the entry opens the list of options below it, and
 * clicking an option makes it the value, closes the list and calls onChange.
 */
@Environment(EnvType.CLIENT)
class DropdownMenuEntryNoSearch<T : Any>(
    label: class_2561,
    private var value: T,
    private val options: List<T>,
    private val displayName: (T) -> class_2561,
    private val onChange: () -> Unit
) : AbstractConfigListEntry<T>(label, false) {
    private var saveConsumer: (T) -> Unit = {}
    /**
     * Toggled by clicks on the header and cleared by a pick; options are drawn and clickable only
     * while it is true.
     */
    private var expanded = false
    private val lineHeight = 16

    // Where the entry was last rendered; clicks are tested against it.
    private var entryX = 0
    private var entryY = 0
    private var entryWidth = 0

    fun setSaveConsumer(saveConsumer: (T) -> Unit): DropdownMenuEntryNoSearch<T> {
        this.saveConsumer = saveConsumer
        return this
    }

    override fun getValue(): T = value

    override fun save() {
        saveConsumer(value)
    }

    override fun getDefaultValue(): Optional<T> = Optional.empty()
    override fun method_25396(): List<class_364> = emptyList()
    override fun narratables(): List<class_6379> = emptyList()

    override fun render(
        context: class_332,
        index: Int,
        y: Int,
        x: Int,
        entryWidth: Int,
        entryHeight: Int,
        mouseX: Int,
        mouseY: Int,
        hovered: Boolean,
        delta: Float
    ) {
        entryX = x
        entryY = y
        this.entryWidth = entryWidth
        val textRenderer = class_310.method_1551().field_1772
        // method_25402 tests clicks against this same column, from the midpoint to the right edge;
        // with x 20 and width 360 that is 200 to 380.
        val valueX = x + entryWidth / 2

        context.method_51433(textRenderer, fieldName.string, x + 4, y + 6, 0xFFFFFF, false)
        context.method_51433(textRenderer, displayName(value).string + " ▼", valueX, y + 6, 0xFFFFFF, false)

        if (expanded) {
            // Options are listed from y + 24, one per 16-pixel row, in the value's column.
            var optionY = y + 24
            for (option in options) {
                val isHoveredOption = mouseX in valueX..(x + entryWidth) && mouseY in optionY until optionY + lineHeight
                val color = if (isHoveredOption || option == value) 0xFFFFFF else 0xA0A0A0
                context.method_51433(textRenderer, displayName(option).string, valueX, optionY, color, false)
                optionY += lineHeight
            }
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (method_25405(mouseX, mouseY)) {
            expanded = !expanded
            return true
        }

        val listStartY = entryY + 24
        // Returning false lets the click pass on. Pixels from entryY + 20 to entryY + 23 hit
        // neither the header nor the list, so they fall through too.
        if (!expanded || mouseX < entryX + entryWidth / 2 || mouseX > entryX + entryWidth || mouseY < listStartY) return false

        // The row is the offset below the list top divided by 16, truncated. With entryY 40 the
        // list starts at 64, and a click at y 100 gives 36 / 16 = 2.25, so row 2, the third
        // option. Below the last row, getOrNull gives null.
        val clicked = options.getOrNull(((mouseY - listStartY) / lineHeight).toInt()) ?: return false
        value = clicked
        expanded = false
        onChange()
        return true
    }

    override fun method_25405(mouseX: Double, mouseY: Double): Boolean =
        mouseX >= entryX && mouseX < entryX + entryWidth && mouseY >= entryY && mouseY < entryY + 20
}
