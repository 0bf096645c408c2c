/*
 * Routes each media read to one of several DataSource implementations, chosen in open from the URI
 * of the DataSpec and falling back to the base source for anything unmatched. Each specialised
 * source is created lazily on first use and then reused. Transfer listeners are kept in a list so
 * that sources created later receive every listener registered before them. Calls must run open,
 * then read, then close: open requires that no source is current, read requires one, and close
 * clears it even when closing fails. The nested Factory pairs a context with a factory for the
 * base source.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSchemeSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.NetworkDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.UdpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * 基于本地/网络媒体统一数据读取接口;
 */
public final class MultiSchemeDataSource implements DataSource {


  /**
   * Each createDataSource call asks sourceFactory for a fresh base source, so instances never
   * share one; the single transferListener, if set, is attached to each new instance.
   */
  public static final class Factory implements DataSource.Factory {

    public final Context context;
    public final DataSource.Factory sourceFactory;

    /**
     * Read at each createDataSource call, so assigning it affects only instances created
     * afterwards.
     */
    public TransferListener transferListener;

    /**
     * Creates an instance, using the given context and a {@link NetworkDataSource.Factory} as the
     * factory for network data sources.
     *
     * @param context A context.
     */
    public Factory(Context context) {
      this(context, new NetworkDataSource.Factory());
    }

    /**
     * Creates an instance, using the given context and specified network data source factory.
     *
     * @param context A context.
     * @param sourceFactory A {@link DataSource.Factory} to use for network data sources.
     */
    public Factory(Context context, DataSource.Factory sourceFactory) {
      // Stores the application context rather than the given one; the asset, content and raw
      // resource sources are later built from it.
      this.context = context.getApplicationContext();
      this.sourceFactory = sourceFactory;
    }

    @Override
    public MultiSchemeDataSource createDataSource() {
      MultiSchemeDataSource dataSource =
          new MultiSchemeDataSource(context, sourceFactory.createDataSource());
      if (transferListener != null) {
        dataSource.addTransferListener(transferListener);
      }
      return dataSource;
    }
  }

  public final Context context;
  /**
   * Listeners registered so far; addListenersTo replays them onto each source at the moment it is
   * created.
   */
  public final List<TransferListener> transferListeners;
  public final DataSource baseSource;

  public DataSource fileSource;
  public DataSource assetSource;
  public DataSource contentSource;
  public DataSource rawResourceSource;
  public DataSource rtmpSource;
  public DataSource udpSource;
  public DataSource dataSchemeSource;
  /**
   * Set by open and reset to null by close; open's state check and read's null check both depend
   * on it.
   */
  public DataSource currentSource;

