package unnamed;

/** Buttons of the withdraw dialog. */
public interface DepositCallback {
    void onConfirm();

    void onSubmit(String name);
}
