package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public interface Interceptor2 extends CoroutineContext.Element {

    public static final InterceptorKey KEY = InterceptorKey.INSTANCE;

    public static final class InterceptorHelpers {
        public static <E extends CoroutineContext.Element> E get(Interceptor2 interceptor2, CoroutineContext.Key<E> key) {
            Preconditions.checkNotNullParameter(key, Hb3d0e95d._se_v1("").intern());
            if (key instanceof ElementKey) {
                ElementKey elementKey = (ElementKey) key;
                if (!elementKey.isSubKey(interceptor2.getKey())) {
                    return null;
                }
                CoroutineContext.Element element = elementKey.tryCast(interceptor2);
                if (element instanceof CoroutineContext.Element) {
                    return (E) element;
                }
                return null;
            } else if (Interceptor2.KEY != key) {
                return null;
            } else {
                Preconditions.checkNotNull(interceptor2, Hb3d0e95d._se_v1("").intern());
                return (E) interceptor2;
            }
        }

        public static CoroutineContext minusKey(Interceptor2 interceptor2, CoroutineContext.Key<?> key) {
            Preconditions.checkNotNullParameter(key, Hb3d0e95d._se_v1("").intern());
            return key instanceof ElementKey ? (!((ElementKey) key).isSubKey(interceptor2.getKey()) || ((ElementKey) key).tryCast(interceptor2) == null) ? interceptor2 : EmptyCoroutineContext.INSTANCE : Interceptor2.KEY == key ? EmptyCoroutineContext.INSTANCE : interceptor2;
        }
    }

    public static final class InterceptorKey implements CoroutineContext.Key<Interceptor2> {
        public static final InterceptorKey INSTANCE = new InterceptorKey();
    }

    <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    void releaseContinuation(Continuation<?> continuation);
}
