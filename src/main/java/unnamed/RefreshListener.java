package unnamed;

/** view.PullRefreshView's listener: a pull past the header refreshes, the list's end loads more. */
public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
