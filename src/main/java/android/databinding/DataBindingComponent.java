package android.databinding;

// Hand-written stand-in for the generated (here empty) component interface of data binding.
public interface DataBindingComponent {
}
