package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's command result, as handed to JPushMessageReceiver.onCommandResult.
 * No push service runs here; see CustomMessage.
 */
public class CmdMessage implements Serializable {

    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
