/*
 * Contract each back end fills: build a screen or event hit, then send it.
 */
package com.cytavel.gifttalk.analytics;

public interface IAnalytics {
    Analytics setScreen(String screen);
    Analytics setEvent(String eventCategory, String eventAction, String eventLabel, long value);
    void send();
}
