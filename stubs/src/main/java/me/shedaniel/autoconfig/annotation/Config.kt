/*
 * Stand-in for AutoConfig's annotations.
 */
package me.shedaniel.autoconfig.annotation

annotation class Config(val name: String)

class ConfigEntry {
    class Gui {
        /** Leaves a field out of a generated screen. */
        annotation class Excluded
    }
}
