package unnamed;

import com.google.common.base.Splitter;

import java.util.List;

/** Splits text on one character; hands the work to Guava's Splitter. */
public final class CharSplitter {

    private final Splitter splitter;

    private CharSplitter(Splitter splitter) {
        this.splitter = splitter;
    }

    public static CharSplitter on(char separator) {
        return new CharSplitter(Splitter.on(separator));
    }

    public List<String> splitToList(String text) {
        return this.splitter.splitToList(text);
    }
}
