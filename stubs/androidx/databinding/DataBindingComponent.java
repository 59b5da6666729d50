// Stands in for the data binding library's component (androidx.databinding.DataBindingComponent).
package androidx.databinding;

public interface DataBindingComponent {
}
