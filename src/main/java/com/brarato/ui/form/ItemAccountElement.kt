/*
 * Shows an account card with an avatar, a name and four icon-labelled entries, where the company
 * entry can be highlighted. Callers may set the name, avatar URL and highlight before or after the
 * view is bound. Each public setter stores its value and applies it at once only if the matching
 * lateinit view already exists. convert then reapplies every stored value on each bind. Instances
 * come only from the companion factories, with or without a tag.
 */
package com.brarato.ui.form

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.brarato.form.Constant
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsDrawable
import com.brarato.R
import com.brarato.app.ext.loadUrl
import com.brarato.form.model.Element
import com.brarato.utils.fonts.CustomFont

import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip

class ItemAccountElement private constructor(tag: String?) : Element<String>(tag, Constant.FORM_ITEM_ACCOUNT) {
    private var mIsCompanyLight: Boolean = false
    /**
     * These drawables are lazy, so each is built from context on first use (in initIcons or
     * setLightCompany) and then reused across binds. setBounds is needed because
     * setCompoundDrawables draws with the drawable's own bounds, unlike the WithIntrinsicBounds
     * variant.
     */
    private val drawableCompany: Drawable by lazy {
        IconicsDrawable(context)
                .icon(CustomFont.Icon.fon_company)
                .color(ContextCompat.getColor(context, R.color.MineShallowGrayColor))
                .sizeDp(20)
                .respectFontBounds(true)
                .apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
    }
    /**
     * This is the same icon as drawableCompany but tinted with themeColor. It is used only when
     * the highlight flag is true.
     */
    private val drawableCompanyLight: Drawable by lazy {
        IconicsDrawable(context)
                .icon(CustomFont.Icon.fon_company)
                .color(ContextCompat.getColor(context, R.color.themeColor))
                .sizeDp(20)
                .respectFontBounds(true)
                .apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
    }
    private val drawableHouse: Drawable by lazy {
        IconicsDrawable(context)
                .icon(CustomFont.Icon.fon_uniE68E)
                .color(ContextCompat.getColor(context, R.color.MineShallowGrayColor))
                .sizeDp(20)
                .respectFontBounds(true)
                .apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
    }
    private val drawableRoom: Drawable by lazy {
        IconicsDrawable(context)
                .icon(CustomFont.Icon.fon_gifts)
                .color(ContextCompat.getColor(context, R.color.MineShallowGrayColor))
                .sizeDp(20)
                .respectFontBounds(true)
                .apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
    }
    private val drawableGood: Drawable by lazy {
        IconicsDrawable(context)
                .icon(CustomFont.Icon.fon_uniE68F)
                .color(ContextCompat.getColor(context, R.color.MineShallowGrayColor))
                .sizeDp(20)
                .respectFontBounds(true)
                .apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
    }
    /**
     * These views are assigned on each convert. The public setters check isInitialized so that
     * calls made before the first bind do not throw UninitializedPropertyAccessException.
     */
    private lateinit var imgAvatar: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var tvCompany: TextView
    private lateinit var tvHouse: TextView
    private lateinit var tvRoom: TextView
    private lateinit var tvGood: TextView

    /**
     * Pending values are kept here so they are reapplied on every rebind. A null value leaves the
     * view as it is.
     */
    private var mName: String? = null
    private var mAvatarUrl: String? = null


    init {
        layoutId = R.layout.form_item_account_element
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        tvCompany = helper.getView(R.id.tv_company)
        tvHouse = helper.getView(R.id.tv_house)
        tvRoom = helper.getView(R.id.tv_room)
        tvGood = helper.getView(R.id.tv_good)
        // The name and avatar ids come from the com.brarato.fangzhuzhu R class rather than
        // com.brarato.R.
        tvName = helper.getView(com.brarato.fangzhuzhu.R.id.tv_name)
        imgAvatar = helper.getView(com.brarato.fangzhuzhu.R.id.avatar)

        // initIcons must run before setLightCompany. initIcons resets the company icon to the grey
        // version, which the highlight then replaces.
        initIcons()
        setLightCompany()
        setAvatar()
        setName()
    }

    private fun initIcons() {
        tvCompany.compoundDrawablePadding = tvCompany.dip(8)
        tvCompany.setCompoundDrawables(null, drawableCompany, null, null)

        tvHouse.compoundDrawablePadding = tvHouse.dip(8)
        tvHouse.setCompoundDrawables(null, drawableHouse, null, null)

        tvRoom.compoundDrawablePadding = tvRoom.dip(8)
        tvRoom.setCompoundDrawables(null, drawableRoom, null, null)

        tvGood.compoundDrawablePadding = tvGood.dip(8)
        tvGood.setCompoundDrawables(null, drawableGood, null, null)
    }

    fun setLightCompany(isCompanyLight: Boolean) {
        mIsCompanyLight = isCompanyLight
        if (::tvCompany.isInitialized) setLightCompany()
    }

    private fun setLightCompany() {
        // Only the true case changes the view. With false this method does nothing, and the text
        // color is left as it was.
        if (mIsCompanyLight) {
            tvCompany.compoundDrawablePadding = tvCompany.dip(8)
            tvCompany.setTextColor(ContextCompat.getColor(tvCompany.context, R.color.themeColor))
            tvCompany.setCompoundDrawables(null, drawableCompanyLight, null, null)
        }
    }

    fun setAvatar(url: String?) {
        mAvatarUrl = url
        if (::imgAvatar.isInitialized) setAvatar()
    }

    private fun setAvatar() {
        // A null URL skips loading entirely, and the image view is left unchanged.
        mAvatarUrl?.also {
            imgAvatar.loadUrl(it)
        }
    }

    fun setName(name: String?) {
        mName = name
        if (::tvName.isInitialized) setName()
    }

    private fun setName() {
        mName?.also {
            tvName.text = it
        }
    }

    companion object {

        /**
         * The tag is passed through to Element. The no-argument overload passes null instead.
         */
        fun createInstance(tag: String): ItemAccountElement {
            return ItemAccountElement(tag)
        }

        fun createInstance(): ItemAccountElement {
            return ItemAccountElement(null)
        }
    }
}
