/*
 * Holds global flags and command strings as mutable static fields, shared across the app's
 * screens.
 */
package x1.activity;

public class Consts {

    public static boolean send = false;
    public static boolean Abnormal = false;
    public static boolean IsUpdateing = false;
    /**
     * ChilddDevice.makeStates refuses WAN sends while this is false.
     */
    public static boolean OnlineState = true;
    public static String ARM = "setState0";
    public static String DISARM = "setState1";
    public static String STAY = "setState2";
    public static String SOS = "setState3";
    public static String SPRAY = "setState4";
    public static String AlarmHostId = "E";
    public static int ii = 1;
}
