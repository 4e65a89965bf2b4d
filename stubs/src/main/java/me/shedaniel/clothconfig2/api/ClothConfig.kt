/*
 * Stand-in for Cloth Config's screen builder: categories of entries shown one tab at a time, rows
 * 24 pixels apart from y 40. Save runs every entry's save, then the saving runnable.
 */
package me.shedaniel.clothconfig2.api

import java.util.Optional
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_364
import net.minecraft.class_437
import net.minecraft.class_6379

abstract class AbstractConfigListEntry<T>(val fieldName: class_2561, val requiresRestart: Boolean) : class_364 {
    abstract fun getValue(): T
    abstract fun getDefaultValue(): Optional<T>
    abstract fun save()
    abstract fun method_25396(): List<class_364>
    abstract fun narratables(): List<class_6379>
    open fun isEdited() = false

    abstract fun render(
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
    )
}

class ConfigCategory(val name: class_2561) {
    val entries = mutableListOf<AbstractConfigListEntry<*>>()

    fun addEntry(entry: AbstractConfigListEntry<*>) = apply { entries += entry }
}

class ConfigBuilder private constructor() {
    private var parent: class_437? = null
    private var title = class_2561.method_30163("")
    private var savingRunnable = Runnable {}
    private val categories = mutableListOf<ConfigCategory>()

    fun setParentScreen(parent: class_437?) = apply { this.parent = parent }
    fun setTitle(title: class_2561) = apply { this.title = title }
    fun setSavingRunnable(savingRunnable: Runnable) = apply { this.savingRunnable = savingRunnable }
    fun entryBuilder() = ConfigEntryBuilder()

    fun getOrCreateCategory(name: class_2561) =
        categories.find { it.name.string == name.string } ?: ConfigCategory(name).also { categories += it }

    fun build() = ClothConfigScreen(parent, title, categories, savingRunnable)

    companion object {
        fun create() = ConfigBuilder()
    }
}

class ClothConfigScreen(
    val parent: class_437?,
    title: class_2561,
    val categories: List<ConfigCategory>,
    private val savingRunnable: Runnable
) : class_437(title) {
    var selectedCategory = 0
    private val entries get() = categories[selectedCategory].entries

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val renderer = class_310.method_1551().field_1772
        context.method_51433(renderer, field_22785.string, 20, 4, 0xFFFFFF, true)
        categories.forEachIndexed { i, category ->
            context.method_51433(renderer, category.name.string, 20 + i * 120, 20, if (i == selectedCategory) 0xFFFFFF else 0xA0A0A0, false)
        }
        entries.forEachIndexed { i, entry ->
            val y = 40 + i * 24
            entry.render(context, i, y, 20, 360, 20, mouseX, mouseY, mouseY in y until y + 24, delta)
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int) =
        entries.any { it.method_25402(mouseX, mouseY, button) }

    override fun method_25401(mouseX: Double, mouseY: Double, amountX: Double, amountY: Double) =
        entries.any { it.method_25401(mouseX, mouseY, amountX, amountY) }

    /**
     * Characters and keys are offered to each entry in turn until one takes them; Minecraft's
     * ParentElement sends them only to the focused element.
     */
    override fun method_25400(chr: Char, modifiers: Int) = entries.any { it.method_25400(chr, modifiers) }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int) =
        entries.any { it.method_25404(keyCode, scanCode, modifiers) }

    fun saveAll() {
        categories.forEach { category -> category.entries.forEach { it.save() } }
        savingRunnable.run()
    }
}

class ConfigEntryBuilder {
    fun startIntSlider(label: class_2561, value: Int, min: Int, max: Int) = FieldBuilder(label, value) { it.coerceIn(min, max) }
    fun startBooleanToggle(label: class_2561, value: Boolean) = FieldBuilder(label, value) { it }
    fun startTextDescription(text: class_2561) = FieldBuilder<Unit>(text, Unit) { it }
}

class FieldBuilder<T : Any>(private val label: class_2561, private val value: T, private val bound: (T) -> T) {
    private var defaultValue: () -> T = { value }
    private var tooltip: class_2561? = null
    private var saveConsumer: (T) -> Unit = {}

    fun setDefaultValue(defaultValue: () -> T) = apply { this.defaultValue = defaultValue }
    fun setTooltip(tooltip: class_2561) = apply { this.tooltip = tooltip }
    fun setSaveConsumer(saveConsumer: (T) -> Unit) = apply { this.saveConsumer = saveConsumer }
    fun build() = FieldEntry(label, value, defaultValue, tooltip, saveConsumer, bound)
}

/** A slider, toggle or text line: a click on a toggle flips it, and a set value is kept in bounds. */
class FieldEntry<T : Any>(
    label: class_2561,
    private var value: T,
    private val defaultValue: () -> T,
    private val tooltip: class_2561?,
    private val saveConsumer: (T) -> Unit,
    private val bound: (T) -> T
) : AbstractConfigListEntry<T>(label, false) {
    private var x = 0
    private var y = -100
    private var width = 0

    override fun getValue() = value

    fun setValue(value: T) {
        this.value = bound(value)
    }

    override fun getDefaultValue(): Optional<T> = Optional.of(defaultValue())
    override fun save() = saveConsumer(value)
    override fun method_25396() = emptyList<class_364>()
    override fun narratables() = emptyList<class_6379>()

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
        this.x = x
        this.y = y
        width = entryWidth
        val renderer = class_310.method_1551().field_1772
        context.method_51433(renderer, if (value == Unit) fieldName.string else "${fieldName.string}: $value", x, y + 6, 0xFFFFFF, false)
        if (hovered && tooltip != null) context.method_51433(renderer, tooltip.string, mouseX, mouseY - 12, 0xFFFFFF, true)
    }

    /**
     * Any mouse button toggles here; Minecraft's button widgets react to the left button (0) only.
     */
    @Suppress("UNCHECKED_CAST")
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val toggle = value as? Boolean ?: return false
        if (!method_25405(mouseX, mouseY)) return false
        value = !toggle as T
        return true
    }

    override fun method_25405(mouseX: Double, mouseY: Double) = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + 20
}
