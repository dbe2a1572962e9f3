// Stand-in for the data-binding runtime's DataBindingComponent (the app's generated component).
package android.databinding;

/** Binding adapters' owner; the app has none. */
public interface DataBindingComponent {
}
