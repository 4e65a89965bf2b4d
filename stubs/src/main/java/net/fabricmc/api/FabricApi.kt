/*
 * Stand-in for Fabric Loader's entrypoint interfaces and environment annotation.
 */
package net.fabricmc.api

interface ModInitializer {
    fun onInitialize()
}

interface ClientModInitializer {
    fun onInitializeClient()
}

enum class EnvType { CLIENT, SERVER }

@Target(AnnotationTarget.FILE, AnnotationTarget.CLASS)
annotation class Environment(val value: EnvType)
