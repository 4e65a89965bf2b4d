/*
 * Watches Pokémon entities every client tick and alerts the player to those whose species has a
 * special label, that are shiny, or that the include list names, skipping owned ones and anything
 * on the exclude list. Species labels are read once at client start from text files inside the mod
 * jar into a name-to-labels map, which feeds the two species lists and the tick handler. Each
 * qualifying entity gets one chat message per continuous stay and a spawn sound repeated under a
 * per-entity cooldown. A mute key swaps the configured volume with zero and saves it, and a stop
 * hook puts the old volume back. createSearchEntry builds a filterable multi-select entry for
 * config screens.
 */
@file:Environment(EnvType.CLIENT)

package branonia.modid

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import java.util.Optional
import java.util.UUID
import java.util.jar.JarFile
import me.shedaniel.autoconfig.AutoConfig
import me.shedaniel.autoconfig.serializer.JanksonConfigSerializer
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1109
import net.minecraft.class_1293
import net.minecraft.class_1297
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_342
import net.minecraft.class_364
import net.minecraft.class_3675
import net.minecraft.class_6379
import net.minecraft.class_7923
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.lwjgl.glfw.GLFW

/**
 * Lowercase species names whose labels contain none of the special tags. Assigned in
 * onInitializeClient, so reading it earlier throws UninitializedPropertyAccessException.
 */
lateinit var pokemonList: List<String>

/**
 * Every species name in the loaded label map, lowercase. Also assigned in onInitializeClient.
 */
lateinit var fullpokemonList: List<String>

/**
 * Builds a config entry that pairs a text field with a scrolling suggestion list. Clicking a
 * suggestion adds it to selected or removes it. The caller owns selected and it is changed in
 * place, so onChange is the caller's cue to read it.
 */
