/*
 * Stand-in for AutoConfig (Cloth Config): one holder a config class, loaded by its serializer when
 * registered and written by it on save.
 */
package me.shedaniel.autoconfig

import me.shedaniel.autoconfig.annotation.Config
import me.shedaniel.autoconfig.serializer.ConfigSerializer

interface ConfigData

class ConfigHolder<T : ConfigData>(private val serializer: ConfigSerializer<T>) {
    var config: T = serializer.deserialize()
        private set

    fun save() = serializer.serialize(config)

    fun load() {
        config = serializer.deserialize()
    }
}

object AutoConfig {
    private val holders = mutableMapOf<Class<*>, ConfigHolder<*>>()

    fun <T : ConfigData> register(configClass: Class<T>, factory: ConfigSerializer.Factory<T>) =
        ConfigHolder(factory.create(configClass.getAnnotation(Config::class.java), configClass))
            .also { holders[configClass] = it }

    @Suppress("UNCHECKED_CAST")
    fun <T : ConfigData> getConfigHolder(configClass: Class<T>) = holders.getValue(configClass) as ConfigHolder<T>
}
