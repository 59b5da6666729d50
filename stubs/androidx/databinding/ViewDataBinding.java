// Stands in for the data binding library's binding base class (androidx.databinding.ViewDataBinding).
package androidx.databinding;

public abstract class ViewDataBinding {
}