fun createSearchEntry(
    label: String,
    options: List<String>,
    selected: MutableCollection<String>,
    onChange: () -> Unit
): AbstractConfigListEntry<String> {
    val labelText = class_2561.method_30163(label)

    // The entry's value is only the typed search text. The real result is whatever selected holds.
    return object : AbstractConfigListEntry<String>(labelText, false) {
        private val textField = class_342(
            class_310.method_1551().field_1772, 0, 0, 200, 20, class_2561.method_30163(label)
        )
        // Recomputed on every render while the field is focused. The click and scroll handlers
        // read this list, so they act on what the last frame drew.
        private var suggestions: List<String> = emptyList()

        // Index of the first visible suggestion, held between 0 and suggestions.size - maxVisible.
        private var scrollOffset = 0
        private val maxVisible = 5
        private val lineHeight = 16 // pixels per line


        override fun getValue(): String = textField.method_1882()

        // The typed text is not persisted. Saving only hands control to onChange so the caller can
        // store the selection.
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
            // The field is repositioned every frame to follow the entry's row, inset 4 px on each
            // side, so its width is entryWidth - 8.
            textField.method_48229(x + 4, y + 4)
            textField.method_25358(entryWidth - 8)
            textField.method_25394(context, mouseX, mouseY, delta)

            val textRenderer: class_327 = class_310.method_1551().field_1772

            // Placeholder label while the field is empty and unfocused
            if (textField.method_1882().isEmpty() && !textField.method_25370()) {
                // Centres an 8-pixel line of text within the field's height. With the height of 20
                // given at construction, the offset is (20 - 8) / 2 = 6.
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

            // Suggestions keep every option containing the typed text, ignoring case, plus every
            // selected option even when it does not match. Empty text therefore matches all
            // options.
            if (textField.method_25370()) {
                // Filter + sort suggestions: selected first, then matches, then exact match, then alphabetical
                val filtered = options.filter { it.contains(textField.method_1882(), ignoreCase = true) || selected.contains(it) }
                // Each key sorts false before true. Typing "mew" with "mewtwo" selected gives
                // mewtwo first, then mew as the exact match, then the other options containing
                // "mew" in alphabetical order.
                suggestions = filtered.sortedWith(compareBy<String> { !selected.contains(it) }
                    .thenBy { !it.contains(textField.method_1882(), ignoreCase = true) }
                    .thenBy { it.lowercase() != textField.method_1882().lowercase() }
                    .thenBy { it })
                // Re-clamps the offset after the list shrinks. With 12 suggestions the offset may
                // reach 7; with 3 it drops to 0.
                scrollOffset = scrollOffset.coerceAtMost((suggestions.size - maxVisible).coerceAtLeast(0))

                val visibleSuggestions = suggestions.drop(scrollOffset).take(maxVisible)

                // 28 px puts the list 4 px under the field, which sits at y + 4 and is 20 px tall.
                // The click handler assumes the same start.
                var suggestionY = y + 28
                val padding = 4

                for (option in visibleSuggestions) {
                    // The hover band is 12 px tall, while rows step by lineHeight, which is 16 px.
                    val isHoveredSuggestion = mouseX in (x + padding)..(x + entryWidth - padding) && mouseY in suggestionY..(suggestionY + 12)
                    val isSelected = selected.contains(option)

                    // Hovered and selected rows both draw white; the rest draw grey.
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

        // A click on the field focuses it. Any other click is mapped to a suggestion row.
        override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
            val clickedText = textField.method_25402(mouseX, mouseY, button)
            if (clickedText) {
                textField.method_25365(true)
                return true
            }

            // Compute suggestion region bounds
            val suggestionStartY = textField.method_46427() + textField.method_25364() + 4
            // The hit area always spans maxVisible rows, 5 × 16 = 80 px, even when fewer
            // suggestions are listed. A click on an empty row is still consumed without changing
            // anything.
            val suggestionEndY = suggestionStartY + (lineHeight * maxVisible)

            // Check if the click is within the visible suggestion area
            if (mouseX in textField.method_46426().toDouble()..(textField.method_46426() + textField.method_25368()).toDouble() && mouseY in suggestionStartY.toDouble()..suggestionEndY.toDouble()) {
                // Converts the offset into a row. A click 37 px below the start gives 37 / 16 = 2,
                // the third visible row.
                val index = ((mouseY - suggestionStartY) / lineHeight).toInt()
                val clicked = suggestions.drop(scrollOffset).getOrNull(index)
                if (clicked != null) {
                    // Toggles membership, then plays a UI sound and notifies the caller on every
                    // toggle.
                    if (clicked in selected) selected.remove(clicked) else selected.add(clicked)
                    class_310.method_1551().method_1483().method_4873(
                        class_1109.method_47978(
                            class_3417.field_15015, 1.0f
                        )
                    )
                    onChange()
                }
                return true
            }
            return false
        }

        // Scrolls only while focused and only when more than maxVisible suggestions exist. A
        // positive amountY lowers the offset, so the list moves toward the top. The value is
        // truncated, so a wheel step of 0.5 scrolls nothing.
        override fun method_25401(mouseX: Double, mouseY: Double, amountX: Double, amountY: Double): Boolean {
            if (textField.method_25370() && suggestions.size > maxVisible) {
                val delta = amountY.toInt()
                scrollOffset = (scrollOffset - delta).coerceIn(0, suggestions.size - maxVisible)
                return true
            }
            return false
        }

        // Typed characters and key presses reach the field only while it is focused.
        override fun method_25400(chr: Char, modifiers: Int): Boolean =
            textField.method_25370() && textField.method_25400(chr, modifiers)

        override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean =
            textField.method_25370() && textField.method_25404(keyCode, scanCode, modifiers)

        // Only the text field counts for hovering; the suggestion area does not.
        override fun method_25405(mouseX: Double, mouseY: Double): Boolean =
            textField.method_25405(mouseX, mouseY)
    }
}

/**
 * Client entry point. It also holds the mute state and sound events that the tick handler shares.
 */
@Environment(EnvType.CLIENT)
object BranoniaClient : ClientModInitializer {
    val logger: Logger = LogManager.getLogger("branonia")
    /**
     * UUIDs of entities already announced. Each tick prunes it to the entities that still qualify,
     * so an entity that leaves and comes back is announced again.
     */
    private val seenTargetEntities = mutableSetOf<UUID>()

    lateinit var muteToggleKey: class_304

    /**
     * In-memory only. lastVolumeBeforeMute is restored on unmute and at client shutdown.
     */
    var isMuted = false
    var lastVolumeBeforeMute = 100

    /**
     * Labels that make a species special. They are matched against lowercased labels.
     */
    val specialPokemonTags = setOf("legendary", "mythical", "paradox", "ultra_beast")

    /**
     * Registered when this object is first initialized, under the branonia namespace.
     */
    val legendary_spawn: class_3414 = registerSoundEvent("legendary_spawn")
    /**
     * Also played for ultra beasts, just as legendary_spawn also covers mythicals.
     */
    val paradox_spawn: class_3414 = registerSoundEvent("paradox_spawn")
    val shiny_spawn: class_3414 = registerSoundEvent("shiny_spawn")
    /**
     * Played for species that qualify only through the include list.
     */
    val included_spawn: class_3414 = registerSoundEvent("included_spawn")

    /**
     * Reads every .txt entry under assets/branonia/species from the mod's first origin path,
     * opened as a jar. Keys and labels are lowercased, and a later file with the same name
     * overwrites an earlier one. Any exception, such as the path not being a jar, is logged, and
     * whatever was read until then is returned, possibly an empty map.
     */
    fun loadSpeciesLabelsFromText(logger: Logger): Map<String, List<String>> {
        val modId = "branonia"
        val speciesPath = "assets/branonia/species"
        val result = mutableMapOf<String, List<String>>()

        try {
            // get() throws when no container exists for the id; the catch below logs it.
            val modContainer = FabricLoader.getInstance().getModContainer(modId).get()
            val paths = modContainer.origin.paths
            val modPath = paths.first()

            val filesToRead = mutableListOf<Pair<String, () -> List<String>>>()

            JarFile(modPath.toFile()).use { jar ->
                jar.entries().asSequence()
                    .filter { !it.isDirectory && it.name.startsWith(speciesPath) && it.name.endsWith(".txt") }
                    .forEach { entry ->
                        val lines = jar.getInputStream(entry).bufferedReader().readLines()
                        // Name and labels come from line scanning rather than a JSON parser, so
                        // the file layout matters.
                        val name = extractName(lines, logger)
                        val labels = extractLabels(lines, logger)
                        if (name != null) {
                            // A later file with the same lowercased name replaces the earlier
                            // entry.
                            result[name.lowercase()] = labels.map { it.lowercase() }
                        } else {
                            logger.warn("No valid 'name' found in JAR entry ${entry.name}")
                        }
                    }
            }

            filesToRead.forEach { (fileName, readLines) ->
                val lines = readLines()
                val name = extractName(lines, logger)
                val labels = extractLabels(lines, logger)
                if (name != null) {
                    result[name.lowercase()] = labels.map { it.lowercase() }
                } else {
                    logger.warn("No valid 'name' found in file $fileName")
                }
            }

        } catch (e: Exception) {
            logger.error("Error loading species labels: ${e.message}", e)
        }

        return result
    }

    /**
     * Takes the first line containing "name" in any case together with a colon. For the line
     * "name": "Mr. Mime", the text after the colon is trimmed, the trailing comma and the quotes
     * are removed, and the result is Mr. Mime.
     */
    private fun extractName(lines: List<String>, logger: Logger): String? {
        val nameLine = lines.firstOrNull {
            it.contains("name", ignoreCase = true) && it.contains(":")
        } ?: return null

        val colonIndex = nameLine.indexOf(':')
        if (colonIndex == -1) return null

        val namePart = nameLine.substring(colonIndex + 1).trim()
        val cleanName = if (namePart.endsWith(",")) namePart.dropLast(1).trim() else namePart
        val unquotedName = if (cleanName.startsWith("\"") && cleanName.endsWith("\"")) {
            cleanName.substring(1, cleanName.length - 1)
        } else cleanName

        // A blank name such as "" yields null, so the file is skipped with a warning.
        return unquotedName.takeIf { it.isNotEmpty() }
    }

    /**
     * Scans for a line that starts with "labels" in quotes and contains '[', then reads one quoted
     * label per line until a line containing ']'. Lines before the array are ignored.
     */
    private fun extractLabels(lines: List<String>, logger: Logger): List<String> {
        val labels = mutableListOf<String>()
        var inLabelsArray = false

        for (line in lines) {
            val trimmed = line.trim()

            if (!inLabelsArray) {
                if (trimmed.startsWith("\"labels\"", ignoreCase = true) && trimmed.contains("[")) {
                    inLabelsArray = true
                }
                continue
            }

            if (!trimmed.contains("]")) {
                extractLabelFromLine(trimmed)?.let { labels.add(it) }
            } else {
                // Reads a label that shares its line with the closing bracket. For example,
                // "mythical" ] yields mythical.
                val beforeBracket = trimmed.substringBefore("]").trim()
                if (beforeBracket.isNotEmpty()) {
                    extractLabelFromLine(beforeBracket)?.let { labels.add(it) }
                }
                // Stops at the first closing bracket, so any later arrays are ignored.
                break
            }
        }

        return labels
    }


    /**
     * Strips one trailing comma and the surrounding quotes. Unquoted text gives null, and so does
     * a lone quote character, which fails the length check.
     */
    private fun extractLabelFromLine(line: String): String? {
        var clean = line.trim()
        if (clean.endsWith(",")) clean = clean.dropLast(1).trim()
        return if (clean.startsWith("\"") && clean.endsWith("\"") && clean.length >= 2) {
            clean.substring(1, clean.length - 1)
        } else null
    }


    fun registerSoundEvent(name: String): class_3414 {
        // The id is branonia:<name>, and the registered instance is returned.
        val id = class_2960.method_60655("branonia", name)
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id))
    }
    /**
     * Writes the entity into a fresh NBT compound and searches its text form for a ForcedAspects
     * list. For ForcedAspects:["shiny"] the quoted items are unwrapped and the check returns true;
     * with no such list it returns false.
     */
    fun isShiny(entity: class_1297): Boolean {
        val nbt = class_2487()
        entity.method_5647(nbt)
        val nbtString = nbt.toString()
        val regex = Regex("""ForcedAspects\s*:\s*\[([^\]]+)\]""")
        val match = regex.find(nbtString)
        return match?.groupValues?.get(1)?.split(",")?.map { it.trim().removeSurrounding("\"") }?.contains("shiny") ?: false
    }
    /**
     * Tries the exact key, then the name with one space inserted at each inner position in turn.
     * "tapukoko" finds "tapu koko" when i = 4. The earliest split that matches wins.
     */
    fun findPokemonLabelWithSpaces(name: String, labelMap: Map<String, List<String>>): List<String>? {
        if (labelMap.containsKey(name)) return labelMap[name]
        for (i in 1 until name.length) {
            val modified = name.substring(0, i) + " " + name.substring(i)
            if (labelMap.containsKey(modified)) return labelMap[modified]
        }
        return null
    }
    /**
     * Uses the same search as findPokemonLabelWithSpaces but returns the matching key. An n-letter
     * name costs at most n map lookups.
     */
    fun normalizePokemonName(name: String, labelMap: Map<String, List<String>>): String? {
        if (labelMap.containsKey(name)) return name

        for (i in 1 until name.length) {
            val modified = name.substring(0, i) + " " + name.substring(i)
            if (labelMap.containsKey(modified)) return modified
        }

        return null
    }
    override fun onInitializeClient() {
        // Labels must load first, because both species lists and the tick handler read this map.
        val pokemonLabelsMap = loadSpeciesLabelsFromText(logger)

        val nonSpecialPokemon = pokemonLabelsMap.filterValues {
            it.none { tag -> specialPokemonTags.contains(tag) }
        }

        pokemonList = nonSpecialPokemon.keys.toList()
        fullpokemonList = pokemonLabelsMap.keys.toList()
        logger.info("starting branonia client-side mod")
        // Registration has to come before any getConfigHolder call, and the tick handler makes one
        // every tick.
        AutoConfig.register(BranoniaConfig::class.java) { definition, configClass ->
            JanksonConfigSerializer(definition, configClass)
        }
        // The registered effect is kept as a local value that the tick handler captures.
        val muteEffect = class_2378.method_47985(
            class_7923.field_41174,
            class_2960.method_60655("branonia", "mute"),
            MuteStatusEffect()
        )

        // Defaults to the M key.
        muteToggleKey = KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.branonia.mute_toggle",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M,
                "category.branonia.keys"
            )
        )

        // Last sound time per entity UUID, in milliseconds. It lives only in this closure.
        val lastSoundTimes = mutableMapOf<UUID, Long>()
        val soundCooldownMillis = 2000L

        logger.info("Total species names loaded: ${pokemonLabelsMap.size}")

        ClientTickEvents.END_CLIENT_TICK.register {
            val minecraft = class_310.method_1551()
            // Read at the start of the tick, before any mute toggle below, so this tick's sound
            // volume is the value from before the toggle.
            val config = AutoConfig.getConfigHolder(BranoniaConfig::class.java).config

            // Maps the percentage linearly to a sound volume, so 75 becomes 0.75.
            val volume = config.volumePercent / 100.0f
            val pitch = 1.0f
            val enableLegendary = config.enableLegendary
            val enableMythic = config.enableMythic
            val enableParadox = config.enableParadox
            val enableShiny = config.enableShiny
            val enableUltraBeast = config.enableUltraBeast
            
            // Nothing is tracked while the world or the player is missing, and the seen and
            // cooldown state is left untouched.
            if (minecraft.field_1687 == null || minecraft.field_1724 == null) return@register

            val player = minecraft.field_1724!!
            val world = minecraft.field_1687!!
            val currentTime = System.currentTimeMillis()
            val currentTargetEntities = mutableSetOf<UUID>()

            if (muteToggleKey.method_1436()) {
                val configHolder = AutoConfig.getConfigHolder(BranoniaConfig::class.java)
                val muteConfig = configHolder.config

                // Muting stores the current volume and writes 0; unmuting writes the stored value
                // back. The change is saved to disk, which is why the stop hook restores the
                // volume.
                isMuted = !isMuted
                if (isMuted) {
                    lastVolumeBeforeMute = muteConfig.volumePercent
                    muteConfig.volumePercent = 0

                    if (muteConfig.showMuteText) {
                        player.method_43496(class_2561.method_43470("🔇 BranoNia muted"))
                    }
                } else {
                    muteConfig.volumePercent = lastVolumeBeforeMute

                    if (muteConfig.showMuteText) {
                        player.method_43496(class_2561.method_43470("🔊 BranoNia unmuted"))
                    }
                }

                configHolder.save()
            }
            // The icon follows any zero volume, not only a mute. It is added only when missing, so
            // it is not reapplied every tick.
            if (config.showMuteIcon && config.volumePercent == 0) {
                if (!player.method_6059(muteEffect)) {
                    val instance = class_1293(
                        muteEffect,            // The registered mute effect
                        0,                     // Duration in ticks
                        0,                     // Amplifier (0 = level 1)
                        true,                  // Ambient
                        false,                 // Show particles = false
                        true                   // Show icon = true
                    )
                    player.method_6092(instance)
                }
            }
            // Removed whenever the volume is above zero, whatever showMuteIcon is set to.
            if (player.method_6059(muteEffect) && config.volumePercent > 0) {
                player.method_6016(muteEffect)
            }
            for (entity in world.method_18112().filterIsInstance<PokemonEntity>()) {
                val rawPokemonName = entity.pokemon.species.name.lowercase()
                // Species missing from the label map, even after a space is inserted, are never
                // alerted on.
                val normalizedName = normalizePokemonName(rawPokemonName, pokemonLabelsMap) ?: continue
                val pokemonLabels = pokemonLabelsMap[normalizedName] ?: continue

                val hasSpecialTag = pokemonLabels.any { it.lowercase() in specialPokemonTags }

                // An entity qualifies through a special label, shininess, or the include list.
                if (!(hasSpecialTag || entity.pokemon.shiny || normalizedName in config.includeList)) continue
                // Entities whose written NBT contains an Owner key are skipped. The full NBT is
                // rebuilt for each entity on each tick.
                if (entity.method_5647(class_2487()).method_10545("Owner")) continue

                // The exclude list overrides every other reason to qualify.
                if (normalizedName in config.excludeList) continue

                // Collects this tick's qualifying entities for the pruning at the end.
                val uuid = entity.method_5667()
                currentTargetEntities.add(uuid)

                // The entity is marked seen even when no branch below fires. A category turned on
                // later is not announced for an entity until it leaves and returns.
                if (entity.method_5667() !in seenTargetEntities) {
                    seenTargetEntities.add(entity.method_5667())

                    // The first matching branch wins, and every branch sends the same text
                    // coloured with messageColor.
                    when {
                        entity.pokemon.shiny && enableShiny ->
                            player.method_43496(
                                class_2561.method_43470("$rawPokemonName spawned near you, good luck!")
                                    .method_27694 { it.method_10977(config.messageColor) }
                            )

                        "legendary" in pokemonLabels && enableLegendary ->
                            player.method_43496(
                                class_2561.method_43470("$rawPokemonName spawned near you, good luck!")
                                    .method_27694 { it.method_10977(config.messageColor) }
                            )

                        "mythical" in pokemonLabels && enableMythic ->
                            player.method_43496(
                                class_2561.method_43470("$rawPokemonName spawned near you, good luck!")
                                    .method_27694 { it.method_10977(config.messageColor) }
                            )

                        "paradox" in pokemonLabels && enableParadox ->
                            player.method_43496(
                                class_2561.method_43470("$rawPokemonName spawned near you, good luck!")
                                    .method_27694 { it.method_10977(config.messageColor) }
                            )
                        "ultra_beast" in pokemonLabels && enableUltraBeast ->
                            player.method_43496(
                                class_2561.method_43470("$rawPokemonName spawned near you, good luck!")
                                    .method_27694 { it.method_10977(config.messageColor) }
                            )

                        normalizedName in config.includeList ->
                            player.method_43496(
                                class_2561.method_43470("$rawPokemonName spawned near you, good luck!")
                                    .method_27694 { it.method_10977(config.messageColor) }
                            )
                    }
                }

                // An entity with no recorded time counts as 0, so it sounds at once. While an
                // entity keeps qualifying, the sound repeats every 2 s, so a 5 s stay gives sounds
                // at about 0, 2 and 4 s.
                val lastTime = lastSoundTimes[entity.method_5667()] ?: 0L

                if (currentTime - lastTime >= soundCooldownMillis) {
                    // Uses the same precedence as the messages, so a shiny legendary plays
                    // shiny_spawn.
                    when {
                        entity.pokemon.shiny && enableShiny -> {
                            player.method_5783(shiny_spawn, volume, pitch)
                            lastSoundTimes[entity.method_5667()] = currentTime
                        }

                        "legendary" in pokemonLabels && enableLegendary -> {
                            player.method_5783(legendary_spawn, volume, pitch)
                            lastSoundTimes[entity.method_5667()] = currentTime
                        }

                        "mythical" in pokemonLabels && enableMythic -> {
                            player.method_5783(legendary_spawn, volume, pitch)
                            lastSoundTimes[entity.method_5667()] = currentTime
                        }

                        "paradox" in pokemonLabels && enableParadox -> {
                            player.method_5783(paradox_spawn, volume, pitch)
                            lastSoundTimes[entity.method_5667()] = currentTime
                        }
                        "ultra_beast" in pokemonLabels && enableUltraBeast -> {
                            player.method_5783(paradox_spawn, volume, pitch)
                            lastSoundTimes[entity.method_5667()] = currentTime
                        }

                        normalizedName in config.includeList -> {
                            player.method_5783(included_spawn, volume, pitch)
                            lastSoundTimes[entity.method_5667()] = currentTime
                        }
                    }
                }
            }

            // Forgets announced entities that no longer qualify this tick.
            seenTargetEntities.retainAll(currentTargetEntities)

            // Cooldown entries are cleared only when nothing qualifies; otherwise entries for
            // departed entities remain.
            if (currentTargetEntities.isEmpty()) {
                lastSoundTimes.clear()
            }
        }
        // On shutdown while muted, writes the pre-mute volume back so a zero volume is not left
        // saved.
        ClientLifecycleEvents.CLIENT_STOPPING.register {
            if (isMuted) {
                val configHolder = AutoConfig.getConfigHolder(BranoniaConfig::class.java)
                val config = configHolder.config
                config.volumePercent = lastVolumeBeforeMute
                configHolder.save()
            }
        }
    }
}
