/*
 * Stand-in for Minecraft 1.21's client classes, under their intermediary names: only the members the
 * mod calls and what the stand-in client needs to drive them. Nothing is rendered: the player and
 * the sound manager print and keep what they get, and DrawContext keeps each line of text drawn.
 */
package net.minecraft

import java.util.UUID

class class_310 private constructor() {
    val field_1772 = class_327()
    var field_1687: class_638? = null
    var field_1724: class_746? = null
    private val soundManager = class_1144()

    fun method_1483() = soundManager

    companion object {
        private val instance = class_310()
        fun method_1551() = instance
    }
}

class class_327

class class_1144 {
    val played = mutableListOf<class_1109>()

    fun method_4873(sound: class_1109) {
        played += sound
        println("[sound] ${sound.sound.id} pitch ${sound.pitch}")
    }
}

class class_1109(val sound: class_3414, val pitch: Float) {
    companion object {
        fun method_47978(sound: class_3414, pitch: Float) = class_1109(sound, pitch)
    }
}

class class_638 {
    val entities = mutableListOf<class_1297>()
    fun method_18112(): Iterable<class_1297> = entities
}

open class class_1297(private val uuid: UUID = UUID.randomUUID()) {
    val nbt = class_2487()

    /**
     * Copies only what was put in nbt; Minecraft's Entity also writes position, motion, UUID and
     * other fields.
     */
    fun method_5647(out: class_2487): class_2487 = out.also { it.entries.putAll(nbt.entries) }
    fun method_5667() = uuid
}

class class_746 {
    val chat = mutableListOf<class_2561>()
    val sounds = mutableListOf<Triple<class_2960, Float, Float>>()
    val effects = mutableMapOf<class_6880<class_1291>, class_1293>()

    fun method_43496(text: class_2561) {
        chat += text
        println("[chat] ${text.string} (${text.style.formatting ?: class_124.WHITE})")
    }

    fun method_5783(sound: class_3414, volume: Float, pitch: Float) {
        sounds += Triple(sound.id, volume, pitch)
        println("[sound] ${sound.id} volume $volume pitch $pitch")
    }

    fun method_6059(effect: class_6880<class_1291>) = effect in effects

    /**
     * Always returns true and replaces any instance of the same effect; Minecraft merges with an
     * existing instance and can return false.
     */
    fun method_6092(instance: class_1293): Boolean {
        effects[instance.effect] = instance
        println("[effect] added ${instance.effect.id}")
        return true
    }

    fun method_6016(effect: class_6880<class_1291>) = (effects.remove(effect) != null).also {
        if (it) println("[effect] removed ${effect.id}")
    }
}

/** NbtCompound: values are strings, lists or anything whose toString is its SNBT. */
class class_2487 {
    val entries = linkedMapOf<String, Any>()

    fun method_10566(key: String, value: Any) {
        entries[key] = value
    }

    fun method_10545(key: String) = key in entries

    override fun toString() = entries.entries.joinToString(",", "{", "}") { (key, value) -> "$key:${snbt(value)}" }

    private fun snbt(value: Any?): String = when (value) {
        is String -> "\"$value\""
        is List<*> -> value.joinToString(",", "[", "]") { snbt(it) }
        else -> value.toString()
    }
}

open class class_2561(val string: String, val style: class_2583 = class_2583(null)) {
    companion object {
        fun method_30163(string: String) = class_2561(string)
        fun method_43470(string: String) = class_5250(string)
    }
}

class class_5250(string: String, style: class_2583 = class_2583(null)) : class_2561(string, style) {
    /**
     * Returns a new text and leaves this one as it was; Minecraft's MutableText.styled changes
     * this text and returns it.
     */
    fun method_27694(styler: (class_2583) -> class_2583) = class_5250(string, styler(style))
    fun method_27692(formatting: class_124) = method_27694 { it.method_10977(formatting) }
}

class class_2583(val formatting: class_124?) {
    fun method_10977(formatting: class_124) = class_2583(formatting)
}

enum class class_124(private val color: Boolean = true) {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN,
    AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    OBFUSCATED(false), BOLD(false), STRIKETHROUGH(false), UNDERLINE(false), ITALIC(false), RESET(false);

    fun method_543() = color

    companion object {
        val field_1080 = GRAY
        val field_1068 = WHITE
        val field_1075 = AQUA
    }
}

