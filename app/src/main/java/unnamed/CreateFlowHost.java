package unnamed;

/** A screen that can show the create-flow dialog. */
public interface CreateFlowHost {
    void showCreateDialog();
}
