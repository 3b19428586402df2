/* Stand-in for RongCloud's RongIM (not served by any registry): keeps the application context,
   the send and receive listeners and the user-info cache; connection and chat rooms are kept by
   RongIMClient. No messages travel here: the getters are read-only members for tests. */
package io.rong.imkit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * All state sits on one static instance. Calling init with a new application context drops both
 * listeners and the user-info cache and resets RongIMClient; the same context keeps them. RongIM
 * never calls the stored listeners.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private Context context;
    private RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private OnSendMessageListener sendMessageListener;
    private final Map<String, UserInfo> userInfos = new HashMap<>();

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == INSTANCE.context) return;
        INSTANCE.context = app;
        INSTANCE.receiveMessageListener = null;
        INSTANCE.sendMessageListener = null;
        INSTANCE.userInfos.clear();
        RongIMClient.init(app);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    public RongIMClient.OnReceiveMessageListener getOnReceiveMessageListener() {
        return receiveMessageListener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public OnSendMessageListener getSendMessageListener() {
        return sendMessageListener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfos.get(userId);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode { NOT_IN_CHATROOM, UNKNOWN }
}
