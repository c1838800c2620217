/*
 * Shows wallet income: when created it styles the title bar, sets up a line chart whose X axis
 * labels the last six months ending at the current month, then asks the presenter for data. The
 * WalletView callback showWalletInfo fills the two income text views and turns the list of floats
 * into chart entries numbered 0, 1, 2…, so each position maps to one month label. All chart
 * styling is done before the request, so the axes and formatter are ready when LineData is
 * assigned.
 */
package com.brarato.modules.wallet.ui.activity

import android.support.v4.content.ContextCompat

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.modules.wallet.service.enity.response.WalletInfoZip
import com.brarato.modules.wallet.service.presenter.WalletPresenter
import com.brarato.modules.wallet.service.presenter.view.WalletView
import com.brarato.utils.DateConvertUtils

import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * 钱包
 */
class WalletActivity : BaseMvpActivity<WalletView, WalletPresenter>(), WalletView {
    override fun createPresent(): WalletPresenter = WalletPresenter(this, this, this)

    // The chart is configured before the data request so that results always land on a prepared
    // chart.
    override fun viewDidCreated() {
        initTitleBar()
        initChart()
        getWalletProceeds()
    }

    private fun initTitleBar() {
        title_bar.setNormalColor(this)
        title_bar.setTitle(getString(R.string.title_wallet_income))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .setDividerHeight(0)
    }

    private fun initChart() {
        //获取当前月份（去掉前导0）
        val nowMonth = DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "MM").run {
            // Strips one leading zero, e.g. "03" becomes "3"; months "10" to "12" pass through
            // unchanged.
            if (startsWith("0")) substring(1) else this
        }

        mLineChart.apply {
            val mChart = this

            setDrawGridBackground(false)// 是否显示表格颜色
            setDrawBorders(false)// 图表的边框线
            isDragEnabled = false// 是否可以拖动
            setTouchEnabled(false)
            // X animates over 1500 ms and Y over 2500 ms.
            animateXY(1500, 2500)// 设置动画
            setExtraOffsets(15f, 15f, 15f, 15f)
            // 不显示描述
            description = Description().apply { isEnabled = false }
            // 设置背景色
            setBackgroundColor(ContextCompat.getColor(mChart.context, R.color.white))
            // 设置没有数据时的文字
            setNoDataText("暂无数据")


            xAxis.apply {
                setDrawGridLines(false)// 不显示坐标轴表格线
                // Six labels match the six-month window the formatter produces.
                setLabelCount(6, false)
                position = XAxis.XAxisPosition.BOTTOM// 坐标轴位置，默认位于上方
                axisMinimum = 0f // 最小值0
                // With minimum 0 and step 1, labels sit only on whole indexes, so each one maps to
                // exactly one month.
                granularity = 1f // 相邻最近的数字
                setAxisLineColor(ContextCompat.getColor(context, R.color.white))
                textColor = ContextCompat.getColor(context, R.color.lineCharText)
                textSize = 12f
                // 自定义坐标轴内容
                valueFormatter = IAxisValueFormatter { value, _ ->
                    val month = nowMonth.toInt() - 6 + 1 + value.toInt()
                    // X index 0..5 maps to nowMonth-5 .. nowMonth, and results of 0 or less wrap
                    // by adding 12. Example: nowMonth 3, value 0 gives 3-6+1+0 = -2, then 10, so
                    // the labels read 10月, 11月, 12月, 1月, 2月, 3月.
                    if (month <= 0) (nowMonth.toInt() - 6 + 1 + value.toInt() + 12).toString() + "月" else (nowMonth.toInt() - 6 + 1 + value.toInt()).toString() + "月"
                }
            }


            axisLeft.apply {
                setDrawGridLines(true)// 显示坐标轴表格线
                setLabelCount(3, false)
                axisMinimum = 0f
                gridColor = ContextCompat.getColor(context, R.color.lineGrid) // 表格线使用线的颜色
                setAxisLineColor(ContextCompat.getColor(context, R.color.white))
                textColor = ContextCompat.getColor(context, R.color.lineCharText)
                textSize = 12f
                gridLineWidth = 0.5f
            }

            // The right axis is turned off, so only the left axis shows value labels.
            mLineChart.axisRight.apply {
                setDrawGridLines(false)// 不显示坐标轴表格线
                isEnabled = false // 不显示此坐标轴
                axisMinimum = 0f // 最小值0
            }

            mLineChart.legend.apply {
                // 线的标注使用线条类型
                form = Legend.LegendForm.LINE
                textSize = 12f
                verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                // The legend style is set but the legend itself is hidden.
                isEnabled = false
            }
        }


    }

    private fun getWalletProceeds() {
        // The result arrives later through showWalletInfo.
        mPresent.getInfo()
    }

    /**
     * 展示钱包数据信息
     */
    override fun showWalletInfo(it: WalletInfoZip) {
        // 收益信息填充
        val map = it.walletProceedsInfo
        // Current income and total income come from walletProceedsInfo.
        mOcurrIncome.text = map.ocurr_income.toString()
        mTotalIncome.text = map.total_income.toString()

        // 图表数据填充
        showLineChart(it.list, "曲线图", ContextCompat.getColor(context, R.color.line))
    }

    /**
     * 折线图
     *
     * @param dataList 数据集合
     * @param name 折线名字
     * @param color 折线颜色
     */
    private fun showLineChart(dataList: List<Float>, name: String, color: Int) {
        // The list position, not any date, becomes the X value, so the value at index i gets the
        // formatter's i-th month label.
        val entries = dataList.mapIndexed { index, fl -> Entry(index.toFloat(), fl) }
        val lineDataSet = LineDataSet(entries, name)
        // A null mode falls back to CUBIC_BEZIER inside initLineDataSet.
        initLineDataSet(lineDataSet, color, null)
        mLineChart.data = LineData(lineDataSet)
    }

    /**
     * 设置折线样式
     */
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: LineDataSet.Mode?) {
        lineDataSet.apply {
            setColor(color)
            setCircleColor(ContextCompat.getColor(context, R.color.lineCircle)) // 圆点颜色
            setCircleColorHole(ContextCompat.getColor(context, R.color.lineCircleHold))
            lineWidth = 1f
            circleRadius = 7f
            circleHoleRadius = 4f
            setDrawCircleHole(true)
            valueTextSize = 12f
            setValueTextColors(listOf(ContextCompat.getColor(context, R.color.lineDataColor)))
            setDrawFilled(true)
            fillColor = ContextCompat.getColor(context, R.color.fillColor)
            formLineWidth = 1f
            formSize = 15f
            // A null mode means a smoothed cubic Bezier curve.
            this.mode = mode ?: LineDataSet.Mode.CUBIC_BEZIER
        }
    }

    override fun buildView(): Int = R.layout.activity_wallet
}
