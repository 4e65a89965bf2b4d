/*
 * Stand-in for the game client: loads the mod jars named on the command line as the game loads its
 * mods folder (game directory run/), puts a player and some Pokémon in a world, runs client ticks
 * with one press of M, opens each mod's config screen through Mod Menu and prints what it draws,
 * then stops the client.
 */
package net.minecraft.client.main

import com.cobblemon.mod.common.entity.pokemon.Pokemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.entity.pokemon.Species
import com.terraformersmc.modmenu.api.ModMenuApi
import java.nio.file.Path
import java.util.UUID
import me.shedaniel.clothconfig2.api.ClothConfigScreen
import me.shedaniel.clothconfig2.api.FieldEntry
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_638
import net.minecraft.class_746
import org.lwjgl.glfw.GLFW

fun main(args: Array<String>) {
    System.setProperty("org.apache.logging.log4j.level", "INFO")
    val loader = FabricLoader(Path.of("run"))
    args.forEach { loader.load(Path.of(it)) }
    loader.getEntrypoints("main", ModInitializer::class.java).forEach { it.onInitialize() }
    loader.getEntrypoints("client", ClientModInitializer::class.java).forEach { it.onInitializeClient() }

    val client = class_310.method_1551()
    client.field_1724 = class_746()
    client.field_1687 = class_638().apply {
        for (name in listOf("Mewtwo", "Mew", "GreatTusk", "Nihilego", "Pikachu")) {
            entities += PokemonEntity(Pokemon(Species(name)))
        }
        entities += PokemonEntity(Pokemon(Species("Eevee"), shiny = true)).apply {
            nbt.method_10566("ForcedAspects", listOf("shiny"))
        }
        entities += PokemonEntity(Pokemon(Species("Mewtwo"))).apply { nbt.method_10566("Owner", UUID.randomUUID().toString()) }
    }
    val tick = { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client) }
    println("-- tick")
    tick()
    println("-- M pressed")
    class_304.press(GLFW.GLFW_KEY_M)
    tick()
    tick()

    for (mod in loader.getEntrypoints("modmenu", ModMenuApi::class.java)) {
        val screen = mod.getModConfigScreenFactory().create(null) as ClothConfigScreen
        for (i in screen.categories.indices) {
            screen.selectedCategory = i
            show(screen)
            // A search field in the second row is focused, so that it lists its options.
            if (screen.categories[i].entries.getOrNull(1) !is FieldEntry<*> && screen.method_25402(30.0, 72.0, 0)) show(screen)
        }
    }

    println("-- client stopping")
    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client)
}

private fun show(screen: ClothConfigScreen) {
    val context = class_332()
    screen.method_25394(context, 0, 0, 0f)
    println("-- screen: ${screen.categories[screen.selectedCategory].name.string}")
    context.drawn.forEach { println("  (${it.x}, ${it.y}) ${it.text}") }
}
