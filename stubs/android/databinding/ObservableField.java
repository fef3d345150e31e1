// Stand-in for the data-binding runtime's ObservableField: set() tells the bindings (field 0),
// b() reads the value.
package android.databinding;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public T b() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyPropertyChanged(0);
        }
    }
}
