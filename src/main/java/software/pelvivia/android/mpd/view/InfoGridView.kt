/*
 * Builds a two-column info grid row by row: titles go in column 0, values or images in column 1,
 * and section headers and dividers span both. rowCount tracks the next free row itself, and each
 * add method places its views at that row and then advances it. While selectable values are
 * allowed, a settings subscription reapplies the preference to every tagged value view; the
 * subscription is dropped on detach. The align-end and show-dividers XML attributes set text
 * gravity and whether dividers are inserted.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import uiutil.TitleAlignment
import app.ui4.UiUtils

import app.config.AppSettings
import app.config.PrefSubscription

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp

class InfoGridView : GridLayout {
    /**
     * The next free grid row, kept here because setRowCount only stores its argument.
     */
    private var rowCount = 0
    private var selectableValues = false
    /**
     * Non-null only between setAllowSelectableValues(true) and either a false call or detaching.
     */
    private var selectionSubscription: PrefSubscription? = null
    private val settings: AppSettings
    private var alignEnd = false
    private var showDividers = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // The layout editor gets a preference object built from the context instead of the
        // app-wide settings.
        settings = if (isInEditMode) {
            app.config.IntPreference(context)
        } else {
            MpdStandaloneApp.settings
        }
        val arr = context.obtainStyledAttributes(attrs, R.styleable.InfoGridView)
        val cnt = arr.indexCount
        for (i in 0 until cnt) {
            val attr = arr.getIndex(i)
            // Only the align-end and show-dividers attributes are read; the others keep their
            // defaults.
            when (attr) {
                R.styleable.InfoGridView_infoGridAlignEnd -> alignEnd = arr.getBoolean(attr, alignEnd)
                R.styleable.InfoGridView_infoGridShowDividers -> showDividers = arr.getBoolean(attr, showDividers)
            }
        }
        arr.recycle()
    }

    fun addDivider(inflater: LayoutInflater, row: Int) {
        val divider = inflater.inflate(R.layout.divider, this, false)
        // The divider takes a whole row spanning both columns; its height is the display density
        // truncated to whole pixels (2.75 becomes 2), and the one-pixel width is stretched by
        // FILL_HORIZONTAL.
        val dividerLayoutParams = GridLayout.LayoutParams(spec(row, 1), spec(0, 2))
        val screenDensity = resources.displayMetrics.density.toInt()
        dividerLayoutParams.height = screenDensity
        dividerLayoutParams.width = 1
        dividerLayoutParams.setGravity(Gravity.FILL_HORIZONTAL)
        addView(divider, dividerLayoutParams)
    }

    /**
     * The screens clear the grid with removeAllViews and setRowCount(0): that restarts rowCount,
     * and the grid's own count stays open, as each row added sits one past it.
     */
    override fun setRowCount(rowCount: Int) {
        this.rowCount = rowCount
    }

    fun addRow(title: CharSequence, value: CharSequence, clickListener: View.OnClickListener?) {
        val inflater = LayoutInflater.from(getContext())
        // Dividers go only between rows and take a row index of their own: with rowCount 3, the
        // divider sits in row 3, the title and value in row 4, and rowCount ends at 5.
        if (showDividers && rowCount > 0) {
            addDivider(inflater, rowCount++)
        }
        // Flag 112 is 0x70, so bit 0x80 is clear and the title keeps the listener; addImage passes
        // 240 (0xF0) with no listener anyway.
        addTitleRow(this, inflater, title, rowCount, clickListener, 112)
        addValueView(inflater, value, rowCount, clickListener)
        rowCount++
    }

    fun addImage(title: String): View {
        val inflater = LayoutInflater.from(getContext())
        if (showDividers && rowCount > 0) {
            addDivider(inflater, rowCount++)
        }
        addTitleRow(this, inflater, title, rowCount, null, 240)
        val result =
            inflater.inflate(R.layout.info_list_image, this, false)
        // The image sits in column 1, beside its title.
        addView(result, GridLayout.LayoutParams(spec(rowCount, 1), spec(1,
            1)).apply { setGravity(Gravity.FILL_HORIZONTAL) })
        rowCount++
        return result
    }

    fun addRow(title: String, value: CharSequence) {
        addRow(title, value, null)
    }

    fun addRow(nameRes: Int, value: CharSequence, clickListener: View.OnClickListener?) {
        addRow(getContext().getString(nameRes), value, clickListener)
    }

    /**
     * Sections get no divider before them and span both columns.
     */
    fun addSection(title: String, alignment: TitleAlignment) {
        val inflater = LayoutInflater.from(getContext())
        addTextView(
                inflater,
                title,
                rowCount,
                2,
                R.layout.info_grid_section_header,
                null,
                alignment,
                null)
        rowCount++
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sample rows shown only in the layout editor.
        if (isInEditMode) {
            addSection("Header", TitleAlignment.Left)
            addImage("Image 1")
            addRow("Title 1", "Value")
            addRow("Title 2", "Clickable Value", View.OnClickListener { })
        }
    }

    public override fun onDetachedFromWindow() {
        // After detaching, the subscription comes back only if setAllowSelectableValues(true) is
        // called again.
        if (selectionSubscription != null) {
            selectionSubscription!!.unsubscribe()
        }
        selectionSubscription = null
        super.onDetachedFromWindow()
    }

    fun addTextView(
            inflater: LayoutInflater,
            text: CharSequence,
            row: Int,
            columnSpan: Int,
            layoutRes: Int,
            drawable: Drawable?,
            alignment: TitleAlignment,
            clickListener: View.OnClickListener?,
    ) {
        val res = resources
        val layoutParams = GridLayout.LayoutParams(spec(row, 1), spec(0, columnSpan))
        layoutParams.setGravity(Gravity.FILL_HORIZONTAL)
        val textView = inflater.inflate(layoutRes, this, false) as TextView
        // The align-end attribute applies to every text view built here: titles, section headers
        // and the rest.
        textView.gravity = if (alignEnd) Gravity.END else Gravity.START
        textView.text = text
        if (drawable != null) {
            // the drawable is at least as large as the text
            val size = maxOf(Math.round(textView.textSize),
                res.getDimensionPixelSize(R.dimen.info_grid_title_min_drawable_size))
            drawable.setBounds(0, 0, size, size)
            textView.compoundDrawablePadding = res.getDimensionPixelSize(R.dimen.info_grid_title_drawable_padding)
            UiUtils.setCompoundIcon(textView, drawable, alignment)
        }
        if (clickListener != null) {
            textView.setOnClickListener(clickListener)
        }
        addView(textView, layoutParams)
    }

    fun addValueView(inflater: LayoutInflater, value: CharSequence?, row: Int, clickListener: View.OnClickListener?) {
        val valueView = inflater.inflate(
            if (clickListener != null) R.layout.info_list_text_clickable else R.layout.info_list_text,
            this, false) as TextView
        // Selectable only when this grid allows it and the preference is on; a missing preference
        // counts as on.
        val selectable = selectableValues &&
            settings.preferences.getBoolean(settings.keys.selectableValues, true)
        // The tag marks value views, so the subscription callback can find them later; titles and
        // headers have no tag and are skipped.
        valueView.setTag(R.id.view_tag_selectable_text_view, selectable)
        valueView.setTextIsSelectable(selectable)
        valueView.text = value
        if (clickListener != null) {
            valueView.setOnClickListener(clickListener)
        }
        addView(valueView, GridLayout.LayoutParams(spec(row, 1), spec(1, 1)).apply { setGravity(Gravity.FILL_HORIZONTAL) })
    }

    fun setAllowSelectableValues(selectable: Boolean) {
        selectableValues = selectable
        if (selectable && selectionSubscription == null) {
            // Registered once; the callback reruns the same check and updates every tagged value
            // view in place.
            selectionSubscription = settings.createPreference(settings.keys.selectableValues) {
                val enabled = selectableValues &&
                    settings.preferences.getBoolean(settings.keys.selectableValues, true)
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child is TextView && child.getTag(R.id.view_tag_selectable_text_view) != null) {
                        child.setTag(R.id.view_tag_selectable_text_view, enabled)
                        child.setTextIsSelectable(enabled)
                    }
                }
            }
        } else if (!selectable && selectionSubscription != null) {
            selectionSubscription!!.unsubscribe()
            selectionSubscription = null
        }
    }

    companion object {
        private const val defaultValue = 1

        @JvmStatic
        fun addSectionHeader(view: InfoGridView, name: String) {
            view.addSection(name, TitleAlignment.Left)
        }

        // Bit 0x80 of flag leaves the title without the click listener.
        @JvmStatic
        fun addTitleRow(
                view: InfoGridView,
                inflater: LayoutInflater,
                name: CharSequence,
                row: Int,
                clickListener: View.OnClickListener?,
                flag: Int,
        ) {
            // Titles always take one cell in column 0, aligned right.
            view.addTextView(
                    inflater, name, row, defaultValue,
                    R.layout.info_list_title, null, TitleAlignment.Right,
                    if (0 != flag and 0x80) null else clickListener)
        }

        @JvmStatic
        fun addSectionFromResource(view: InfoGridView, nameRes: Int) {
            val name = view.context.getString(nameRes)
            view.addSection(name, TitleAlignment.Left)
        }
    }
}
