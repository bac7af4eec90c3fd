/*
 * Wraps an RxJava observable of raw response bodies, so a caller subscribes once and receives the
 * body on the main thread, while a shared handler turns failures into toasts. Unlike NetUtils, the
 * body is passed on as it is, with no result-code check.
 */
package com.welsara.net;

import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welsara.baixiaobang.BaseApplication;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetStrUtils {
    private Observable observable;

    public NetStrUtils(Observable<ResponseBody> observable) {
        // flatResult re-emits each body unchanged. retryWhen turns every error straight back into
        // an error, so the request is never resubscribed and the failure reaches onError.
        this.observable = observable.flatMap(this::flatResult)
                .retryWhen(errors -> errors.flatMap(e -> Observable.error(e)));
    }

    public void subscribe(Action1<? super ResponseBody> onNext) {
        subscribe(onNext, onThrowableMsg);
    }

    /**
     * Work starts on a new thread and results arrive on the Android main thread, so onNext and
     * onError may touch views.
     */
    public void subscribe(Action1<? super ResponseBody> onNext, Action1<Throwable> onError) {
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    private Observable<ResponseBody> flatResult(ResponseBody responseBody) {
        return Observable.just(responseBody);
    }

    /**
     * Returns the filtered stream without the thread switches that subscribe adds.
     */
    public final Observable filter(Func1<? super ResponseBody, Boolean> f) {
        return observable.filter(f);
    }


    public static Action1<Throwable> onThrowableMsg = NetStrUtils::handleThrowable;

    /**
     * Logs the stack trace first. EOFException is tested before IOException because it is a
     * subclass; swapping the two would show the network toast for empty responses. Any other error
     * type shows nothing.
     */
    public static void handleThrowable(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
        if (throwable instanceof EOFException) {
            //无内容异常
        } else if (throwable instanceof IOException) {
            Toast.makeText(BaseApplication.getInstance(), "请检查网络", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof HttpException) {
            Toast.makeText(BaseApplication.getInstance(), "服务器错误: " + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
