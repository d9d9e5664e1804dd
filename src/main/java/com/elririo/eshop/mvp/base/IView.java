/*
 * Callbacks a view exposes for API results, errors and progress display.
 */
package com.elririo.eshop.mvp.base;

public interface IView<T> {

    void onApiSuc(T body);

    void onError(String code, String err);

    void showProgress();

    void hideProgress();
}
