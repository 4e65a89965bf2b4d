/*
 * Runs the mod's client code end to end through Game: each test starts from the default config and
 * a fresh world, fires client ticks, and checks the chat lines, sounds and effects recorded on the
 * player. Game.tick fires END_CLIENT_TICK, so a test ticks after each change to config or world
 * before it asserts. Config checks reload the holder to see what reached branonia.json5.
 */
package branonia.modid

import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.fabricmc.loader.api.ModContainer
import net.fabricmc.loader.api.ModOrigin
import net.minecraft.class_124
import net.minecraft.class_2960
import net.minecraft.class_304
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

class BranoniaClientTest {
    private fun sound(name: String) = Triple(class_2960("branonia", name), 1f, 1f)

    private fun pressMute() {
        // Only bound key bindings count presses, so this relies on the mod having bound M; the
        // tick then lets the mod act on the press.
        class_304.press(GLFW.GLFW_KEY_M)
        Game.tick()
    }

    @Test
    fun `the loader starts the mod from its jar and the species data is read`() {
        Game.start()
        assertSame(Branonia, Game.loader.getEntrypoints("main", ModInitializer::class.java).single())
        assertSame(BranoniaClient, Game.loader.getEntrypoints("client", ClientModInitializer::class.java).single())
        assertEquals(12, fullpokemonList.size)
        assertEquals(listOf("bulbasaur", "charmander", "eevee", "pidgey", "pikachu", "rattata", "squirtle"), pokemonList.sorted())
    }

    @Test
    fun `species files drop labels on the opening line, skip unquoted ones and nameless files, and need a jar`() {
        // Three species files. In inline, labels on the same line as the opening bracket are
        // dropped, giving an empty list. In mixed, the unquoted label is skipped and the quoted
        // one is lowercased to gen1. The file with no name is left out.
        val jar = Game.jarOf(
            mapOf(
                "inline.txt" to "\"name\": \"Inline\",\n\"labels\": [\"legendary\"]\n",
                "mixed.txt" to "\"name\": \"Mixed\",\n\"labels\": [\nlegendary,\n\"Gen1\"\n]\n",
                "nameless.txt" to "\"labels\": [\n\"legendary\"\n]\n"
            ).entries.associate { "assets/branonia/species/${it.key}" to it.value.toByteArray() }
        )
        val mod = Game.loader.mods.getValue("branonia")
        fun loadFrom(path: Path): Map<String, List<String>> {
            // Swaps in a container whose origin is the given path, so species are read from there;
            // the jar's folder instead of a jar yields nothing. The finally block puts the real
            // container back.
            Game.loader.mods["branonia"] = ModContainer("branonia", ModOrigin(listOf(path)), mod.metadata, mod.classLoader)
            return BranoniaClient.loadSpeciesLabelsFromText(BranoniaClient.logger)
        }
        try {
            assertEquals(mapOf("inline" to emptyList(), "mixed" to listOf("gen1")), loadFrom(jar))
            assertEquals(emptyMap<String, List<String>>(), loadFrom(jar.parent))
        } finally {
            Game.loader.mods["branonia"] = mod
        }
    }

    @Test
    fun `a wild special Pokemon is announced once per stay in the chosen colour, unless owned or excluded`() {
        val owned = Game.pokemon("Mewtwo").apply { nbt.method_10566("Owner", "someone") }
        val player = Game.start(Game.pokemon("Mewtwo"), owned, Game.pokemon("Pikachu"), Game.pokemon("Mew", shiny = true))
        Game.config.messageColor = class_124.GOLD
        Game.config.excludeList += "mew"
        Game.tick()
        // Two ticks give one line. Only the wild Mewtwo is announced, not the owned one, the
        // ordinary Pikachu or the shiny Mew on the exclude list.
        Game.tick()
        assertEquals(listOf("mewtwo spawned near you, good luck!"), player.chat.map { it.string })
        assertEquals(class_124.GOLD, player.chat.single().style.formatting)
    }

    @Test
    fun `the sound plays at the config volume, then again only after 2 s`() {
        val player = Game.start(Game.pokemon("Mewtwo"))
        Game.config.volumePercent = 50
        Game.tick()
        Game.tick()
        // Volume 50 becomes 0.5, and the second tick, with Mewtwo still near, adds no sound.
        assertEquals(listOf(Triple(class_2960("branonia", "legendary_spawn"), 0.5f, 1f)), player.sounds)
        Thread.sleep(2000)
        Game.tick()
        // Only after the 2 s sleep does a tick play the sound a second time.
        assertEquals(2, player.sounds.size)
    }

