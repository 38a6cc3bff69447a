/*
 * Gathers one-line static wrappers around platform and library calls. They convert HTML to
 * Spanned, read the first locale of a LocaleList and delete a named SharedPreferences file. They
 * also create, complete and cancel CompletableFuture objects and attach handlers to them and to
 * CompletionStage objects. Each wrapper passes its arguments on unchanged and returns nothing, so
 * callers get no feedback such as whether a completion took effect.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.Context;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.BiFunction;

import kotlin.Unit;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Static helper methods.
 */
public abstract class HtmlTextParser {

    public static Spanned toSpanned(String string) {
        // Flag 0 is the legacy parsing mode, where block elements are separated by blank lines.
        return Html.fromHtml(string, 0);
    }

    public static Locale firstLocale(LocaleList localeList) {
        return localeList.get(0);
    }

    public static CompletableFuture newFuture() {
        return new CompletableFuture();
    }

    public static void deleteVungleSharedPrefs(Context context) {
        context.deleteSharedPreferences("com.vungle.sdk");
    }

    public static void cancelFuture(CompletableFuture completableFuture) {
        // The false argument only concerns interruption, which CompletableFuture does not use;
        // cancelling completes the future with a CancellationException unless it has already
        // finished.
        completableFuture.cancel(false);
    }

    public static void completeFuture(CompletableFuture completableFuture, Object object) {
        // The boolean from complete is dropped. If the future has already finished, this call has
        // no effect, so the first completion wins.
        completableFuture.complete(object);
    }

    public static void completeFutureExceptionally(CompletableFuture completableFuture, Throwable throwable) {
        completableFuture.completeExceptionally(throwable);
    }

    public static void handleFuture(CompletableFuture completableFuture, BiFunction biFunction) {
        // handle returns a new stage that is discarded here, so no caller sees the BiFunction's
        // return value. The function runs once the future completes, normally or exceptionally.
        completableFuture.handle(biFunction);
    }

    public static void completeFutureWithUnit(CompletableFuture completableFuture, Unit unit) {
        completableFuture.complete(unit);
    }

    public static void handleFutureCoroutine(CompletableFuture completableFuture, BiFunction anon) {
        completableFuture.handle(anon);
    }

    public static void completeFutureWithHttpError(CompletableFuture completableFuture, HttpException httpException) {
        completableFuture.completeExceptionally(httpException);
    }

    public static void completeFutureWithResponse(CompletableFuture completableFuture, Response response) {
        completableFuture.complete(response);
    }

    public static void handleStage(CompletionStage completionStage, BiFunction biFunction) {
        completionStage.handle(biFunction);
    }

    public static void handleStageCoroutine(CompletionStage completionStage, BiFunction anon) {
        completionStage.handle(anon);
    }
}
