/*
 * A process-wide event bus on RxJava. post pushes a coded Message into one serialized
 * PublishSubject. register scans an object for @Subscribe methods and subscribes each one to a
 * filtered view of that subject, on the method's thread mode. unregister disposes those
 * subscriptions. A PublishSubject replays nothing, so an event posted before register is never
 * delivered to that subscriber.
 */
package com.zennemex.base.rxbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus on RxJava: register(Object) subscribes every @Subscribe method of the object to the
 * events posted with its code, delivered on the method's ThreadMode.
 */
public class RxBus {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RxBus instance;

    /**
     * toSerialized serializes onNext calls, so post can be called from several threads.
     */
    private final Subject<Message> bus = PublishSubject.<Message>create().toSerialized();

    // Subscriber object -> the subscriptions of its @Subscribe methods
    private final Map<Object, List<Disposable>> subscriptions = new HashMap<>();

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each creating one.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same object twice is ignored, so each method gets only one subscription.
        // Keys are compared with the subscriber's equals and hashCode.
        if (subscriptions.containsKey(subscriber)) {
            return;
        }
        List<Disposable> disposables = new ArrayList<>();
        // getDeclaredMethods lists only methods declared on the class itself, so @Subscribe
        // methods inherited from a superclass are not picked up.
        for (Method method : subscriber.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null) {
                continue;
            }
            Class<?>[] parameterTypes = method.getParameterTypes();
            // A method without exactly one parameter gets a null event type, which the filter in
            // toObservable treats as "any event".
            Class<?> eventType = parameterTypes.length == 1 ? parameterTypes[0] : null;
            // Lets private @Subscribe methods be invoked through reflection.
            method.setAccessible(true);
            final SubscriberMethod subscriberMethod = new SubscriberMethod(subscriber, method, eventType,
                    subscribe.code(), subscribe.threadMode());
            disposables.add(toObservable(subscriberMethod).subscribe(message -> subscriberMethod.invoke(message.event)));
        }
        subscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        // Removing first means a second unregister, or one for an unknown object, finds null and
        // does nothing.
        List<Disposable> disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
        }
    }

    /**
     * Sends the event to every registered method whose code matches and whose parameter takes it.
     */
    public void post(int code, Object event) {
        // Not synchronized; the serialized subject orders concurrent posts.
        bus.onNext(new Message(code, event));
    }

    private Observable<Message> toObservable(SubscriberMethod subscriberMethod) {
        // A message passes when the codes match and the event fits the parameter type. For
        // example, post(3, "x") reaches a code-3 method that takes a String or an Object, but not
        // one that takes an Integer.
        Observable<Message> observable = bus.filter(message -> message.code == subscriberMethod.code
                && (subscriberMethod.eventType == null || subscriberMethod.eventType.isInstance(message.event)));
        switch (subscriberMethod.threadMode) {
            case MAIN:
                return observable.observeOn(AndroidSchedulers.mainThread());
            case NEW_THREAD:
                return observable.observeOn(Schedulers.newThread());
            // Other thread modes get no observeOn, so the method runs on the thread that called
            // post.
            default:
                return observable;
        }
    }

    private static class Message {
        final int code;
        final Object event;

        Message(int code, Object event) {
            this.code = code;
            this.event = event;
        }
    }
}
