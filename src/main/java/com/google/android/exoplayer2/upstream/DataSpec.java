package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.Assertions;
import unnamed.ModuleRegistry;

/**
 * Defines a range of data located at a {@link android.net.Uri}.
 */
public final class DataSpec {

  /** The source {@link Uri}. */
  public final Uri uri;

  /**
   * Added to {@link #uriPositionOffset} to give {@link #absolutePosition}.
   */
  public final long position;
  /**
   * The offset that {@link #subrange(long, long)} moves. Never negative.
   */
  public final long uriPositionOffset;
  /**
   * @deprecated This value is the sum of {@link #position} and {@link #uriPositionOffset}.
   */
  @Deprecated public final long absolutePosition;
  /**
   * The length of the data, or -1 if unset.
   */
  public final long length;
  /**
   * A key for the data, or {@code null}.
   */
  public final String key;
  /**
   * Request flags, tested by {@link #isFlagSet(int)}.
   */
  public final int flags;
  /** The HTTP method. */
  @SuppressWarnings("InconsistentCapitalization")
  public final int httpMethod;
  /** The HTTP request body, or {@code null} if it is empty. */
  public final byte[] httpBody;
  /** The HTTP request headers. */
  public final Map<String, String> httpRequestHeaders;
  /** Client-provided metadata. */
  public final Object customData;

  static {
    ModuleRegistry.registerModule(Hb3d0e95d._se_v1("")
        .intern());
  }

  /**
   * Constructs a DataSpec from {@code uri}, with a length that is unset.
   *
   * @param uri The {@link Uri} of the data.
   */
  public DataSpec(Uri uri) {
    this(uri, /* uriPositionOffset= */ 0, /* length= */ -1);
  }

  /**
   * Constructs a DataSpec from all of its values.
   *
   * @param uri The {@link Uri} of the data.
   * @param position Added to {@code uriPositionOffset} to give {@link #absolutePosition}.
   * @param httpMethod The HTTP method.
   * @param httpBody The body of the HTTP request. An empty body is stored as {@code null}.
   * @param httpRequestHeaders The HTTP request headers.
   * @param uriPositionOffset The offset that {@link #subrange(long, long)} moves. Must not be
   *     negative.
   * @param length The length of the data, or -1 if unset. Otherwise it must not be negative.
   * @param key A key for the data, or {@code null}.
   * @param flags Request flags.
   * @param customData Client-provided metadata to attach to the request.
   */
  @SuppressWarnings({"deprecation", "InconsistentCapitalization"}) // Assigning deprecated field.
  public DataSpec(
      Uri uri,
      long position,
      int httpMethod,
      byte[] httpBody,
      Map<String, String> httpRequestHeaders,
      long uriPositionOffset,
      long length,
      String key,
      int flags,
      Object customData) {
    long absolutePosition = position + uriPositionOffset;
    Assertions.checkArgument(absolutePosition >= 0);
    Assertions.checkArgument(uriPositionOffset >= 0);
    Assertions.checkArgument(length >= 0 || length == -1);
    this.uri = uri;
    this.position = position;
    this.httpMethod = httpMethod;
    this.httpBody =
        (httpBody == null || httpBody.length == 0) ? null : httpBody; // an empty body becomes null
    this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
    this.uriPositionOffset = uriPositionOffset;
    this.absolutePosition = absolutePosition;
    this.length = length;
    this.key = key;
    this.flags = flags;
    this.customData = customData;
  }

  /**
   * Constructs a DataSpec from {@code uri}, {@code uriPositionOffset} and {@code length}.
   *
   * @param uri The {@link Uri} of the data.
   * @param uriPositionOffset The offset that {@link #subrange(long, long)} moves.
   * @param length The length of the data, or -1 if unset.
   */
  public DataSpec(Uri uri, long uriPositionOffset, long length) {
    this(
        uri,
        /* position= */ 0,
        /* httpMethod= */ 1,
        /* httpBody= */ null,
        /* httpRequestHeaders= */ Collections.emptyMap(),
        uriPositionOffset,
        length,
        /* key= */ null,
        /* flags= */ 0,
        /* customData= */ null);
  }

  /** Returns the name of the HTTP method with the given code, which must be 1, 2 or 3. */
  @SuppressWarnings("InconsistentCapitalization")
  public static String httpMethodStringFor(int httpMethod) {
    switch (httpMethod) {
      case 1:
        return Hb3d0e95d._se_v1("").intern();
      case 2:
        return Hb3d0e95d._se_v1("").intern();
      case 3:
        return Hb3d0e95d._se_v1("").intern();
      default:
        throw new IllegalStateException();
    }
  }

  /** Returns a {@link Builder} initialized with the values of this instance. */
  public Builder buildUpon() {
    return new Builder(this);
  }

  /** Returns the {@link #httpMethod} as a {@link String}. */
  public final String getHttpMethodString() {
    return httpMethodStringFor(httpMethod);
  }

  /**
   * Returns whether all bits of {@code flag} are set in {@link #flags}.
   *
   * @return Whether all bits of {@code flag} are set.
   */
  public boolean isFlagSet(int flag) {
    return (this.flags & flag) == flag;
  }

