package android.databinding;

/**
 * The app's binding component (the data-binding compiler writes it per app with a getter for each
 * instance binding adapter). The app's bindings use static adapters only, so it has no getters.
 */
public interface DataBindingComponent {
}
