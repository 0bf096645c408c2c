package unnamed;

/** Base of the view models that ViewModelFactory builds. */
public abstract class ViewModelBase {
}
