// Stand-in for the data-binding runtime: the component interface the generated bindings take.
package android.databinding;

public interface DataBindingComponent {
}
