package com.sina.weibo.codestyle;

/**
 * This is a sample Java file listing code-style rules.
 */
public class SampleCode {

    // RULE: 1.2 Constant and static parameters are all defined with CAP_SNAKE_CASE.
    // Predefined static member doesn't have prefix.
    public static final String ACTION_MAIN = "android.intent.action.MAIN";

    // RULE: 3.3 Constant should be pre-defined with CAP_SNAKE_CASE style.
    private static final int MSG_AUTH_NONE = 0;
    /**
     * The auth message codes 0, 1 and 2 are told apart only by value, so they must stay distinct.
     */
    private static final int MSG_AUTH_SUCCESS = 1;
    private static final int MSG_AUTH_FAILED = 2;
    /**
     * mObject0 is protected, unlike the private fields below.
     */
    protected Object mObject0;
    private Object mObject1;
    private Object mObject2;
    private Object mObject3;
    private Object mObject4;

    // RULE: 3.4 Access level should be private to the utmost, and exceptionally ones by default or
    // protected.
    // Internal method without call from outside, should have a private modifier.
    private void doSomethingInternal(int val0, float val1) {
        // do something.
    }

    /**
     * The body is empty, so calling this method has no effect.
     */
    public void doSomething(int val0, float val1, String str) {
    }

    protected void doSomething() {
        // do nothing
    }

}
