package androidx.databinding;

/**
 * Stands in for the interface the data binding compiler generates for an app: it lists a getter
 * for each class holding instance binding adapters, and this app has none.
 */
public interface DataBindingComponent {
}
