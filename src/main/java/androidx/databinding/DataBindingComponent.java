package androidx.databinding;

/**
 * Holder of instance binding adapters; the app's layouts use none, so it has no members.
 */
public interface DataBindingComponent {
}
