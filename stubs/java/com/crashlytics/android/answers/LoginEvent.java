/*
 * Stand-in for Fabric Answers' LoginEvent (com.crashlytics.sdk.android:answers), which no registry here serves.
 */
package com.crashlytics.android.answers;

public class LoginEvent extends PredefinedEvent<LoginEvent> {

    public LoginEvent putMethod(String loginMethod) {
        predefinedAttributes.put("method", loginMethod);
        return this;
    }

    public LoginEvent putSuccess(boolean loginSucceeded) {
        predefinedAttributes.put("success", Boolean.toString(loginSucceeded));
        return this;
    }

    @Override
    String getPredefinedType() {
        return "login";
    }
}
