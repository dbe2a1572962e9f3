package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout item_i_reader_add (no bound views or variables: it holds the root). */
public class ItemIReaderAddBinding extends ViewDataBinding {
    public ItemIReaderAddBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
