/*
 * Cancellation exception that carries a one-shot resumed flag. When no cause is given, a
 * CancellationException whose message embeds the coroutine's toString becomes the cause.
 * markResumed flips _resumed from 0 to 1 atomically, so exactly one caller gets true.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"InstanceVariableMayNotBeInitialized", "InstanceVariableNamingConvention"})
public final class JobCancellationException extends ChainedThrowable {
	public static final AtomicIntegerFieldUpdater resumedUpdater =
					AtomicIntegerFieldUpdater.newUpdater(JobCancellationException.class, Hb3d0e95d._se_v1("").intern());

	private volatile int _resumed = 0;

	public JobCancellationException(
			final Continuation<?> coroutine,
			final Throwable cause,
			final boolean ownsCause) {
		super(cause != null ? cause : new CancellationException(Hb3d0e95d._se_v1("").intern()+ coroutine +Hb3d0e95d._se_v1("").intern()),
				ownsCause);
	}

	/**
	 * @return true on first call, false for all the following calls
	 */
	public final boolean markResumed() {
		return resumedUpdater.compareAndSet(this, 0, 1);
	}
}
