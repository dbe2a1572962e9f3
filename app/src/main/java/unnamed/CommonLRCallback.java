package unnamed;

/** Buttons of the two-button dialog (CommonLRFragment): left confirms, right cancels. */
public interface CommonLRCallback {
    void onConfirm();

    void onCancel();
}