    @Test
    fun `the first matching category picks the sound, from shiny down to the include list`() {
        val player = Game.start(
            Game.pokemon("Mewtwo", shiny = true), Game.pokemon("Mewtwo"), Game.pokemon("Mew"),
            Game.pokemon("GreatTusk"), Game.pokemon("Nihilego"), Game.pokemon("Pikachu")
        )
        Game.config.includeList += "pikachu"
        Game.tick()
        // All six play in one tick, in world order. Shiny wins over legendary, Mew and Mewtwo give
        // legendary, Great Tusk and Nihilego give paradox, and Pikachu sounds only through the
        // include list.
        assertEquals(
            listOf("shiny_spawn", "legendary_spawn", "legendary_spawn", "paradox_spawn", "paradox_spawn", "included_spawn").map(::sound),
            player.sounds
        )
        assertEquals(6, player.chat.size)
    }

    @Test
    fun `a Pokemon of a disabled category is marked seen, and one that leaves range is announced again`() {
        val mewtwo = Game.pokemon("Mewtwo")
        val player = Game.start(mewtwo, Game.pokemon("Pikachu", shiny = true))
        Game.config.enableLegendary = false
        // The tick with legendary disabled marks Mewtwo seen, so re-enabling does not announce it;
        // the shiny Pikachu is announced all the same.
        Game.tick()
        Game.config.enableLegendary = true
        Game.tick()
        assertEquals(listOf("pikachu spawned near you, good luck!"), player.chat.map { it.string })

        // A tick with Mewtwo gone ends its stay, so its return is announced again.
        Game.client.field_1687!!.entities -= mewtwo
        Game.tick()
        Game.client.field_1687!!.entities += mewtwo
        Game.tick()
        assertEquals("mewtwo spawned near you, good luck!", player.chat.last().string)
    }

    @Test
    fun `M mutes and unmutes to the volume held before, saying so and saving each time`() {
        val player = Game.start()
        Game.config.volumePercent = 70
        pressMute()
        assertEquals(0, Game.config.volumePercent)
        // Muting writes the config file at once, with volumePercent 0.
        assertTrue(Files.readString(Game.configFile).contains("\"volumePercent\": 0"))
        pressMute()
        assertEquals(70, Game.config.volumePercent)
        assertEquals(listOf("🔇 BranoNia muted", "🔊 BranoNia unmuted"), player.chat.map { it.string })
    }

    @Test
    fun `the mute icon follows volume 0, even when set by hand`() {
        val player = Game.start()
        Game.config.showMuteIcon = true
        Game.config.volumePercent = 0
        Game.tick()
        // Setting volume 0 by hand is enough for the tick to add the branonia:mute effect; raising
        // it removes the effect on the next tick.
        assertEquals(class_2960("branonia", "mute"), player.effects.keys.single().id)
        Game.config.volumePercent = 10
        Game.tick()
        assertTrue(player.effects.isEmpty())
    }

    @Test
    fun `stopping the client while muted saves the volume from before muting`() {
        Game.start()
        Game.config.volumePercent = 80
        pressMute()
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Game.client)
        // Reloading from disk shows that stopping while muted wrote 80, the volume before muting,
        // rather than 0.
        Game.holder.load()
        assertEquals(80, Game.config.volumePercent)
    }

    @Test
    fun `the config file is written on save and read back`() {
        Game.start()
        Game.config.messageColor = class_124.GOLD
        Game.config.includeList += "pikachu"
        Game.holder.save()
        // Edits the file's text, not the object, so 42 can come only from load parsing it. The
        // replace needs the text "volumePercent": 100 exactly; otherwise it changes nothing and
        // the check fails.
        Files.writeString(Game.configFile, Files.readString(Game.configFile).replace("\"volumePercent\": 100", "\"volumePercent\": 42"))
        Game.holder.load()
        assertEquals(42, Game.config.volumePercent)
        assertEquals(class_124.GOLD, Game.config.messageColor)
        assertEquals(setOf("pikachu"), Game.config.includeList)
    }

    @Test
    fun `names get one space put in, and shininess comes from ForcedAspects`() {
        val labels = mapOf("tapu koko" to listOf("legendary"))
        assertEquals("tapu koko", BranoniaClient.normalizePokemonName("tapukoko", labels))
        assertEquals(listOf("legendary"), BranoniaClient.findPokemonLabelWithSpaces("tapukoko", labels))
        assertNull(BranoniaClient.normalizePokemonName("tapuko ko", labels))
        val shiny = Game.pokemon("Eevee").apply { nbt.method_10566("ForcedAspects", listOf("other", "shiny")) }
        assertTrue(BranoniaClient.isShiny(shiny))
        // Shininess comes from a ForcedAspects NBT list that holds "shiny", so a Pokemon made with
        // shiny = true but with no such tag is not shiny here.
        assertFalse(BranoniaClient.isShiny(Game.pokemon("Eevee", shiny = true)))
    }
}
