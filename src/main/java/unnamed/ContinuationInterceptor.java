/*
 * Declares a coroutine context element that intercepts continuations, found under the single key
 * KEY. Its helpers give element lookup and removal. A plain key matches only KEY, by identity,
 * while an ElementKey matches when it, or its topmost base key, is the interceptor's key and the
 * interceptor is an instance of the key's element class.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public interface ContinuationInterceptor extends CoroutineContext.Element {

    public static final InterceptorKey KEY = InterceptorKey.INSTANCE;

    public static final class InterceptorHelpers {
        /**
         * For an ElementKey, returns the interceptor cast to the key's class, or null when the key
         * does not cover the interceptor's key or the class test fails. For any other key, returns
         * the interceptor only when the key is KEY itself.
         */
        public static <E extends CoroutineContext.Element> E get(ContinuationInterceptor interceptor, CoroutineContext.Key<E> key) {
            Preconditions.checkNotNullParameter(key, Hb3d0e95d._se_v1("").intern());
            if (key instanceof ElementKey) {
                ElementKey elementKey = (ElementKey) key;
                if (!elementKey.isSubKey(interceptor.getKey())) {
                    return null;
                }
                CoroutineContext.Element element = elementKey.tryCast(interceptor);
                // The instanceof test also rejects the null that tryCast returns on a class
                // mismatch.
                if (element instanceof CoroutineContext.Element) {
                    return (E) element;
                }
                return null;
            } else if (ContinuationInterceptor.KEY != key) {
                return null;
            } else {
                Preconditions.checkNotNull(interceptor, Hb3d0e95d._se_v1("").intern());
                return (E) interceptor;
            }
        }

        /**
         * Mirrors get. If get would find the interceptor, it is removed and EmptyCoroutineContext
         * is left; otherwise the interceptor itself is returned unchanged. minusKey(KEY) gives
         * EmptyCoroutineContext, and any unrelated plain key gives back the interceptor.
         */
        public static CoroutineContext minusKey(ContinuationInterceptor interceptor, CoroutineContext.Key<?> key) {
            Preconditions.checkNotNullParameter(key, Hb3d0e95d._se_v1("").intern());
            return key instanceof ElementKey ? (!((ElementKey) key).isSubKey(interceptor.getKey()) || ((ElementKey) key).tryCast(interceptor) == null) ? interceptor : EmptyCoroutineContext.INSTANCE : ContinuationInterceptor.KEY == key ? EmptyCoroutineContext.INSTANCE : interceptor;
        }
    }

    public static final class InterceptorKey implements CoroutineContext.Key<ContinuationInterceptor> {
        /**
         * Only this single instance counts as KEY, since both helpers compare keys by identity.
         */
        public static final InterceptorKey INSTANCE = new InterceptorKey();
    }

    <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    void releaseContinuation(Continuation<?> continuation);
}
