package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Extra values handed to a view model's initializer. */
public class CreationExtras {
    public final Map<Object, Object> values = new HashMap<>();
}
