@file:Environment(EnvType.CLIENT)

package branonia.modid

import java.util.Optional

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_364
import net.minecraft.class_3417
import net.minecraft.class_6379

/**
 * Must be assigned before first read; reading it earlier throws.
 */
lateinit var pokemonList: List<String>

lateinit var fullpokemonList: List<String>

private fun createSearchEntry(
    label: String,
    options: List<String>,
    selected: MutableCollection<String>,
    onChange: () -> Unit
): AbstractConfigListEntry<String> {
    val labelText = class_2561.method_30163(label)

    return object : AbstractConfigListEntry<String>(labelText, false) {
        private val textField = class_342(
            class_310.method_1551().field_1772, 0, 0, 200, 20, class_2561.method_30163(label)
        )
        private var suggestions: List<String> = emptyList()

        private var scrollOffset = 0
        private val maxVisible = 5
        private val lineHeight = 16 // pixels per line


        // The value is the typed query, not the selection.
        override fun getValue(): String = textField.method_1882()

        // Clicks already change the selected collection directly; save only reports the change.
        override fun save() {
            onChange()
        }

        override fun getDefaultValue(): Optional<String> = Optional.empty()
        override fun method_25396(): List<class_364> = listOf(textField)
        override fun isEdited() = true
        override fun narratables(): List<class_6379> = listOf(textField)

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
            // The field is built at 0,0 with width 200; its position and width are reset on every
            // render.
            textField.method_48229(x + 4, y + 4)
            textField.method_25358(entryWidth - 8)
            textField.method_25394(context, mouseX, mouseY, delta)

            val textRenderer: class_327 = class_310.method_1551().field_1772

            // Placeholder label while the field is empty and unfocused
            if (textField.method_1882().isEmpty() && !textField.method_25370()) {
                // Centres the 8-pixel-high label: a 20-pixel field gives an offset of 6.
                val textY = textField.method_46427() + (textField.method_25364() - 8) / 2
                context.method_51433(
                    textRenderer,
                    label,
                    textField.method_46426() + 4,
                    textY,
                    0xA0A0A0,
                    false
                )
            }

            if (textField.method_25370()) {
                // Filter + sort suggestions: selected first, then matches, then exact match, then alphabetical
                val filtered = options.filter { it.contains(textField.method_1882(), ignoreCase = true) || selected.contains(it) }
                // Booleans sort false first, so each negated test puts matching entries ahead.
                suggestions = filtered.sortedWith(compareBy<String> { !selected.contains(it) }
                    .thenBy { !it.contains(textField.method_1882(), ignoreCase = true) }
                    .thenBy { it.lowercase() != textField.method_1882().lowercase() }
                    .thenBy { it })

                val visibleSuggestions = suggestions.drop(scrollOffset).take(maxVisible)

                // With a 20-pixel field placed 4 below y, rows start at y + 28, matching the click
                // region of field top + height + 4.
                var suggestionY = y + 28
                val padding = 4

                for (option in visibleSuggestions) {
                    // The hover band is 12 pixels tall, within the 16-pixel row step.
                    val isHoveredSuggestion = mouseX in (x + padding)..(x + entryWidth - padding) && mouseY in suggestionY..(suggestionY + 12)
                    val isSelected = selected.contains(option)

                    val color = when {
                        isHoveredSuggestion -> 0xFFFFFF
                        isSelected -> 0xFFFFFF
                        else -> 0xA0A0A0
                    }

                    val checkmark = if (isSelected) "✔ " else ""
                    context.method_51433(textRenderer, checkmark + option, x + padding, suggestionY, color, false)
                    suggestionY += lineHeight
                }
            }
        }

        override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
            val clickedText = textField.method_25402(mouseX, mouseY, button)
            if (clickedText) {
                textField.method_25365(true)
                return true
            }

            // Compute suggestion region bounds
            val suggestionStartY = textField.method_46427() + textField.method_25364() + 4
            // Five rows of 16 pixels give an 80-pixel clickable band.
            val suggestionEndY = suggestionStartY + (lineHeight * maxVisible)

            // Check if the click is within the visible suggestion area
            if (mouseX in textField.method_46426().toDouble()..(textField.method_46426() + textField.method_25368()).toDouble() && mouseY in suggestionStartY.toDouble()..suggestionEndY.toDouble()) {
                // Rows are 16 pixels apart, so a click 40 pixels below the region top gives index
                // 2, the third visible row after scrollOffset.
                val index = ((mouseY - suggestionStartY) / lineHeight).toInt()
                val clicked = suggestions.drop(scrollOffset).getOrNull(index)
                if (clicked != null) {
                    if (clicked in selected) selected.remove(clicked) else selected.add(clicked)
                    class_310.method_1551().method_1483().method_4873(
                        class_1109.method_47978(
                            class_3417.field_15015, 1.0f
                        )
                    )
                    onChange()
                }
                // The click is consumed anywhere in the region, even below the last listed row.
                return true
            }
            return false
        }

        override fun method_25401(mouseX: Double, mouseY: Double, amountX: Double, amountY: Double): Boolean {
            if (textField.method_25370() && suggestions.size > maxVisible) {
                val delta = amountY.toInt()
                // Positive wheel amounts move toward the top; the clamp keeps a full page, e.g. 12
                // suggestions allow offsets 0 to 7. Fractional amounts truncate to 0 and do not
                // scroll.
                scrollOffset = (scrollOffset - delta).coerceIn(0, suggestions.size - maxVisible)
                return true
            }
            return false
        }

        // Keys reach the field only while it is focused.
        override fun method_25400(chr: Char, keyCode: Int): Boolean =
            textField.method_25370() && textField.method_25400(chr, keyCode)

        override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean =
            textField.method_25370() && textField.method_25404(keyCode, scanCode, modifiers)

        override fun method_25405(mouseX: Double, mouseY: Double): Boolean =
            textField.method_25405(mouseX, mouseY)
    }
}
