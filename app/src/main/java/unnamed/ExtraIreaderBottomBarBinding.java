package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout extra_ireader_bottom_bar (no bound views or variables: it holds the root). */
public class ExtraIreaderBottomBarBinding extends ViewDataBinding {
    public ExtraIreaderBottomBarBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