/**
 * Accepts any namespace and path; Minecraft's Identifier throws on characters it does not allow.
 */
data class class_2960(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        fun method_60655(namespace: String, path: String) = class_2960(namespace, path)
    }
}

class class_3414(val id: class_2960) {
    companion object {
        fun method_47908(id: class_2960) = class_3414(id)
    }
}

object class_3417 {
    val field_15015 = class_3414(class_2960("minecraft", "ui.button.click"))
}

class class_2378<T> {
    val entries = linkedMapOf<class_2960, T>()

    companion object {
        // Silently replaces an entry under the same id; Minecraft's registries throw on a
        // duplicate id.
        fun <V, T : V> method_10230(registry: class_2378<V>, id: class_2960, value: T): T =
            value.also { registry.entries[id] = it }

        fun <T> method_47985(registry: class_2378<T>, id: class_2960, value: T) =
            class_6880(id, method_10230(registry, id, value))
    }
}

class class_6880<T>(val id: class_2960, val value: T)

object class_7923 {
    val field_41172 = class_2378<class_3414>()
    val field_41174 = class_2378<class_1291>()
}

open class class_1291(val category: class_4081, val color: Int) {
    open fun method_5552(duration: Int, amplifier: Int) = false
}

enum class class_4081 { field_18273 }

class class_1293(
    val effect: class_6880<class_1291>,
    val duration: Int,
    val amplifier: Int,
    val ambient: Boolean,
    val showParticles: Boolean,
    val showIcon: Boolean
)

class class_304(val translationKey: String, val type: class_3675.class_307, val code: Int, val category: String) {
    private var timesPressed = 0

    fun method_1436() = (timesPressed > 0).also { if (it) timesPressed-- }

    companion object {
        /** The bindings in the controls options; the game counts presses for these only. */
        val bound = mutableListOf<class_304>()

        fun press(code: Int) = bound.filter { it.code == code }.forEach { it.timesPressed++ }
    }
}

class class_3675 {
    enum class class_307 { field_1668 }
}

interface class_6379

interface class_364 {
    fun method_25402(mouseX: Double, mouseY: Double, button: Int) = false
    fun method_25401(mouseX: Double, mouseY: Double, amountX: Double, amountY: Double) = false
    fun method_25400(chr: Char, modifiers: Int) = false
    fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int) = false
    fun method_25405(mouseX: Double, mouseY: Double) = false
    fun method_25370() = false
    fun method_25365(focused: Boolean) {}
}

open class class_437(val field_22785: class_2561) : class_364 {
    open fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
}

data class DrawnText(val text: String, val x: Int, val y: Int, val color: Int)

class class_332 {
    val drawn = mutableListOf<DrawnText>()

    /**
     * Counts 6 pixels per character; Minecraft returns the end x from the actual glyph widths.
     */
    fun method_51433(renderer: class_327, text: String, x: Int, y: Int, color: Int, shadow: Boolean): Int {
        drawn += DrawnText(text, x, y, color)
        return x + text.length * 6
    }
}

class class_342(
    private val renderer: class_327,
    private var x: Int,
    private var y: Int,
    private var width: Int,
    private val height: Int,
    val message: class_2561
) : class_364, class_6379 {
    private var text = ""
    private var focused = false

    fun method_1882() = text

    fun method_48229(x: Int, y: Int) {
        this.x = x
        this.y = y
    }

    fun method_25358(width: Int) {
        this.width = width
    }

    fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        if (text.isNotEmpty()) context.method_51433(renderer, text, x + 4, y + 6, 0xE0E0E0, true)
    }

    override fun method_25370() = focused

    override fun method_25365(focused: Boolean) {
        this.focused = focused
    }

    fun method_46426() = x
    fun method_46427() = y
    fun method_25368() = width
    fun method_25364() = height

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int) = method_25405(mouseX, mouseY)

    /**
     * Takes any character, focused or not and with no length limit; Minecraft's text field needs
     * focus and stops at 32 characters by default.
     */
    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        text += chr
        return true
    }

    /** Backspace (259) deletes the last character; other keys are not handled. */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode != 259 || text.isEmpty()) return false
        text = text.dropLast(1)
        return true
    }

    override fun method_25405(mouseX: Double, mouseY: Double) =
        mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height
}
