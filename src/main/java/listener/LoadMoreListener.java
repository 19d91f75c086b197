/*
 * Takes no arguments; implementers track which page to fetch next.
 */
package listener;

/**
 * Asked by a paged list when its last row comes into view, so the screen loads the next page.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
