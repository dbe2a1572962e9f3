package unnamed;

/** What a screen offers to show state: messages, loading, refresh. */
public interface BaseView {
    void showToast(String message);

    void showHint(String message);

    void showFailure(String message);

    void showNetworkError();

    void refreshView();

    void showLoading();

    void hideLoading();
}
