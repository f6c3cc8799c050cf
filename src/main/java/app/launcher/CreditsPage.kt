/*
 * Builds the credits page's item list on the IO dispatcher from three remote-config string lists
 * plus fixed creator, contributor and closing entries, then shows it. Each person row takes its
 * color from nextGradientColor, which reads the shared gradientIndex and totalItems, so startLoad
 * resets both before creating any rows. After loading, the children are refreshed and pushed to
 * the container only while the page is active.
 */
package app.launcher

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreditsPage(host: ActionHost) : LauncherItem(host, PageId.CREDITS) {
    private val remoteConfig = launcher.remoteConfig
    private val icon = launcher.context.getDrawable(R.drawable.ic_credits)
    private val iconLoader = launcher.factory.createIconPackLoader()
    private val startColor = ContextCompat.getColor(launcher.context, R.color.launcherColorAccent)
    private val endColor = ContextCompat.getColor(launcher.context, R.color.launcherColorFastScrollText)

    /**
     * Blends from startColor to endColor by position; with totalItems 5, successive calls give 0,
     * 0.25, 0.5, 0.75 and 1, so the last counted row gets endColor exactly.
     */
    private fun nextGradientColor(): Int {
        val pos = gradientIndex.toFloat() / (totalItems - 1)
        gradientIndex++
        return ColorUtils.blendARGB(startColor, endColor, pos)
    }

    private var gradientIndex = 0
    private var totalItems = 0

    /**
     * Adds a title and one row per entry, or nothing at all when the list is empty. Only the first
     * ';' splits an entry, so "a;b;c" gives name "a" and detail "b;c".
     */
    private fun addSection(list: ArrayList<ActionTarget>, titleRes: Int, items: List<String>) {
        if (items.isEmpty()) {
            return
        }
        list.add(CreditsTitleItem(launcher, ActionModel(icon, launcher.context.getString(titleRes))))
        items.forEach {
            // Each entry is "name;detail", the detail part being optional
            val separator = it.indexOf(';')
            val entry = if (separator == -1) Pair(it, null) else Pair(it.substring(0, separator), it.substring(separator + 1))

            list.add(CreditsPersonItem(launcher, iconLoader, entry.first, 0, nextGradientColor(), null, entry.second))
        }
    }

    override fun startLoad() {
        super.startLoad()

        future!!.launch {
            children = withContext(Dispatchers.IO) {
                val list = ArrayList<ActionTarget>()
                // A missing key yields an empty list, so addSection skips that section.
                val communityNames = remoteConfig.getStringList("credits_community_members") ?: emptyList()
                val translatorNames = remoteConfig.getStringList("credits_translators") ?: emptyList()
                // One local entry is always appended, so this section is never empty and
                // totalItems is at least 3.
                val specialThanksNames = (remoteConfig.getStringList("credits_special_thanks") ?: emptyList()) +
                    "${launcher.context.getString(R.string.credits_special_thanks_entry)};\u2728"

                gradientIndex = 0
                // The 2 counts the creator and contributor rows; the closing row passes 0 as its
                // gradient color and is not counted.
                totalItems = 2 + communityNames.size + translatorNames.size + specialThanksNames.size

                list.add(FixedHeightItem(launcher, launcher.dimens.itemHeight))

                val creator = ActionModel(icon, launcher.context.getString(R.string.about_the_creator_desc))
                list.add(SectionHeaderItem(launcher, R.string.about_the_creator))
                list.add(CreditsTitleItem(launcher, creator))
                list.add(CreditsPersonItem(launcher, iconLoader, launcher.context.getString(R.string.about_the_creator_name), 0, nextGradientColor(), null, "\uD83C\uDD71\uFE0F"))

                val contributor = ActionModel(icon, launcher.context.getString(R.string.contributing_developers_desc1))
                list.add(CreditsTitleItem(launcher, contributor))
                list.add(CreditsPersonItem(launcher, iconLoader, launcher.context.getString(R.string.contributing_developers_name1), 0, nextGradientColor(), null, "\uD83D\uDC68\u200D\uD83D\uDCBB"))

                addSection(list, R.string.credits_community_members, communityNames)
                addSection(list, R.string.credits_translators, translatorNames)
                addSection(list, R.string.credits_special_thanks, specialThanksNames)

                // A title with a blank label separates the sections from the closing credit.
                list.add(CreditsTitleItem(launcher, ActionModel(icon, " ")))
                list.add(CreditsPersonItem(launcher, iconLoader, launcher.context.getString(R.string.credit_forkedFrom), R.color.launcherColorTextSecondary, 0, launcher.context.getString(R.string.credit_forkedFrom_link), null))

                return@withContext list
            }
            // Runs after the IO block returns, on the future's own dispatcher.
            refreshChildren()
            if (isOnActivePage()) {
                container.setItems(children, false)
                launcher.navigator.onItemLoaded(this@CreditsPage)
            }
        }
    }

    companion object
}
