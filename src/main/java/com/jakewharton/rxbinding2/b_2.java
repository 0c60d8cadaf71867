/*
 * Observable base that sets up each subscriber through j8 and then sends it the current value from
 * h8; i8 returns a view that runs only j8, so no initial value is emitted.
 */
package com.jakewharton.rxbinding2;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class b_2<T> extends Observable<T> {
  @Override protected final void subscribeActual(Observer<? super T> observer) {
    j8(observer);
    observer.onNext(h8());
  }

  private final class a_2 extends Observable<T> {
    a_2() {
    }

    @Override protected void subscribeActual(Observer<? super T> observer) {
      j8(observer);
    }
  }

  protected abstract T h8();
  protected abstract void j8(Observer<? super T> observer);

  public final Observable<T> i8() {
    return new a_2();
  }
}