  /** Returns a copy of this {@link DataSpec} with a new {@link #uriPositionOffset}. */
  public DataSpec subrangeFrom(long uriPositionOffsetDelta) {
    long newLength = length == -1 ? -1 : length - uriPositionOffsetDelta;
    return subrange(uriPositionOffsetDelta, newLength);
  }

  /**
   * Returns a copy of this {@link DataSpec} with the specified range.
   *
   * @param uriPositionOffsetDelta The change to make to {@link #uriPositionOffset}.
   * @param newLength The new length for the {@link DataSpec}.
   * @return That copy with the specified range.
   */
  public DataSpec subrange(long uriPositionOffsetDelta, long newLength) {
    if (uriPositionOffsetDelta == 0 && length == newLength) {
      return this;
    } else {
      return new DataSpec(
          uri,
          position,
          httpMethod,
          httpBody,
          httpRequestHeaders,
          /* uriPositionOffset= */ uriPositionOffset + uriPositionOffsetDelta,
          newLength,
          key,
          flags,
          customData);
    }
  }

  @Override
  public String toString() {
    return Hb3d0e95d._se_v1("").intern()
        + getHttpMethodString()
        + Hb3d0e95d._se_v1("").intern()
        + uri
        + Hb3d0e95d._se_v1("").intern()
        + uriPositionOffset
        + Hb3d0e95d._se_v1("").intern()
        + length
        + Hb3d0e95d._se_v1("").intern()
        + key
        + Hb3d0e95d._se_v1("").intern()
        + flags
        + Hb3d0e95d._se_v1("").intern();
  }

  /** A builder for {@link DataSpec} instances. */
  @SuppressWarnings("InconsistentCapitalization")
  public static final class Builder {
    public Uri uri;
    public long position;
    public long uriPositionOffset;
    public long length;
    public String key;
    public int flags;
    public int httpMethod;
    public byte[] httpBody;
    public Map<String, String> httpRequestHeaders;
    public Object customData;

    /** Creates an {@link Builder} with default field values. */
    public Builder() {
      httpMethod = 1;
      httpRequestHeaders = Collections.emptyMap();
      length = -1;
    }

    public Builder(DataSpec dataSpec) {
      this.uri = dataSpec.uri;
      this.position = dataSpec.position;
      this.httpMethod = dataSpec.httpMethod;
      this.httpBody = dataSpec.httpBody;
      this.httpRequestHeaders = dataSpec.httpRequestHeaders;
      this.uriPositionOffset = dataSpec.uriPositionOffset;
      this.length = dataSpec.length;
      this.key = dataSpec.key;
      this.flags = dataSpec.flags;
      this.customData = dataSpec.customData;
    }

    /** Sets {@link DataSpec#uri}. This value must be set. */
    @CanIgnoreReturnValue
    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    /** Equivalent to {@code setUri(Uri.parse(uriString))}. */
    @CanIgnoreReturnValue
    public Builder setUri(String uriString) {
      this.uri = Uri.parse(uriString);
      return this;
    }

    /**
     * Sets {@link DataSpec#uriPositionOffset}. The default value is 0.
     */
    @CanIgnoreReturnValue
    public Builder setUriPositionOffset(long uriPositionOffset) {
      this.uriPositionOffset = uriPositionOffset;
      return this;
    }

    /**
     * Sets {@link DataSpec#length}. The default value is -1.
     */
    @CanIgnoreReturnValue
    public Builder setLength(long length) {
      this.length = length;
      return this;
    }

    /**
     * Sets {@link DataSpec#key}. The default value is {@code null}.
     */
    @CanIgnoreReturnValue
    public Builder setKey(String key) {
      this.key = key;
      return this;
    }

    /**
     * Sets {@link DataSpec#flags}. The default value is 0.
     */
    @CanIgnoreReturnValue
    public Builder setFlags(int flags) {
      this.flags = flags;
      return this;
    }

    /**
     * Sets {@link DataSpec#httpMethod}. The default value is 1.
     */
    @CanIgnoreReturnValue
    public Builder setHttpMethod(int httpMethod) {
      this.httpMethod = httpMethod;
      return this;
    }

    /**
     * Sets {@link DataSpec#httpBody}. The default value is {@code null}.
     */
    @CanIgnoreReturnValue
    public Builder setHttpBody(byte[] httpBody) {
      this.httpBody = httpBody;
      return this;
    }

    /**
     * Sets {@link DataSpec#httpRequestHeaders}. The default value is an empty map.
     */
    @CanIgnoreReturnValue
    public Builder setHttpRequestHeaders(Map<String, String> httpRequestHeaders) {
      this.httpRequestHeaders = httpRequestHeaders;
      return this;
    }

    /** Returns a new {@link DataSpec} instance with the current builder values. */
    public DataSpec build() {
      Assertions.checkStateNotNull(uri, Hb3d0e95d._se_v1("")
          .intern());

      return new DataSpec(
          uri,
          position,
          httpMethod,
          httpBody,
          httpRequestHeaders,
          uriPositionOffset,
          length,
          key,
          flags,
          customData);
    }
  }
}
