package com.igexin.push.net.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.util.compress.CompressUtil;
import com.igexin.util.log.DebugLog;
import com.igexin.base.core.task.Frame;
import com.igexin.push.check.ByteCodec;
import com.igexin.push.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkTask extends Frame {

    public static final int a_6 = -2147483638;
    private static final String c = "";
    private static final int d_3 = 20000;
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

    public NetworkTask(HttpRequest request) {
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
            a(this.f, null);
            byte[] d = a(this.f);
            if (d != null) {
                r = b(this.f, d);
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
            a(this.f, data);
            byte[] d = a(data, this.f);
            if (d != null) {
                this.f.connect();
                dos = new DataOutputStream(this.f.getOutputStream());
                dos.write(d, 0, d.length);
                dos.flush();
                byte[] t = a(this.f);
                if (t != null) {
                    r = b(this.f, t);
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

    private static void a(HttpURLConnection con, byte[] sendData) {
        if (con != null) {
            byte[] byteData;
            if (sendData == null) {
                byteData = new byte[0];
            } else {
                byteData = sendData;
            }
            con.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            con.addRequestProperty(StringDecoder._se_v1("").intern(), new String(ByteCodec.getExtraKey()));
            con.addRequestProperty(StringDecoder._se_v1("").intern(), ByteCodec.buildKeyString());
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sn = ByteCodec.encodeString(timestamp, byteData);
            con.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
            con.addRequestProperty(StringDecoder._se_v1("").intern(), sn);
        }
    }

    private void a(byte[] result) {
        try {
            this.b.onSuccess(result);
        } catch (Exception e) {
            this.b.onFailure(e);
        }
    }

    private static byte[] a(HttpURLConnection connection) {
        byte[] buffer;
        InputStream inStream = null;
        try {
            inStream = connection.getInputStream();
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            if (connection.getResponseCode() == 200) {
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
                buffer = null;
            }
        } catch (Exception e) {
            buffer = null;
        } finally {
            IOUtils.close(inStream);
        }
        return buffer;
    }

    private static byte[] a(byte[] data, HttpURLConnection con) {
        byte[] enc = null;
        String keyName = StringDecoder._se_v1("").intern();
        try {
            if (con.getRequestProperties().containsKey(keyName)) {
                String sk = con.getRequestProperty(keyName);
                if (sk != null) {
                    enc = ByteCodec.sealKeyTwo(data, ByteCodec.hash(sk.getBytes()));
                }
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
        }
        return enc;
    }

    private a b(HttpURLConnection con, byte[] data) {
        a r;
        try {
            if (h()) {
                String state = con.getHeaderField(StringDecoder._se_v1("").intern());
                if (state != null && state.equals(StringDecoder._se_v1("").intern())) {
                    String srn = con.getHeaderField(StringDecoder._se_v1("").intern());
                    if (srn == null) {
                        DebugLog.log(StringDecoder._se_v1("").intern());
                        r = new a(true, null);
                    } else {
                        String ssn = con.getHeaderField(StringDecoder._se_v1("").intern());
                        if (ssn == null) {
                            DebugLog.log(StringDecoder._se_v1("").intern());
                            r = new a(true, null);
                        } else {
                            byte[] dec = ByteCodec.openKeyTwo(data, ByteCodec.hash(srn.getBytes()));
                            String mysn = ByteCodec.encodeString(srn, dec);
                            if (mysn == null || !mysn.equals(ssn)) {
                                DebugLog.log(StringDecoder._se_v1("").intern());
                                r = new a(true, null);
                            } else {
                                r = new a(false, dec);
                            }
                        }
                    }
                } else {
                    DebugLog.log(StringDecoder._se_v1("").intern() + String.valueOf(state));
                    r = new a(true, null);
                }
            } else {
                r = new a(false, data);
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
            r = new a(true, null);
        }
        return r;
    }

    private HttpURLConnection b(String url) throws IOException {
        this.f = (HttpURLConnection) new URL(url).openConnection();
        this.f.setConnectTimeout(20000);
        this.f.setReadTimeout(20000);
        this.f.setRequestMethod(StringDecoder._se_v1("").intern());
        this.f.setDoInput(true);
        a(this.f, null);
        return this.f;
    }

    private HttpURLConnection b(String url, byte[] data) throws IOException {
        this.f = (HttpURLConnection) new URL(url).openConnection();
        this.f.setDoInput(true);
        this.f.setDoOutput(true);
        this.f.setRequestMethod(StringDecoder._se_v1("").intern());
        this.f.setUseCaches(false);
        this.f.setInstanceFollowRedirects(true);
        this.f.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.f.setConnectTimeout(20000);
        this.f.setReadTimeout(20000);
        a(this.f, data);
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
        // the payload limit from the config is given in kilobytes
        if (this.b != null && this.b.url != null
                && (this.b.requestBody == null || this.b.requestBody.length <= com.igexin.push.config.PushConfig.maxBodyKb * 1024)) {
            if (this.b.requestBody != null && this.b.requestBody.length > 0) {
                this.b.requestBody = CompressUtil.compress(this.b.requestBody);
            }
            for (int i = 0; i < 3; i++) {
                if (this.b.requestBody == null) {
                    response = a(this.b.url);
                } else {
                    response = a(this.b.url, this.b.requestBody);
                }
                if (!(response.a || response.b == null)) {
                    a(response.b);
                    return;
                } else if (i == 2) {
                    this.b.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
            }
        } else {
            g();
            String str = StringDecoder._se_v1("").intern();
            Object[] objArr = new Object[0];
            DebugLog.log(str, objArr);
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
