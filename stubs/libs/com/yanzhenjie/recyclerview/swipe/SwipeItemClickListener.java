/* Stand-in for yanzhenjie SwipeRecyclerView 1.x (not served): a tap on a row. */
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
