/*
 * RxJava observer that ignores every signal, including errors, so a subscription can fire a
 * request without handling its outcome.
 */
package com.ixnolin.faceet.core.business.helpers.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class DiscardingObserver implements Observer<Object> {
    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(Object o) {
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onComplete() {
    }
}
