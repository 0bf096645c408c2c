/*
 * Robolectric tests for small helpers: buffer and stream I/O, path and text handling, stack trace
 * formatting, collection utilities, StatsReporter, directory and main-thread checks, a coroutine
 * interceptor with its key helpers, XML attribute reading and CommandTask's reporting. A
 * TemporaryFolder rule gives each test a fresh directory for file writes. Several tests pin down
 * failure modes as well as results: exceptions during class initialization, a lateinit read before
 * it is set, and an error report in place of an exit code.
 */
package unnamed;

import static org.junit.Assert.*;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.UninitializedPropertyAccessException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bufferIoReadsStreamsIntoBuffersAndBack() throws Exception {
        ByteBuffer buffer = BufferIo.readStream(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // toByteArray returns exactly the three bytes read.
        assertArrayEquals(new byte[]{1, 2, 3}, BufferIo.toByteArray(buffer));
        InputStream in = BufferIo.asInputStream(buffer);
        // skip(2) passes 1 and 2, read gives 3, then end of stream reads -1, and skipping past the
        // end returns 0 rather than a negative count.
        assertEquals(2, in.skip(2));
        assertEquals(3, in.read());
        assertEquals(-1, in.read());
        assertEquals(0, in.skip(5));
        try {
            // the file mode is hidden
            BufferIo.writeFile(buffer, folder.newFile());
            fail();
        } catch (IllegalArgumentException expected) {
            // RandomAccessFile refuses mode ""
        }
    }

    @Test
    public void streamUtilReadsAndClassifies() throws Exception {
        // The text has a two-byte UTF-8 character, so decoding with the named charset must keep é
        // whole.
        assertEquals("héllo", StreamUtil.readStreamToString(new ByteArrayInputStream("héllo".getBytes("UTF-8")), "UTF-8"));
        // Leading slashes are removed: //a/b becomes a/b.
        assertEquals("a/b", StreamUtil.normalizePath("//a/b"));
        // A null second argument gives NO_MATCH whatever the first is; a null first with any
        // second gives FIRST_MATCH.
        assertEquals(MatchResult.NO_MATCH, StreamUtil.classify(null, null));
        assertEquals(MatchResult.NO_MATCH, StreamUtil.classify("HD", null));
        assertEquals(MatchResult.FIRST_MATCH, StreamUtil.classify(null, "any"));
    }

    @Test
    public void stackTraceFormatterAddsLocationAndVersion() {
        StackTraceElement element = new StackTraceElement("java.lang.String", "trim", "String.java", 12);
        String formatted = new StackTraceStringFormatter().format(element, false, true);
        // Class, method, file name and line are joined with no separators, then a bracketed part
        // follows for this JDK class.
        assertTrue(formatted, formatted.startsWith("java.lang.StringtrimString.java12 ["));
        // With no file name and line -1, only class and method remain, x.Y then m, and no bracket
        // follows.
        assertEquals("x.Ym", new StackTraceStringFormatter().format(new StackTraceElement("x.Y", "m", null, -1), false, true));
        // An unknown name gives null rather than ClassNotFoundException.
        assertNull(ClassRegistry.loader.loadClass("no.such.Clazz"));
        assertTrue(ClassRegistry.cache.containsKey("java.lang"));
    }

    @Test
    public void collectionsAndChecks() {
        List<Integer> numbers = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
        // removeWhere reports whether anything was removed: the evens leave [1, 3], and a later
        // predicate that matches nothing returns false. The two add calls return true when the
        // list changed, ending at [1, 3, 5, 6].
        assertTrue(CollectionUtils.removeWhere(numbers, n -> n % 2 == 0));
        assertEquals(Arrays.asList(1, 3), numbers);
        assertFalse(CollectionUtils.removeWhere(numbers, n -> n > 9));
        assertTrue(CollectionUtils.addAllArray(numbers, new Integer[]{5}));
        assertTrue(CollectionUtils.addAllInto(numbers, Collections.singleton(6)));
        assertEquals(Arrays.asList(1, 3, 5, 6), numbers);
        assertEquals(Collections.singleton("a"), SetUtils.singletonSet("a"));
        try {
            // One null element is enough to throw.
            Preconditions.checkNoNullElements(new Object[]{"a", null}, "m");
            fail();
        } catch (NullPointerException expected) {
            // a null element
        }
    }

    @Test
    public void statsReporterFormatsTimingsAndCounters() {
        StatsReporter reporter = new StatsReporter();
        // Reading before setTimings throws Kotlin's UninitializedPropertyAccessException rather
        // than returning null.
        try {
            reporter.getTimingStrings();
            fail();
        } catch (UninitializedPropertyAccessException expected) {
            // timings not set
        }
        StatsReporter.Timings timings = new StatsReporter.Timings();
        timings.setStart(3_000_000_000L);
        timings.setEnd(4L);
        reporter.setTimings(timings);
        StatsReporter.Counters counters = new StatsReporter.Counters();
        counters.setFirst(1);
        counters.setFourth(4);
        reporter.setCounters(counters);
        // Timings print as whole longs: 3000000000 exceeds Integer.MAX_VALUE and is kept, and end
        // is not required to come after start.
        assertArrayEquals(new String[]{"3000000000", "4"}, reporter.getTimingStrings());
        // Counters never set print as 0: only first and fourth were set, giving 1, 0, 0, 4.
        assertArrayEquals(new String[]{"1", "0", "0", "4"}, reporter.getCounterStrings());
    }

    @Test
    public void classesWithHiddenStaticNamesFailToLoad() {
        // ExceptionInInitializerError comes only from the first use of a class in the JVM; later
        // uses in the same run get NoClassDefFoundError, so no earlier test may touch these
        // classes.
        try {
            ByteArrayUtils.swapInt(1);
            fail();
        } catch (ExceptionInInitializerError expected) {
            // Charset.forName("")
        }
        try {
            new JobCancellationException(null, new RuntimeException(), true);
            fail();
        } catch (ExceptionInInitializerError expected) {
            // an atomic updater for field ""
        }
    }

    @Test
    public void directoriesThreadsAndInterceptors() throws Exception {
        File target = new File(folder.getRoot(), "a/b/c.txt");
        // Creates every missing level, a and b, not only the nearest parent.
        DirectoryUtils.ensureParentDirs(target.getPath());
        assertTrue(target.getParentFile().isDirectory());

        // Under Robolectric the test thread counts as the main thread, so this call must pass.
        ThreadChecker.ensureMainThread();
        AtomicReference<Throwable> off = new AtomicReference<>();
        // A throw on another thread would not fail the test, so the error is handed back through
        // the AtomicReference and checked after a join bounded at 5 s.
        Thread thread = new Thread(() -> {
            try {
                ThreadChecker.ensureMainThread();
            } catch (Throwable t) {
                off.set(t);
            }
        });
        thread.start();
        thread.join(5000);
        assertTrue(off.get() instanceof IllegalStateException);

        // get and minusKey are routed through InterceptorHelpers, so the asserts below test those
        // helpers; the two continuation methods are not called.
        ContinuationInterceptor interceptor = new ContinuationInterceptor() {
            @Override public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) { return null; }
            @Override public void releaseContinuation(Continuation<?> continuation) { }
            @Override public CoroutineContext.Key<?> getKey() { return ContinuationInterceptor.KEY; }
            @Override public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
                return ContinuationInterceptor.InterceptorHelpers.get(this, key);
            }
            @Override public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
                return ContinuationInterceptor.InterceptorHelpers.minusKey(this, key);
            }
            @Override public <R> R fold(R initial, kotlin.jvm.functions.Function2<? super R, ? super CoroutineContext.Element, ? extends R> op) {
                return op.invoke(initial, this);
            }
            @Override public CoroutineContext plus(CoroutineContext context) { return this; }
        };
        // The interceptor's own key finds the interceptor, and removing that key leaves
        // EmptyCoroutineContext.
        assertSame(interceptor, interceptor.get(ContinuationInterceptor.KEY));
        assertSame(EmptyCoroutineContext.INSTANCE, interceptor.minusKey(ContinuationInterceptor.KEY));
        // A sub key built on KEY with the interceptor's class acts like KEY for get and minusKey,
        // while an unrelated key finds nothing.
        ElementKey<ContinuationInterceptor> sub = new ElementKey<ContinuationInterceptor>(ContinuationInterceptor.KEY, ContinuationInterceptor.class) { };
        assertSame(interceptor, interceptor.get(sub));
        assertSame(EmptyCoroutineContext.INSTANCE, interceptor.minusKey(sub));
        assertNull(interceptor.get(new CoroutineContext.Key<CoroutineContext.Element>() { }));
    }

    @Test
    public void attributeReaderReadsOnlyPresentAttributes() throws Exception {
        org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
        parser.setInput(new java.io.StringReader("<font weight=\"700\"/>"));
        // next() moves onto the start tag, where the attributes become readable.
        parser.next();
        // the namespace is hidden (""), which matches attributes without one
        assertTrue(AttributeReader.hasAttribute(parser, "weight"));
        // For an absent attribute, the int getter returns its last argument, 5, as the default,
        // and the string getter returns null.
        assertEquals(5, AttributeReader.getIntAttribute(null, parser, "style", 0, 5));
        assertNull(AttributeReader.getStringAttribute(null, parser, "style", 0));
    }

    @Test
    public void commandTaskReportsThatItsHiddenProgramCannotStart() {
        List<String> reports = new ArrayList<>();
        // run() is called directly on this thread, so the reporter has been called before the
        // assert: exactly one error report and no exit code.
        new CommandTask("/data/app/base.apk", "KEY", new ResultReporter() {
            @Override
            public void reportExitCode(MethodChannel.Result result, int exitCode) {
                reports.add("exit " + exitCode);
            }

            @Override
            public void reportError(MethodChannel.Result result, String errorCode, String errorMessage) {
                reports.add("error " + errorCode);
            }
        }, null).run();
        assertEquals(Collections.singletonList("error "), reports);
    }
}
