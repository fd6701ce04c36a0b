package androidx.databinding;

/**
 * The component interface that a data-binding compiler generates in the app. No layout of this app
 * uses a binding adapter that needs a component, so it has no methods.
 */
public interface DataBindingComponent {
}
