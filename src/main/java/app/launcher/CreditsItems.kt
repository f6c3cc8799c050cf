package app.launcher

import android.graphics.drawable.ColorDrawable
import android.view.View

/**
 * A header of the credits page, such as "About the creator".
 */
class SectionHeaderItem(host: ActionHost, private val titleRes: Int) : ActionTarget(host, 14) {
    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        (holder as HomeItemAdapter.TitleHolder).titleView.setText(titleRes)
    }
}

/**
 * The line above a person or a group of people of the credits page: its model's icon and label,
 * which are also the row's section in the fast scrollbar.
 */
class CreditsTitleItem(host: ActionHost, private val model: ActionModel) : ActionTarget(host, 13) {
    override fun getSortKey(): DiffGroup = model

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        val title = (holder as HomeItemAdapter.TitleHolder).titleView
        title.text = model.label
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(model.drawable, null, null, null)
    }
}

/**
 * A person of the credits page: the name and its detail in the person's colour ([colorRes] when
 * set, else [color]), beside an icon of that colour in the launcher's icon shape. A tap opens the
 * person's link when there is one.
 */
class CreditsPersonItem(
    host: ActionHost,
    private val loader: IconLoader,
    val name: String,
    private val colorRes: Int,
    private val color: Int,
    private val link: String?,
    private val detail: String?
) : ActionTarget(host, 16) {
    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        val row = holder as LauncherView
        val textColor = if (colorRes != 0) context.getColor(colorRes) else color
        row.titleView.text = if (detail == null) name else "$name  $detail"
        row.titleView.setTextColor(textColor)
        row.setIcon(loader.load(ColorDrawable(textColor), null))
    }

    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        if (link != null) {
            UrlOpener.openUrl(context, link)
        }
    }
}
