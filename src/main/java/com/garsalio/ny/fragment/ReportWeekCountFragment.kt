/*
 * Narrows the inherited chart screen to one Monday-to-Sunday week by overriding range().
 */
package com.garsalio.ny.fragment

import java.util.Calendar

/** The week's chart: the day fragment's screen over Monday..Sunday of the picked day's week. */
class ReportWeekCountFragment : ReportDayCountFragment() {

    override fun range(date: String): Pair<String, String> {
        val c = Calendar.getInstance()
        c.time = sdf.parse(date)
        // Back to Monday, the same rule as WeekUtils.getFirstDay() for today.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7))
        val monday = sdf.format(c.time)
        // Sunday (DAY_OF_WEEK 1) steps back (1+5)%7 = 6 days. Adding 6 reaches Sunday, and
        // Calendar rolls over month and year ends.
        c.add(Calendar.DAY_OF_MONTH, 6)
        return monday to sdf.format(c.time)
    }
}
