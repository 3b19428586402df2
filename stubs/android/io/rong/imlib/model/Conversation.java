/* Stand-in for RongCloud's Conversation (not served by any registry): only its type enum is used. */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        CHATROOM("chatroom");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
