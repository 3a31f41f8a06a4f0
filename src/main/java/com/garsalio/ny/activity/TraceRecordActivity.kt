/*
 * Reuses the sign-in list screen unchanged except for its title.
 */
package com.garsalio.ny.activity

/**
 * Description：轨迹记录. Shows the person passed as the Serializable extra "userInfo", as SignInListActivity does.
 */
class TraceRecordActivity : SignInListActivity() {
    override val screenTitle = "轨迹记录"
}