  /**
   * 构造一个新的实例, 使用给定的Context.
   * <p>
   * {@code baseSource} 必须不是null. 当源不支持的数据类型的URI 扫描时, 该库将使用来自{@code baseSource} 的数据.
   *
   * @param context A context.
   * @param baseSource A {@link DataSource} to use for URIs with unsupported schemes. Must not be null.
   */
  public MultiSchemeDataSource(Context context, DataSource baseSource) {
    this.context = context.getApplicationContext();
    this.baseSource = Assertions.checkNotNull(baseSource);
    this.transferListeners = new ArrayList<>();
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    Assertions.checkNotNull(transferListener);
    // The base source always exists, so it gets the listener at once; the list covers sources not
    // yet created, and addListenerTo covers those already created.
    baseSource.addTransferListener(transferListener);
    transferListeners.add(transferListener);
    addListenerTo(fileSource, transferListener);
    addListenerTo(assetSource, transferListener);
    addListenerTo(contentSource, transferListener);
    addListenerTo(rtmpSource, transferListener);
    addListenerTo(udpSource, transferListener);
    addListenerTo(dataSchemeSource, transferListener);
    addListenerTo(rawResourceSource, transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // A second open without an intervening close fails here.
    Assertions.checkState(currentSource == null);
    // Choose the correct source for the scheme.
    String scheme = dataSpec.uri.getScheme();
    // Local file URIs are split by path: a path starting with the fixed prefix goes to the asset
    // source, anything else, including a null path, to the file source. The scheme checks below
    // run in order and the first match wins; a null scheme matches none and reaches baseSource.
    if (Util.isLocalFileUri(dataSpec.uri)) {
      String uriPath = dataSpec.uri.getPath();
      if(uriPath != null && uriPath.startsWith(Hb3d0e95d._se_v1("").intern())) {
        currentSource = getAssetSource();
      } else {
        currentSource = getFileSource();
      }
    } else if (Hb3d0e95d._se_v1("").intern().equals(scheme)) {
      currentSource = getAssetSource();
    } else if (Hb3d0e95d._se_v1("").intern().equals(scheme)) {
      currentSource = getContentSource();
    } else if (Hb3d0e95d._se_v1("").intern().equals(scheme)) {
      currentSource = getRtmpSource();
    } else if (Hb3d0e95d._se_v1("").intern().equals(scheme)) {
      currentSource = getUdpSource();
    } else if (Hb3d0e95d._se_v1("").intern().equals(scheme)) {
      currentSource = getDataSchemeSource();
    } else if (Hb3d0e95d._se_v1("").intern().equals(scheme)
        || Hb3d0e95d._se_v1("").intern().equals(scheme)) {
      // Two different scheme strings both select the raw resource source.
      currentSource = getRawResourceSource();
    } else {
      currentSource = baseSource;
    }
    // Open the source and return.
    return currentSource.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // Throws if read is called before open or after close.
    return Assertions.checkNotNull(currentSource).read(buffer, offset, readLength);
  }

  @Override
  public Uri getUri() {
    // Null whenever no source is open.
    return currentSource == null ? null : currentSource.getUri();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    // Empty when nothing is open.
    return currentSource == null ? Collections.emptyMap() : currentSource.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {

    if (currentSource != null) {
      try {
        currentSource.close();
      } finally {
        // Runs even if close throws, so a following open still passes the state check.
        currentSource = null;
      }
    }
  }


  /**
   * Each getter creates its source on first call, attaches the listeners stored so far, and
   * returns the cached instance afterwards.
   */
  public final DataSource getFileSource() {
    if (fileSource == null) {
      fileSource = new FileDataSource();
      addListenersTo(fileSource);
    }
    return fileSource;
  }

  public final DataSource getAssetSource() {
    if (assetSource == null) {
      assetSource = new AssetDataSource(context);
      addListenersTo(assetSource);
    }
    return assetSource;
  }

  public final DataSource getContentSource() {
    if (contentSource == null) {
      contentSource = new ContentDataSource(context);
      addListenersTo(contentSource);
    }
    return contentSource;
  }

  public final DataSource getDataSchemeSource() {
    if (dataSchemeSource == null) {
      dataSchemeSource = new DataSchemeSource();
      addListenersTo(dataSchemeSource);
    }
    return dataSchemeSource;
  }

  public final DataSource getRawResourceSource() {
    if (rawResourceSource == null) {
      rawResourceSource = new RawResourceDataSource(context);
      addListenersTo(rawResourceSource);
    }
    return rawResourceSource;
  }

  public final DataSource getRtmpSource() {
    if (rtmpSource == null) {
      try {
        // Loads the class by name and calls its public no-argument constructor; only a missing
        // class is tolerated (logged, then the base-source fallback), while any other failure is
        // rethrown as a RuntimeException.
        Class rtmpSourceClass = Class.forName(Hb3d0e95d._se_v1("").intern());
        rtmpSource = (DataSource)rtmpSourceClass.getConstructor().newInstance();
        addListenersTo(rtmpSource);
      } catch (ClassNotFoundException e) {
        Logger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
      } catch (Exception e) {
        throw new RuntimeException(Hb3d0e95d._se_v1("").intern(), e);
      }
      // Fall back to the base source when the class could not be loaded.
      if (rtmpSource == null) {
        // The fallback is cached, so later calls return baseSource without repeating the class
        // lookup.
        rtmpSource = baseSource;
      }
    }
    return rtmpSource;
  }

  public final DataSource getUdpSource() {
    if (udpSource == null) {
      udpSource = new UdpDataSource();
      addListenersTo(udpSource);
    }
    return udpSource;
  }

  public final void addListenersTo(DataSource dataSource) {
    for (int i = 0; i < transferListeners.size(); i++) {
      dataSource.addTransferListener(transferListeners.get(i));
    }
  }

  /**
   * A null source has not been created yet and will receive the listener from the stored list when
   * it is.
   */
  public final void addListenerTo(DataSource dataSource, TransferListener transferListener) {
    if (dataSource != null) {
      dataSource.addTransferListener(transferListener);
    }
  }
}
