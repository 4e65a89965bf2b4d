/*
 * Builds the Mod Menu config screen with Cloth Config, editing the settings object that AutoConfig
 * holds. Each time the screen opens, the factory gets the holder, reads the current values into
 * the widgets, and sorts them into three categories. Most entries write back through save
 * consumers, and the builder's saving runnable then persists the held config. The two list entries
 * save the holder through their own callbacks instead.
 */
package branonia.modid

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi
import me.shedaniel.autoconfig.AutoConfig
import me.shedaniel.clothconfig2.api.ConfigBuilder
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class BranoniaModMenu : ModMenuApi {

	/**
	 * The lambda runs each time Mod Menu opens the screen, with parent as the screen to return to.
	 * The holder and config are read inside it, so every opening shows the values currently held.
	 */
	override fun getModConfigScreenFactory(): ConfigScreenFactory<class_437> {
		return ConfigScreenFactory { parent ->
			val configHolder = AutoConfig.getConfigHolder(BranoniaConfig::class.java)
			// Every save consumer below assigns into this object, so its fields change only when
			// the user saves.
			val config = configHolder.config

			// configHolder.save() here writes out whatever the save consumers have assigned into
			// config.
			val builder = ConfigBuilder.create()
				.setParentScreen(parent)
				.setTitle(class_2561.method_30163("Branonia Config"))
				.setSavingRunnable { configHolder.save() }

			val entryBuilder = builder.entryBuilder()

			// Categories become tabs in the order they are created; the text passed in is both the
			// tab title and the lookup key.
			val generalCategory = builder.getOrCreateCategory(class_2561.method_30163("General Settings"))
			val includedListCategory = builder.getOrCreateCategory(class_2561.method_30163("Include List"))
			val excludeListCategory = builder.getOrCreateCategory(class_2561.method_30163("Exclude List"))

			// Slider range is 0 to 200 percent, so 100 (the default) is unchanged volume and 200
			// doubles it.
			generalCategory.addEntry(
				entryBuilder.startIntSlider(
					class_2561.method_30163("Volume"), config.volumePercent, 0, 200
				)
					.setDefaultValue { 100 }
					.setTooltip(class_2561.method_30163("Adjust sound volume percentage"))
					.setSaveConsumer { config.volumePercent = it }
					.build()
			)

			// Legendary toggle
			generalCategory.addEntry(
				entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Legendary"), config.enableLegendary)
					.setDefaultValue { true }
					.setTooltip(class_2561.method_30163("Toggle notifications for Legendary Pokémon"))
					.setSaveConsumer { config.enableLegendary = it }
					.build()
			)

			// Mythic toggle
			generalCategory.addEntry(
				entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Mythical"), config.enableMythic)
					.setDefaultValue { true }
					.setTooltip(class_2561.method_30163("Toggle notifications for Mythical Pokémon"))
					.setSaveConsumer { config.enableMythic = it }
					.build()
			)

			// Ultra beast
			generalCategory.addEntry(
				entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Ultra Beast"), config.enableUltraBeast)
					.setDefaultValue { true }
					.setTooltip(class_2561.method_30163("Toggle notifications for Ultra Beasts"))
					.setSaveConsumer { config.enableUltraBeast = it }
					.build()
			)

			// Paradox
			generalCategory.addEntry(
				entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Paradox"), config.enableParadox)
					.setDefaultValue { true }
					.setTooltip(class_2561.method_30163("Toggle notifications for Paradox Pokémon"))
					.setSaveConsumer { config.enableParadox = it }
					.build()
			)

			// Shiny toggle
			generalCategory.addEntry(
				entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Shiny"), config.enableShiny)
					.setDefaultValue { true }
					.setTooltip(class_2561.method_30163("Toggle notifications for Shiny Pokémon"))
					.setSaveConsumer { config.enableShiny = it }
					.build()
			)

			// This toggles the chat message shown when mute is turned on or off
			generalCategory.addEntry(
				entryBuilder.startBooleanToggle(class_2561.method_30163("Mute Toggle Chat Notification"), config.showMuteText)
					.setDefaultValue { true }
					.setTooltip(class_2561.method_30163("Displays a message in chat when mute is turned on or off"))
					.setSaveConsumer { config.showMuteText = it }
					.build()
			)

			// this toggles the on-screen mute icon
			generalCategory.addEntry(
				entryBuilder.startBooleanToggle(class_2561.method_30163("Mute Icon Notification"), config.showMuteIcon)
					.setDefaultValue { false }
					.setTooltip(class_2561.method_30163("Displays an icon on screen if you are muted"))
					.setSaveConsumer { config.showMuteIcon = it }
					.build()
			)

			// Only the formatting entries for which method_543 returns true are offered in the
			// dropdown below.
			val colors = class_124.entries.filter { it.method_543() }
			// Built directly, not through entryBuilder. The label lambda turns an enum name such
			// as DARK_RED into "dark red" by lowercasing it and replacing underscores with spaces.
			generalCategory.addEntry(
				DropdownMenuEntryNoSearch(class_2561.method_43470("Text Notification Color").method_27692(class_124.field_1080),
				 config.messageColor, colors, { option ->
				        class_2561.method_43470(option.name.lowercase().replace('_', ' ')).method_27694 { it.method_10977(class_124.field_1068) }
				    },
				    {},
				).setSaveConsumer { config.messageColor = it }
			)

			// Inside "Included List"
			includedListCategory.addEntry(
				entryBuilder.startTextDescription(
					class_2561.method_30163("Add Pokémon down below to receive notifications from them. Click again to remove them and you can scroll too!"))
					.build()
			)

			// The callback saves the holder when the search entry calls it, without waiting for
			// the screen's save; this list draws on pokemonList.
			includedListCategory.addEntry(
				createSearchEntry("Press here to type", pokemonList, config.includeList) {
					configHolder.save()
				}
			)

			excludeListCategory.addEntry(
				entryBuilder.startTextDescription(
					class_2561.method_30163("Add Pokémon down below to filter them from sending notifications, click again to undo and you can scroll too!"))
					.build()
			)

			// Same pattern as the include list, but it offers fullpokemonList and edits
			// excludeList.
			excludeListCategory.addEntry(
				createSearchEntry("Press here to type", fullpokemonList, config.excludeList) {
					configHolder.save()
				}
			)

			// Returns the finished screen to Mod Menu.
			builder.build()
		}
	}
}
