package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.InternalFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores encoder delay and padding parsed from metadata.
 */
public final class GaplessInfo {
  public static final Pattern pattern = Pattern.compile(Hb3d0e95d._se_v1("").intern());

  /**
   * The encoder delay, or -1 if unset.
   */
  public int encoderDelay = -1;

  /**
   * The encoder padding, or -1 if unset.
   */
  public int encoderPadding = -1;

  /** Returns whether {@linkplain #encoderDelay encoder delay} and {@linkplain #encoderPadding
   * padding} are set. */
  public boolean hasGaplessInfo() {
    return encoderDelay != -1 && encoderPadding != -1;
  }

  /**
   * Sets encoder delay and padding from a comment value holding two hexadecimal numbers.
   * Returns whether the delay and padding were successfully parsed.
   * @param comment comment text
   */
  public final boolean setFromComment(String comment) {
    Matcher matcher = pattern.matcher(comment);
    if (matcher.find()) {
      try {
        int encoderDelay = Integer.parseInt(Util.trimNumber(matcher.group(1)), 16);
        int encoderPadding = Integer.parseInt(Util.trimNumber(matcher.group(2)), 16);
        if (encoderDelay > 0 || encoderPadding > 0) {
          this.encoderDelay = encoderDelay;
          this.encoderPadding = encoderPadding;
          return true;
        }
      } catch (NumberFormatException e) {
        // Unparsable values leave the fields unchanged.
      }
    }
    return false;
  }

  /**
   * Sets encoder delay and padding from a metadata. Returns whether the delay and padding were
   * successfully parsed.
   * @param metadata metadata
   */
  public boolean setFromMetadata(Metadata metadata) {
    for (int i = 0; i < metadata.f(); i++) {
      Metadata.Entry entry = metadata.e(i);

      if (entry instanceof CommentFrame) {
        CommentFrame commentFrame = (CommentFrame) entry;
        if (Hb3d0e95d._se_v1("").intern().equals(commentFrame.c) && setFromComment(commentFrame.d)) {
          return true;
        }
      } else if (entry instanceof InternalFrame) {
        InternalFrame internalFrame = (InternalFrame) entry;
        if (Hb3d0e95d._se_v1("").intern().equals(internalFrame.b)
            && Hb3d0e95d._se_v1("").intern().equals(internalFrame.c)
            && setFromComment(internalFrame.d)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sets encoder delay and padding from a packed value whose lower 12 bits hold the padding and
   * whose higher bits hold the delay. Returns whether the delay and padding were successfully
   * parsed.
   * @param xingFrameValue the value
   */
  public boolean setFromXingValue(int xingFrameValue) {
    int encoderDelay = xingFrameValue >> 12;
    int encoderPadding = xingFrameValue & 0x0FFF;
    if (encoderDelay > 0 || encoderPadding > 0) {
      this.encoderDelay = encoderDelay;
      this.encoderPadding = encoderPadding;
      return true;
    }
    return false;
  }

}
