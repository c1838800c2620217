/*
 * Shows one to four poster images by inflating a layout chosen by image count into this
 * LinearLayout, then loading each URL into its ImageView in list order. refreshImages picks the
 * layout from the list size. Each show method first removes all children, so repeated refreshes
 * replace the old layout instead of stacking on it. An empty list or one with more than four URLs
 * matches no branch, so the current images stay.
 */
package com.brarato.modules.house.share.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.brarato.app.ext.loadUrl
import com.brarato.fangzhuzhu.R

class PosterImagesView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun refreshImages(imageUrls: List<String>) {
        when (imageUrls.size) {
            1 -> showOneImage(imageUrls.first())
            2 -> showTwoImage(imageUrls)
            3 -> showThreeImage(imageUrls)
            4 -> showFourImage(imageUrls)
        }
    }

    private fun showOneImage(imageUrl: String) {
        removeAllViews()
        val rootView = LayoutInflater.from(context)
            .inflate(com.brarato.R.layout.poster_image_one, this, true)
        val firstImg: ImageView = rootView.findViewById(R.id.img_house)
        firstImg.loadUrl(imageUrl)
    }

    private fun showTwoImage(imageUrls: List<String>) {
        removeAllViews()
        val rootView = LayoutInflater.from(context)
            .inflate(com.brarato.R.layout.poster_image_two, this, true)
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_one).loadUrl(imageUrls[0])
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_two).loadUrl(imageUrls[1])
    }

    private fun showThreeImage(imageUrls: List<String>) {
        removeAllViews()
        val rootView = LayoutInflater.from(context)
            .inflate(com.brarato.R.layout.poster_image_three, this, true)
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_one).loadUrl(imageUrls[0])
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_two).loadUrl(imageUrls[1])
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_three).loadUrl(imageUrls[2])
    }

    private fun showFourImage(imageUrls: List<String>) {
        removeAllViews()
        val rootView = LayoutInflater.from(context)
            .inflate(com.brarato.R.layout.poster_image_four, this, true)
        // The URL at index i goes to the (i+1)-th ImageView, from img_house_one to img_house_four.
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_one).loadUrl(imageUrls[0])
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_two).loadUrl(imageUrls[1])
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_three).loadUrl(imageUrls[2])
        rootView.findViewById<ImageView>(com.brarato.R.id.img_house_four).loadUrl(imageUrls[3])
    }
}
