/*
 * Stand-in for AutoConfig's serializers: the JSON5 one keeps <config dir>/<name>.json5, through
 * Jankson.
 */
package me.shedaniel.autoconfig.serializer

import blue.endless.jankson.Jankson
import java.nio.file.Files
import me.shedaniel.autoconfig.ConfigData
import me.shedaniel.autoconfig.annotation.Config
import net.fabricmc.loader.api.FabricLoader

interface ConfigSerializer<T : ConfigData> {
    fun serialize(config: T)
    fun deserialize(): T
    fun createDefault(): T

    fun interface Factory<T : ConfigData> {
        fun create(definition: Config, configClass: Class<T>): ConfigSerializer<T>
    }
}

/**
 * I/O and parse errors propagate unwrapped in this stub, unlike AutoConfig's serializer, which
 * wraps them in SerializationException.
 */
class JanksonConfigSerializer<T : ConfigData>(private val definition: Config, private val configClass: Class<T>) :
    ConfigSerializer<T> {
    private val jankson = Jankson.builder().build()
    private val path get() = FabricLoader.getInstance().configDir.resolve("${definition.name}.json5")

    override fun serialize(config: T) {
        Files.createDirectories(path.parent)
        Files.writeString(path, jankson.toJson(config).toJson(true, true))
    }

    /** With no file yet, the defaults are written out. */
    override fun deserialize(): T =
        if (Files.exists(path)) jankson.fromJson(jankson.load(path.toFile()), configClass)
        else createDefault().also(::serialize)

    override fun createDefault(): T = configClass.getDeclaredConstructor().newInstance()
}
