/*
 * Shows a two-series bar chart for one user id and one chosen period: per-nickname report counts
 * and photo-and-video totals fetched from the server. initView builds the date wheel dialog and
 * initClick opens it from the date label. initData loads today's date on start, and confirming the
 * dialog loads the picked date. Each load goes through getReportCount. It turns the date into a
 * period with the overridable range, clears the chart, requests the counts off the main thread
 * and, on success, rebuilds the labels, legend and both data sets before drawing.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.util.Log

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.dialog.RxDialogWheelYearMonthDay
import com.garsalio.ny.entity.UserReportCount
import com.garsalio.ny.view.MyAxisValueFormatter
import com.garsalio.ny.view.MyOnlyValueFormatter
import com.garsalio.ny.view.XAxisValueFormatter
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_report_day_count.*

import org.json.JSONObject

open class ReportDayCountFragment : BaseFragment() {

    /**
     * Set in initView. Because it is lateinit, reading it before then throws, so the date label's
     * click listener depends on initView having run first.
     */
    lateinit var mRxDialogWheelYearMonthDay: RxDialogWheelYearMonthDay

    /**
     * Formats only today's date in initData, in the same yyyy-MM-dd form that range works with.
     */
    @SuppressLint("SimpleDateFormat")
    val sdf = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Each item parsed by getReportCount is appended here in response order, across every request.
     */
    var countList = ArrayList<UserReportCount>()

    override fun initLayout(): Int = R.layout.fragment_report_day_count

    /**
     * Left empty: the first load starts from initData instead.
     */
    override fun lazyLoad() {

    }

    override fun initData() {
        // Today's date becomes both the shown label and a one-day request, or a longer period once
        // a subclass widens range.
        val now = sdf.format(Date())
        tv_date.text = now

        getReportCount(ProjectData.getInstance().userInfo.id, now)

        Log.e("TAG", "ssssssssssss")
    }

    override fun initClick() {

        tv_date.setOnClickListener {
            mRxDialogWheelYearMonthDay.show()
        }

    }

    override fun initView() {
        initWheelYearMonthDayDialog()
    }

    private fun initWheelYearMonthDayDialog() {
        // Built once with the fragment's context and reused for every pick.
        mRxDialogWheelYearMonthDay = RxDialogWheelYearMonthDay(context)
        mRxDialogWheelYearMonthDay.sureView.setOnClickListener {
            // Joins the wheel's year, month and day with dashes. That string is passed as the
            // period's date to range and the request.
            val date = "${mRxDialogWheelYearMonthDay.selectorYear}-" +
                    "${mRxDialogWheelYearMonthDay.selectorMonth}-" +
                    "${mRxDialogWheelYearMonthDay.selectorDay}"
            tv_date.text = date
            getReportCount(ProjectData.getInstance().userInfo.id, date)
            // The request is already under way when the dialog closes, so the chart refills behind
            // it.
            mRxDialogWheelYearMonthDay.cancel()
        }
        mRxDialogWheelYearMonthDay.cancleView.setOnClickListener { mRxDialogWheelYearMonthDay.cancel() }
    }

    /** The period ("yyyy-MM-dd" first and last day) that [date] picks: here that one day. */
    open fun range(date: String) = date to date

    /**
     * The request covers range(date), which is also shown: one day here, a week or a month in the
     * subclasses.
     */
    fun getReportCount(uid: Int, date: String) {
        // The server gets three parameters: uid, startDate and endDate.
        val params = hashMapOf<String, Any>()
        params["uid"] = uid
        val (start, end) = range(date)
        params["startDate"] = start
        params["endDate"] = end
        // A single day shows as one date. A period shows both ends joined by " ~ ".
        tv_date.text = if (start == end) start else "$start ~ $end"
        // Emptied until this period's counts are drawn, so no bars of another period stay under it.
        mChart.data = null
        mChart.invalidate()

        // Runs the GET on an io thread and delivers the body on the main thread, which both
        // consumers need because they touch the chart and log.
        RxRestClient
                .create()
                .url("report/getReportCountBetween")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            // A malformed body or a missing key throws here. RxJava routes that to
                            // the error consumer below, so the chart stays empty.
                            val jsonObj = JSONObject(it)
                            // Only code 1000 is treated as success. Any other code logs the whole
                            // response and leaves the chart empty.
                            if (jsonObj.getInt("code") == 1000) {
                                // Three lists filled in step, so index i in each belongs to the
                                // i-th result element.
                                val xAxisValue = arrayListOf<String>()
                                val yAxisCountValue = arrayListOf<BarEntry>()
                                val yAxisSumValue = arrayListOf<BarEntry>()
                                val resultJsonArr = jsonObj.getJSONArray("result")

                                Log.e("TAG", "获取日统计结果成功:$resultJsonArr")
                                // An empty result leaves the chart empty.
                                if (resultJsonArr.length() > 0) {
                                    (0 until resultJsonArr.length()).forEach {
                                        // Each element is read as a string and parsed into a
                                        // UserReportCount. A parse failure throws and goes to the
                                        // error consumer.
                                        val resJson = resultJsonArr.getString(it)
                                        val item = gson.fromJson(resJson.toString(), UserReportCount::class.java)
                                        val nickName = item.nickName
                                        xAxisValue.add(nickName)

                                        // Pairs sit side by side: with barWidth 0.3, the sum bar
                                        // at x = i spans i−0.15 to i+0.15, and the count bar at
                                        // i+0.35 spans i+0.2 to i+0.5. For i = 2 that is 1.85–2.15
                                        // and 2.2–2.5. Adding 0.1 keeps a zero count as a small
                                        // visible bar.
                                        yAxisCountValue.add(BarEntry(it + 0.35f, item.count + 0.1f, item))
                                        yAxisSumValue.add(BarEntry(it.toFloat(), item.sum + 0.1f, item))

                                        countList.add(item)
                                        Log.e("TAG", "获取日统计结果成功:${item.count}")
                                    }

                                    //设置x轴的显示格式
                                    initBarChart(xAxisValue.toTypedArray())

                                    //设置x轴的数据
                                    setBarChartData(yAxisCountValue, yAxisSumValue)

                                    //最大X轴设置;显示在图表上的最大数量
                                    mChart.setVisibleXRangeMaximum(10f)
                                    //数据更新
                                    mChart.notifyDataSetChanged()
                                    //刷新chart
                                    mChart.invalidate()
                                    //将chart移动到最后
                                    mChart.moveViewTo(resultJsonArr.length().toFloat(), 0f, YAxis.AxisDependency.LEFT)
                                }
                            } else {
                                // Any code other than 1000 logs the raw body and draws nothing.
                                Log.e("TAG", "获取日统计结果失败:$it")
                            }
                        },
                        Consumer {
                            // Network and parse errors only print their trace, and the chart stays
                            // cleared.
                            it?.printStackTrace()
                        }
                )
    }

    /**
     * 横向条形图初始化设置
     */
    private fun initBarChart(datas: Array<String>) {
        /**隐藏分割阴影**/
        mChart.setDrawBarShadow(false)
        /**绘制值文本**/
        mChart.setDrawValueAboveBar(true)
        /**描述**/
        mChart.description.isEnabled = false
        /**是否可以触摸**/
        mChart.setTouchEnabled(true)
        /**设置//启用/禁用缩放图表上的两个轴**/
        mChart.setScaleEnabled(false)
        /**设置最大可见度**/
        mChart.setMaxVisibleValueCount(60)
        /**手指捏双轴缩放**/
        mChart.setPinchZoom(false)
        // Runs on every successful load, so these settings are reapplied each time, not only once.
        mChart.setDrawGridBackground(false)

        /**X轴**/
        val xAxisFormatter = XAxisValueFormatter(datas)
        // Labels arrive in result order, the same order as the bars' x positions.
        val xAxis = mChart.xAxis
        /**是否绘制X轴网格线**/
        xAxis.setDrawGridLines(false)
        /**设置X轴的位置**/
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(false)
        /**设置X轴间距 1最小**/
        xAxis.granularity = 1f
        /**设置X轴显示数量**/
        xAxis.labelCount = 10
        // Ten labels at granularity 1 match the ten-unit visible window set after loading.
        xAxis.textSize = 14f
        /**格式化**/
        xAxis.valueFormatter = xAxisFormatter

        /**Y轴**/
        /**格式化**/
        val custom = MyAxisValueFormatter()
        // The right axis gets a formatter but is then disabled. Both y axes stay hidden, and the
        // bars show their own values instead.
        val axisRight = mChart.axisRight
        axisRight.setDrawGridLines(false)
        axisRight.axisMinimum = 0f
        axisRight.valueFormatter = custom
        axisRight.isEnabled = false

        val axisLeft = mChart.axisLeft
        // Fixing the minimum at 0 starts every bar from zero, so the 0.1 floor on counts draws as
        // a short bar.
        axisLeft.axisMinimum = 0f
        axisLeft.isEnabled = false

        /**图例**/
        val legend = mChart.legend
        /**设置显示类型**/
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        // The legend sits top right, outside the plot, with one square entry per data set.
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.form = Legend.LegendForm.SQUARE
        legend.formSize = 9f
        legend.textSize = 11f
        legend.xEntrySpace = 4f
    }

    /**
     * 设置数据:传入日报数量和照片视频数量的条目集合
     */
    @SuppressLint("ResourceAsColor")
    private fun setBarChartData(countEntryList: List<BarEntry>, sumEntryList: List<BarEntry>) {
        // Count bars are green. context!! requires the fragment to still be attached when the
        // response arrives.
        val countDateSet: BarDataSet
        countDateSet = BarDataSet(countEntryList, "日报总数量")
        //是否在柱状图上面显示数值
        countDateSet.setDrawValues(true)
        //把Y轴的数值转化为int
        countDateSet.valueFormatter = MyOnlyValueFormatter()
        //传入一个int数组，来设置每一个bar的颜色
        countDateSet.setColors(intArrayOf(ContextCompat.getColor(context!!, R.color.text_color_green)))
        countDateSet.isHighlightEnabled = false

        // Sum bars are orange and get the same value display as the count set.
        val sumDataSet: BarDataSet
        sumDataSet = BarDataSet(sumEntryList, "照片和视频总数量")
        //是否在柱状图上面显示数值
        sumDataSet.setDrawValues(true)
        //把Y轴的数值转化为int
        sumDataSet.valueFormatter = MyOnlyValueFormatter()
        //传入一个int数组，来设置每一个bar的颜色
        sumDataSet.setColors(intArrayOf(ContextCompat.getColor(context!!, R.color.text_color_orange)))
        sumDataSet.isHighlightEnabled = false

        // The count set comes first and the sum set second in the chart data.
        val allDataSetList = arrayListOf<IBarDataSet>()
        allDataSetList.add(countDateSet)
        allDataSetList.add(sumDataSet)

        val barData = BarData(allDataSetList)
        //设置数值文字大小
        barData.setValueTextSize(12f)
        //设置棒宽,barWidth=0.3,表示30%
        barData.barWidth = 0.3f
        // No grouping call is made. Each bar stands at the x given in its entry, and the 0.35
        // offset keeps the pairs apart.
        mChart.data = barData
    }
}
