/*
 * Test harness shared by both test classes. On first use it packs target/classes into a jar, loads
 * it, and runs every main entrypoint and then every client entrypoint, once for the whole run. The
 * client, config holder, key bindings and isMuted are singletons, so each test calls start first;
 * tick, screen and draw then drive the mod.
 */
package branonia.modid

import com.cobblemon.mod.common.entity.pokemon.Pokemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.entity.pokemon.Species
import com.terraformersmc.modmenu.api.ModMenuApi
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import me.shedaniel.autoconfig.AutoConfig
import me.shedaniel.clothconfig2.api.ClothConfigScreen
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.DrawnText
import net.minecraft.class_1297
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_638
import net.minecraft.class_746

/**
 * The mod loaded once from a jar of its compiled classes and resources, as the stand-in client
 * loads it, in a temporary game directory.
 */
object Game {
    val loader = FabricLoader(Files.createTempDirectory("branonia"))
    val client: class_310 = class_310.method_1551()

    init {
        val classes = Path.of("target/classes")
        val files = Files.walk(classes).filter(Files::isRegularFile).toList()
        // Entry names are joined with "/", as jar entries need, whatever the platform's path
        // separator.
        loader.load(jarOf(files.associate { classes.relativize(it).joinToString("/") to Files.readAllBytes(it) }))
        loader.getEntrypoints("main", ModInitializer::class.java).forEach { it.onInitialize() }
        loader.getEntrypoints("client", ClientModInitializer::class.java).forEach { it.onInitializeClient() }
    }

    /**
     * getConfigHolder throws for a class that was not registered, so this must stay after init.
     */
    val holder = AutoConfig.getConfigHolder(BranoniaConfig::class.java)
    val config get() = holder.config
    val configFile: Path = loader.configDir.resolve("branonia.json5")

    /** Default config, unmuted, and a new player in a world holding the given entities. */
    fun start(vararg entities: class_1297): class_746 {
        // Files.delete throws if the file is missing. The file exists because loading writes
        // defaults when none is found, and load below writes a fresh default file.
        Files.delete(configFile)
        holder.load()
        BranoniaClient.isMuted = false
        client.field_1687 = class_638().apply { this.entities += entities }
        return class_746().also { client.field_1724 = it }
    }

    fun jarOf(files: Map<String, ByteArray>): Path = Files.createTempFile("branonia", ".jar").also { jar ->
        JarOutputStream(Files.newOutputStream(jar)).use { out ->
            files.forEach { (name, bytes) ->
                out.putNextEntry(JarEntry(name))
                out.write(bytes)
            }
        }
    }

    fun tick() = ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client)

    fun pokemon(name: String, shiny: Boolean = false) = PokemonEntity(Pokemon(Species(name), shiny))

    fun screen() = loader.getEntrypoints("modmenu", ModMenuApi::class.java).single()
        .getModConfigScreenFactory().create(null) as ClothConfigScreen

    /**
     * A new DrawContext each call, so only this frame's text is returned; the mouse is at 0, 0.
     */
    fun draw(screen: ClothConfigScreen): List<DrawnText> = class_332().also { screen.method_25394(it, 0, 0, 0f) }.drawn
}
