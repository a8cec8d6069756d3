/*
 * Compound search bar that inflates its own layout into itself and fills an icon and a title from
 * the searchIcon and searchTitle XML attributes.
 */
package com.zalnerex.yujunjun

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

class SearchViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_layout, this)
        // 查找目标View
        val ivIcon = findViewById<AppCompatImageView>(R.id.iv_icon)
        val tvTitle = findViewById<AppCompatTextView>(R.id.tv_title)

        // When built in code, attrs is null, so the title and icon keep what the inflated layout
        // defines.
        if (attrs != null) {
            val typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.SearchViewLayout)
            tvTitle.text = typedArray.getString(R.styleable.SearchViewLayout_searchTitle)
            // A missing searchIcon attribute falls back to resource id 0.
            ivIcon.setImageResource(typedArray.getResourceId(R.styleable.SearchViewLayout_searchIcon, 0))
            // Recycling must come after both reads, since the TypedArray is handed back once
            // recycled.
            typedArray.recycle()
        }
    }
}
