/*
 * Shows the images from the images extra in a four-column grid and returns the ones the user
 * picks. Each string becomes an unselected ImageSelectBean, and the adapter receives those beans
 * along with limitSize. onConfirm reads the beans' isSelected and selectedIndex back and returns
 * the picks under imageUrl with RESULT_OK.
 */
package com.brarato.modules.house.share.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import org.jetbrains.anko.bundleOf
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.ViewUtils
import com.brarato.modules.house.share.service.entity.ImageSelectBean
import com.brarato.modules.house.share.ui.adapter.EditShareImageAdapter

class EditImageActivity : BaseActivity() {
    private val images = ArrayList<ImageSelectBean>()
    private lateinit var adapter: EditShareImageAdapter
    /**
     * Defaults to 1 when the caller omits the imageSize extra, and the title shows the range 1 to
     * this value.
     */
    private var limitSize = 1
    override fun buildView(): Int {
        return R.layout.activity_edit_share_image
    }

    override fun viewDidCreated() {
        setToolbar("选择图片")
        limitSize = intent.getIntExtra("imageSize", 1)
        findViewById<TextView>(R.id.txt_title).text = ViewUtils.fromHtml("<font color='#191E23'>请选择</font><font color='#D72D3C'>1-${limitSize}张</font><font color='#191E23'>图片</font>")
        images.addAll(intent.getStringArrayListExtra("images").map { ImageSelectBean(it) })
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            onConfirm()
        }
        initRecyclerView()
    }

    private fun onConfirm() {
        // Sorting by selectedIndex keeps pick order: A with index 2 and B with index 1 return as
        // [B, A].
        val list=adapter.data
                .filter{it.isSelected}
                .sortedBy { it.selectedIndex }
                .map { it.image }
                .toList()
        setResult(Activity.RESULT_OK, Intent().putExtras(bundleOf("imageUrl" to list)))
        finish()
    }

    private fun initRecyclerView() {
        val manager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        adapter = EditShareImageAdapter(context, images, limitSize)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

}
