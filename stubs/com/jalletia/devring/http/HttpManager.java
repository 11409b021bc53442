// Stand-in for DevRing's http manager (not served): hands on to Retrofit 2, OkHttp 3 and RxJava 2.
package com.jalletia.devring.http;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.http.support.observer.DownloadObserver;
import com.jalletia.devring.http.support.body.ProgressInfo;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {

    private String baseUrl = "http://localhost/";
    private OkHttpClient client = new OkHttpClient();
    private Retrofit retrofit;
    private final Map<String, CompositeDisposable> requests = new HashMap<>();

    public void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        retrofit = null;
    }

    public void setCookieJar(CookieJar cookieJar) {
        client = client.newBuilder().cookieJar(cookieJar).build();
        retrofit = null;
    }

    public OkHttpClient client() {
        return client;
    }

    public <T> T getService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(new JsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    public <T> void commonRequest(Observable<T> observable, CommonObserver<T> observer, String tag) {
        request(observable, observer, upstream -> upstream, tag);
    }

    public <T> void commonRequest(Observable<T> observable, CommonObserver<T> observer, LifecycleTransformer<T> transformer) {
        request(observable, observer, transformer, null);
    }

    private <T> void request(Observable<T> observable, CommonObserver<T> observer, ObservableTransformer<T, T> transformer, String tag) {
        Disposable d = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(observer::onResult, t -> observer.onError(HttpThrowable.of(t)));
        keep(tag, d);
    }

    /** Downloads the body into file, reporting progress and the result to the observer on the main thread. */
    public void downloadRequest(final File file, Observable<ResponseBody> observable, final DownloadObserver observer, String tag) {
        Disposable d = observable.subscribeOn(Schedulers.io())
                .map(body -> save(body, file, observer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> observer.onResult(saved, file.getPath()),
                        t -> observer.onError(0, HttpThrowable.of(t)));
        keep(tag, d);
    }

    private boolean save(ResponseBody body, File file, DownloadObserver observer) throws Exception {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        ProgressInfo info = new ProgressInfo(body.contentLength());
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                info.current += n;
            }
        }
        // This stub reports progress only once, on the main thread after the whole body has been
        // written, so onProgress sees only the final byte count, whereas DevRing itself reports
        // progress while the download is running.
        AndroidSchedulers.mainThread().scheduleDirect(() -> observer.onProgress(info));
        return true;
    }

    private synchronized void keep(String tag, Disposable d) {
        if (tag == null) {
            return;
        }
        CompositeDisposable set = requests.get(tag);
        if (set == null) {
            set = new CompositeDisposable();
            requests.put(tag, set);
        }
        set.add(d);
    }

    public synchronized void stopRequestByTag(String tag) {
        CompositeDisposable set = requests.remove(tag);
        if (set != null) {
            set.dispose();
        }
    }

    /** JSON bodies to objects with fastjson; ResponseBody and String pass through. */
    static class JsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type == ResponseBody.class) {
                return null;
            }
            if (type == String.class) {
                return ResponseBody::string;
            }
            return body -> JSON.parseObject(body.string(), type);
        }
    }
}
