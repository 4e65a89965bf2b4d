/*
 * Opens the config screen through the modmenu entrypoint and drives it with raw coordinates, typed
 * characters and key codes, checking the text each frame draws. Values are saved with saveAll and
 * read back with Game.holder.load, so a check passes only if they reached the file.
 */
package branonia.modid

import java.nio.file.Files
import me.shedaniel.clothconfig2.api.ClothConfigScreen
import me.shedaniel.clothconfig2.api.FieldEntry
import net.minecraft.class_124
import net.minecraft.class_3417
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Entries are laid out from y 40, 24 pixels apart; a search field's suggestions start at y 92. */
class BranoniaModMenuTest {
    private fun suggestions(screen: ClothConfigScreen) =
        Game.draw(screen).filter { it.y >= 92 }.map { it.text }

    @Test
    fun `Save stores what the General Settings entries hold`() {
        Game.start()
        val screen = Game.screen()
        assertEquals(listOf("General Settings", "Include List", "Exclude List"), screen.categories.map { it.name.string })
        @Suppress("UNCHECKED_CAST")
        (screen.categories[0].entries[0] as FieldEntry<Int>).setValue(250)
        Game.draw(screen)
        // y 70 falls on the second row (y 64 to 84), and clicking it leaves enableLegendary false.
        assertTrue(screen.method_25402(30.0, 70.0, 0))
        screen.saveAll()
        Game.holder.load()
        assertEquals(200, Game.config.volumePercent)
        assertFalse(Game.config.enableLegendary)
    }

    @Test
    fun `the include search filters as typed, and a click toggles a species, clicks and saves`() {
        Game.start()
        val screen = Game.screen().apply { selectedCategory = 1 }
        Game.draw(screen)
        assertTrue(screen.method_25402(30.0, 72.0, 0))
        "PI".forEach { screen.method_25400(it, 0) }
        assertEquals(listOf("pidgey", "pikachu"), suggestions(screen))
        // Uppercase "PI" still matched lowercase names. y 112 is the second suggestion row,
        // pikachu: the click adds it, plays the UI click sound and writes the file, and afterwards
        // the selected name leads, marked ✔.
        assertTrue(screen.method_25402(30.0, 112.0, 0))
        assertEquals(setOf("pikachu"), Game.config.includeList)
        assertEquals(class_3417.field_15015, Game.client.method_1483().played.last().sound)
        assertTrue(Files.readString(Game.configFile).contains("\"pikachu\""))
        assertEquals(listOf("✔ pikachu", "pidgey"), suggestions(screen))
    }

    @Test
    fun `search lists selected then matching then alphabetical, clamped wheel, narrowing after a scroll, clicks below the list, keys need focus`() {
        Game.start()
        Game.config.excludeList += listOf("rattata", "mewtwo")
        val screen = Game.screen().apply { selectedCategory = 2 }
        Game.draw(screen)
        // The search field takes no characters until a click focuses it.
        assertFalse(screen.method_25400('m', 0))
        screen.method_25402(30.0, 72.0, 0)
        "mew".forEach { screen.method_25400(it, 0) }
        assertEquals(listOf("✔ mewtwo", "✔ rattata", "mew"), suggestions(screen))
        // y 144 is below the three rows, so the click is consumed but the set stays the same.
        assertTrue(screen.method_25402(30.0, 144.0, 0))
        assertEquals(setOf("rattata", "mewtwo"), Game.config.excludeList)

        // Three Backspaces clear "mew". The scroll of -20 below is clamped, so the five visible
        // rows end at the last species; typing afterwards narrows the list and shows it from the
        // top.
        repeat(3) { screen.method_25404(259, 0, 0) }
        Game.draw(screen)
        assertTrue(screen.method_25401(30.0, 100.0, 0.0, -20.0))
        assertEquals(listOf("pikachu", "squirtle", "tapu koko"), suggestions(screen).takeLast(3))
        assertEquals(5, suggestions(screen).size)
        "pi".forEach { screen.method_25400(it, 0) }
        assertEquals(listOf("✔ mewtwo", "✔ rattata", "pidgey", "pikachu"), suggestions(screen))
    }

    @Test
    fun `the colour dropdown lists colours by name, and Save stores the one picked`() {
        Game.start()
        val screen = Game.screen()
        Game.draw(screen)
        // y 240 hits the ninth row (header y 232 to 252), the colour dropdown, whose options start
        // at 256.
        assertTrue(screen.method_25402(30.0, 240.0, 0))
        val options = Game.draw(screen).filter { it.y >= 256 }.map { it.text }
        assertEquals(class_124.entries.filter { it.method_543() }.map { it.name.lowercase().replace('_', ' ') }, options)
        assertFalse(screen.method_25402(30.0, 356.0, 0))
        // x 30 is left of the option column, which starts at 200. x 300 at y 356 gives row (356 -
        // 256) / 16 = 6, which is GOLD.
        assertTrue(screen.method_25402(300.0, 356.0, 0))
        screen.saveAll()
        Game.holder.load()
        assertEquals(class_124.GOLD, Game.config.messageColor)
    }
}
