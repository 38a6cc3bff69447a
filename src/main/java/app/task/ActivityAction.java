/*
 * Wraps one of two static TestSuiteActivity calls on a stored activity in a Runnable, so the call
 * happens only when run is invoked, with an integer code choosing which call.
 */
package app.task;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

public final class ActivityAction implements Runnable {

    // 0 runs TestSuiteActivity.c, any other value runs TestSuiteActivity.d
    public final int action;
    public final TestSuiteActivity activity;

    /**
     * Both fields are final and set only here, so the chosen call is fixed at construction and
     * every run repeats it on the same activity.
     */
    public ActivityAction(TestSuiteActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                TestSuiteActivity.c(this.activity);
                break;
            }
            default: {
                TestSuiteActivity.d(this.activity);
                break;
            }
        }
    }

}
