package x1.stub;

/**
 * Stand-in for the cloud server's end of the logged-in session, as a test asks: the connection
 * drops (ComData Type 0, Result 14), or the account logs in from another phone (Result 2). Either
 * ends the session: the device list is empty until the app logs in again.
 */
public class Sessions {

    public static void drop() {
        end(14);
    }

    public static void loggedInElsewhere() {
        end(2);
    }

    static void end(int result) {
        ShadowOnlineService.session = null;
        ShadowOnlineService.comData(ShadowOnlineService.server, 0, result, "");
    }
}
