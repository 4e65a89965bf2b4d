/*
 * Stand-in for Fabric Loader (and the Fabric Language Kotlin adapter): loads mod jars, reads their
 * fabric.mod.json and hands out their entrypoints. The config directory is the game directory's
 * config/.
 */
package net.fabricmc.loader.api

import blue.endless.jankson.Jankson
import blue.endless.jankson.JsonArray
import blue.endless.jankson.JsonObject
import blue.endless.jankson.JsonPrimitive
import java.net.URLClassLoader
import java.nio.file.Path
import java.util.Optional
import java.util.jar.JarFile

class ModOrigin(val paths: List<Path>)

class ModContainer(val id: String, val origin: ModOrigin, val metadata: JsonObject, val classLoader: ClassLoader)

class FabricLoader(gameDir: Path) {
    val configDir: Path = gameDir.resolve("config")
    val mods = linkedMapOf<String, ModContainer>()

    init {
        instance = this
    }

    fun getModContainer(id: String): Optional<ModContainer> = Optional.ofNullable(mods[id])

    fun load(jar: Path): ModContainer {
        val metadata = JarFile(jar.toFile()).use { Jankson.builder().build().load(it.getInputStream(it.getEntry("fabric.mod.json"))) }
        val classLoader = URLClassLoader(arrayOf(jar.toUri().toURL()), javaClass.classLoader)
        return ModContainer(metadata.get(String::class.java, "id")!!, ModOrigin(listOf(jar)), metadata, classLoader)
            .also { mods[it.id] = it }
    }

    /** An entry is a class name or {adapter, value}; the kotlin adapter gives an object's INSTANCE. */
    fun <T> getEntrypoints(key: String, type: Class<T>): List<T> = mods.values.flatMap { mod ->
        (mod.metadata.getObject("entrypoints")?.get(key) as? JsonArray ?: JsonArray()).map { entry ->
            val name = if (entry is JsonObject) entry.get(String::class.java, "value") else (entry as JsonPrimitive).asString()
            val kotlin = entry is JsonObject && entry.get(String::class.java, "adapter") == "kotlin"
            val cls = Class.forName(name, true, mod.classLoader)
            val instance = cls.fields.find { kotlin && it.name == "INSTANCE" }?.get(null)
            type.cast(instance ?: cls.getDeclaredConstructor().newInstance())
        }
    }

    companion object {
        private lateinit var instance: FabricLoader
        fun getInstance() = instance
    }
}
