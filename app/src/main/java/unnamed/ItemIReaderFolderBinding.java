package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout item_i_reader_folder (no bound views or variables: it holds the root). */
public class ItemIReaderFolderBinding extends ViewDataBinding {
    public ItemIReaderFolderBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
