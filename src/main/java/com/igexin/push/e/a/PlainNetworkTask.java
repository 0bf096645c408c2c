package com.igexin.push.e.a;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.http.HttpRequest;
import com.igexin.util.compress.CompressUtil;
import com.igexin.util.log.DebugLog;
import com.igexin.base.core.task.Frame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlainNetworkTask extends Frame {

    public static final int a_6 = -2147483638;
    private static final String c = "";
    private static final int d = 20000;
    private static final int e = 3;
    private HttpURLConnection f;
    public HttpRequest b;

    public final class a {

        public boolean a;
        public byte[] b;

        public a(boolean failed, byte[] data) {
            this.a = failed;
            this.b = data;
        }
    }

    private PlainNetworkTask(HttpRequest request) {
        super(0);
        this.b = request;
    }

    private a a(String url) {
        a r;
        try {
            this.f = (HttpURLConnection) new URL(url).openConnection();
            this.f.setConnectTimeout(20000);
            this.f.setReadTimeout(20000);
            this.f.setRequestMethod(StringDecoder._se_v1("").intern());
            this.f.setDoInput(true);
            byte[] d = a(this.f);
            if (d != null) {
                r = b(d);
            } else {
                r = new a(false, null);
            }
        } catch (Throwable e) {
            r = new a(false, null);
        }
        g();
        return r;
    }

    private a a(String url, byte[] data) {
        a r;
        DataOutputStream dos = null;
        try {
            this.f = (HttpURLConnection) new URL(url).openConnection();
            this.f.setDoInput(true);
            this.f.setDoOutput(true);
            this.f.setRequestMethod(StringDecoder._se_v1("").intern());
            this.f.setUseCaches(false);
            this.f.setInstanceFollowRedirects(true);
            this.f.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.f.setConnectTimeout(20000);
            this.f.setReadTimeout(20000);
            if (data != null) {
                byte[] d = CompressUtil.compress(data);
                this.f.connect();
                dos = new DataOutputStream(this.f.getOutputStream());
                dos.write(d, 0, d.length);
                dos.flush();
                byte[] t = a(this.f);
                if (t != null) {
                    r = b(t);
                } else {
                    r = new a(false, null);
                }
            } else {
                r = new a(true, null);
            }
        } catch (Throwable e) {
            r = new a(false, null);
        } finally {
            IOUtils.close(dos);
        }
        g();
        return r;
    }

    private void a(byte[] result) {
        try {
            this.b.onSuccess(result);
        } catch (Exception e) {
        }
    }

    private static byte[] a(HttpURLConnection connection) {
        byte[] buffer = null;
        InputStream inStream = null;
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            if (connection.getResponseCode() == 200) {
                inStream = connection.getInputStream();
                byte[] buffer2 = new byte[1024];
                while (true) {
                    int l = inStream.read(buffer2);
                    if (l == -1) {
                        break;
                    }
                    byteOutputStream.write(buffer2, 0, l);
                }
                buffer = byteOutputStream.toByteArray();
            } else {
                // the error stream is only opened so that it gets closed below
                inStream = connection.getErrorStream();
            }
        } catch (Exception e) {
            buffer = null;
        } finally {
            IOUtils.close(inStream);
        }
        return buffer;
    }

    private a b(byte[] data) {
        a r;
        try {
            r = new a(false, data);
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
            r = new a(true, null);
        }
        return r;
    }

    private HttpURLConnection b(String url) throws IOException {
        this.f = (HttpURLConnection) new URL(url).openConnection();
        this.f.setDoInput(true);
        this.f.setDoOutput(true);
        this.f.setRequestMethod(StringDecoder._se_v1("").intern());
        this.f.setUseCaches(false);
        this.f.setInstanceFollowRedirects(true);
        this.f.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.f.setConnectTimeout(20000);
        this.f.setReadTimeout(20000);
        return this.f;
    }

    private HttpURLConnection c(String url) throws IOException {
        this.f = (HttpURLConnection) new URL(url).openConnection();
        this.f.setConnectTimeout(20000);
        this.f.setReadTimeout(20000);
        this.f.setRequestMethod(StringDecoder._se_v1("").intern());
        this.f.setDoInput(true);
        return this.f;
    }

    private void g() {
        if (this.f != null) {
            try {
                this.f.disconnect();
                this.f = null;
            } catch (Exception e) {
            }
        }
    }

    private boolean h() {
        return this.b.sign && com.igexin.push.f.BodySigning.isAvailable();
    }

    @Override
    public final void execute() {
        a response;
        android.os.Process.setThreadPriority(10);
        if (this.b == null || this.b.url == null) {
            g();
            String str = StringDecoder._se_v1("").intern();
            Object[] objArr = new Object[0];
            DebugLog.log(str, objArr);
        } else {
            for (int i = 0; i < 3; i++) {
                if (this.b.requestBody == null) {
                    response = a(this.b.url);
                } else {
                    response = a(this.b.url, this.b.requestBody);
                }
                if (!(response.b == null)) {
                    a(response.b);
                    return;
                } else if (i == 2) {
                    this.b.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
            }
        }
    }

    @Override
    public final int getEventType() {
        return a_6;
    }

    @Override
    public final void onError() {
        g();
    }

    @Override
    public final void afterExecute() {
    }
}
