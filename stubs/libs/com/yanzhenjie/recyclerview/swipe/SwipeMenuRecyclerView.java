/* Stand-in for yanzhenjie SwipeRecyclerView 1.x (not served): a RecyclerView that reports row taps and reaching the end; no swipe menus. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeItemClickListener itemClickListener;
    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // Rows already attached when the listener is set get no click handler here.
                if (itemClickListener != null) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getChildAdapterPosition(v);
                            if (itemClickListener != null && position != NO_POSITION) {
                                itemClickListener.onItemClick(v, position);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // No loading state is kept, so each scroll that ends at the bottom calls
                // onLoadMore again; the library waits for loadMoreFinish first.
                if (loadMoreEnabled && loadMoreListener != null && dy > 0 && !canScrollVertically(1)) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Turns on the end-of-list callback (the real one also adds a footer view). */
    public void useDefaultLoadMore() {
        loadMoreEnabled = true;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
