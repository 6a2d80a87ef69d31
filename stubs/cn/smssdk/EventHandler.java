// Stand-in for cn.smssdk.EventHandler of the SMS code sign-in service (not served here).
package cn.smssdk;

public abstract class EventHandler {
    /**
     * @param result -1 when the step completed
     */
    public abstract void afterEvent(int event, int result, Object data);
}
