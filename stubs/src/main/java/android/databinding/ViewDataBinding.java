// Stand-in for the data-binding runtime's ViewDataBinding: only the members the app calls.
package android.databinding;

import android.view.View;

/** Base of the generated bindings: holds the bound layout's root view. */
public abstract class ViewDataBinding {
    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
