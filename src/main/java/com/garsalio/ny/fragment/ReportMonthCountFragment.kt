/*
 * Narrows the inherited chart screen to one calendar month by overriding range() on sdf-formatted
 * dates.
 */
package com.garsalio.ny.fragment

import java.util.Calendar

/** The month's chart: the day fragment's screen over the first..last day of the picked day's month. */
class ReportMonthCountFragment : ReportDayCountFragment() {

    override fun range(date: String): Pair<String, String> {
        val c = Calendar.getInstance()
        c.time = sdf.parse(date)
        c.set(Calendar.DAY_OF_MONTH, 1)
        val first = sdf.format(c.time)
        // getActualMaximum gives the month's real length, so a February day in a leap year ends on
        // the 29th.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
        return first to sdf.format(c.time)
    }
}
