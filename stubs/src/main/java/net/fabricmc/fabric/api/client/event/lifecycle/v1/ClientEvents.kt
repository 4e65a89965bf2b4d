/*
 * Stand-in for Fabric API's client tick and lifecycle events: listeners register, and the host
 * fires them through the invoker.
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1

import net.minecraft.class_310

class Event<T>(private val invokerOf: (List<T>) -> T) {
    private val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }

    fun invoker() = invokerOf(listeners)
}

object ClientTickEvents {
    fun interface EndTick {
        fun onEndTick(client: class_310)
    }

    val END_CLIENT_TICK = Event<EndTick> { listeners -> EndTick { client -> listeners.forEach { it.onEndTick(client) } } }
}

object ClientLifecycleEvents {
    fun interface ClientStopping {
        fun onClientStopping(client: class_310)
    }

    val CLIENT_STOPPING = Event<ClientStopping> { listeners ->
        ClientStopping { client -> listeners.forEach { it.onClientStopping(client) } }
    }
}
