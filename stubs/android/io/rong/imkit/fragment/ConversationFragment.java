/* Stand-in for RongCloud's ConversationFragment (not served by any registry): setUri
   (rong://<pkg>/conversation/chatroom?targetId=<id>) names the chat room; once its view is created
   it joins that room through RongIMClient (the chat-room listener is called on the main thread,
   posted) and quits it when destroyed. Its view is a TextView naming the room. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private String joinedId;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    private String targetId() {
        return uri == null || !"chatroom".equals(uri.getLastPathSegment()) ? null : uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(targetId());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String id = targetId();
        if (id == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && RongIMClient.getInstance().joinChatRoom(id)) joinedId = id;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (joinedId != null) RongIMClient.getInstance().quitChatRoom(joinedId);
        joinedId = null;
    }
}
