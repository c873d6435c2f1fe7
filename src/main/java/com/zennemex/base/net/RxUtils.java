/*
 * Helpers that wrap one value in a one-shot RxJava 2 source and move streams between threads.
 * applySchedulers is used with compose() so upstream work subscribes on the io scheduler and
 * results arrive on the Android main thread. createFlowable and createObservable each emit their
 * captured value once and then complete, for every subscriber.
 */
package com.zennemex.base.net;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * 线程切换，返回给调用者处理
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn decides where the upstream subscription, such as a network call,
                // runs; observeOn moves each later onNext, onError and onComplete to the main
                // thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * BUFFER holds items the subscriber has not yet requested instead of dropping them.
     */
    public static <T> Flowable<T> createFlowable(final T data) {
        // 同样，我们可以简单的使用FlowableOnSubscribe创建分发者
        // Flowable和Observable的区别，它是BackpressureStrategy（背压策略），Flowable的背压策略。
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                // An exception thrown while emitting goes to onError rather than out of subscribe.
                try {
                    // 2. 通过 emitter 调用观察者的方法，发送事件
                    emitter.onNext(data);
                    // 3. complete()调用后会自动调用观察者的onComplete() 方法，事件序列
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 创建只发送一个数据后结束的Observable
     */
    public static <T> Observable<T> createObservable(final T data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(data);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

}
