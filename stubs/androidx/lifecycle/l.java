package androidx.lifecycle;

import unnamed.CreationExtras;
import unnamed.ViewModelBase;

/** Stand-in for the minified androidx.lifecycle ViewModelProvider (AAR only, not served): its Factory. */
public class l {

    public interface b {
        <T extends ViewModelBase> T b(Class<T> modelClass, CreationExtras extras);
    }
}
