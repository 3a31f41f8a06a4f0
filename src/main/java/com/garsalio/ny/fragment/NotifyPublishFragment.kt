/*
 * Overrides only the request url and the adapter factory of NotifyReceivedFragment.
 */
package com.garsalio.ny.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garsalio.ny.adapter.NotifyAdapter
import com.garsalio.ny.entity.Notify

/** "我发出的": the notices the logged-in user published, loaded and shown as NotifyReceivedFragment does. */
class NotifyPublishFragment : NotifyReceivedFragment() {
    override val url = "notify/getPublishList"

    /**
     * Parses the JSON array into Notify objects; asList gives a fixed-size list backed by that
     * array.
     */
    override fun adapter(result: String): BaseQuickAdapter<*, *> =
        NotifyAdapter(activity, gson.fromJson(result, Array<Notify>::class.java).asList())
}
