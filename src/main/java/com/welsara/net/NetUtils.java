/*
 * Unwraps ResultData responses: a code of 200 yields the data, and any other code becomes an error
 * whose message packs the code and detail together. The default error handler reads that message
 * back to decide whether to show a toast. subscribe runs the request on a new thread and delivers
 * on the main thread, while getObservable and filter hand out the unwrapped stream without those
 * thread switches.
 */
package com.welsara.net;

import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;

import java.io.EOFException;
import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetUtils<T> {
    private Observable<T> observable;

    public NetUtils(Observable<ResultData<T>> observable) {
        this.observable = observable.flatMap(this::flatResult)
                .retryWhen(errors -> errors.flatMap(e -> Observable.error(e)));
    }

    public void subscribe(Action1<? super T> onNext) {
        subscribe(onNext, onThrowableMsg);
    }

    public void subscribe(Action1<? super T> onNext, Action1<Throwable> onError) {
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * Example: code 81 with detail "X" becomes an error whose message is "81;X", which
     * handleThrowable later splits apart again.
     */
    private Observable<T> flatResult(ResultData<T> resultData) {
        if (resultData.getCode() == 200)
            return Observable.just(resultData.getData());
        else
            return Observable.error(new Throwable(String.valueOf(resultData.getCode() + ";" + resultData.getDetail())));
    }

    public final Observable<T> filter(Func1<? super T, Boolean> f) {
        return observable.filter(f);
    }

    public Observable<T> getObservable() {
        return observable;
    }

    public static Action1<Throwable> onThrowableMsg = NetUtils::handleThrowable;

    /**
     * EOFException is checked before its superclass IOException, so empty responses get their own
     * message.
     */
    public static void handleThrowable(Throwable throwable) {
        if (throwable instanceof EOFException) {
            Toast.makeText(BaseApplication.getInstance(), "服务器返回空数据", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof IOException) {
            Toast.makeText(BaseApplication.getInstance(), "请检查网络", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof HttpException) {
           //系统错误不弹出
        } else {
            // Reads back the "code;detail" message built in flatResult: for "81;X" the split gives
            // "81" and "X", and X is toasted, while other codes stay silent. A null message
            // becomes "null", and any non-numeric first part makes Integer.valueOf throw
            // NumberFormatException, which is swallowed.
            try {
                String[] ss = String.valueOf(throwable.getMessage()).split(";");
                if (ss.length == 0) {
                    return;
                }
                String msg = ss.length > 1 ? ss[1] : "";
                if (Integer.valueOf(ss[0]) == 81) {//弹窗错误返回码是81
                    Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
                }
            } catch (NumberFormatException thrown) {

            }
        }
    }
}
