/*
 * Stand-in for Cobblemon's Pokémon entity: an entity holding a Pokémon of a species.
 */
package com.cobblemon.mod.common.entity.pokemon

import net.minecraft.class_1297

class Species(val name: String)

class Pokemon(val species: Species, val shiny: Boolean = false)

class PokemonEntity(val pokemon: Pokemon) : class_1297()
