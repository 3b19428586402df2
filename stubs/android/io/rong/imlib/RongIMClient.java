/* Stand-in for RongCloud's RongIMClient (not served by any registry; RongCloud's service cannot be
   had here): the connection status, connect with a token and the chat-room join and quit that
   ConversationFragment asks for. Every callback runs on the main thread. A new application context
   (a new app run) starts disconnected. */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private Context context;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ChatRoomActionListener chatRoomActionListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** For RongIM.init. */
    public static void init(Context appContext) {
        if (appContext == INSTANCE.context) return;
        INSTANCE.context = appContext;
        INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        INSTANCE.chatRoomActionListener = null;
    }

    /** For RongIM.connect: a non-empty token connects at once; the user id is the token's text
     *  before its first ':' (the whole token without one). */
    public static void connect(final String token, final ConnectCallback callback) {
        final boolean ok = !TextUtils.isEmpty(token);
        if (ok) INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(token.split(":", 2)[0]);
                else callback.onTokenIncorrect();
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void setChatRoomActionListener(ChatRoomActionListener listener) {
        chatRoomActionListener = listener;
    }

    /** For ConversationFragment (main thread): joins when connected; true when joined. */
    public boolean joinChatRoom(String chatRoomId) {
        ChatRoomActionListener listener = chatRoomActionListener;
        boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (listener == null) return connected;
        if (!connected) {
            listener.onError(chatRoomId, ErrorCode.RC_NET_UNAVAILABLE);
            return false;
        }
        listener.onJoining(chatRoomId);
        listener.onJoined(chatRoomId);
        return true;
    }

    /** For ConversationFragment (main thread). */
    public void quitChatRoom(String chatRoomId) {
        if (chatRoomActionListener != null) chatRoomActionListener.onQuited(chatRoomId);
    }

    public enum ErrorCode { RC_NET_CHANNEL_INVALID, RC_NET_UNAVAILABLE, NOT_CONNECTED }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ChatRoomActionListener {
        void onJoining(String chatRoomId);

        void onJoined(String chatRoomId);

        void onQuited(String chatRoomId);

        void onError(String chatRoomId, ErrorCode code);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED }
    }
}
