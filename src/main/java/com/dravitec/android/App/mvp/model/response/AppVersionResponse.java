package com.dravitec.android.App.mvp.model.response;

/**
 * App update check response (the settings screen's callback type; nothing requests it yet).
 */
public class AppVersionResponse {
}
