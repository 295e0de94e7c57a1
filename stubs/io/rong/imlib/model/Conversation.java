package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's Conversation (io.rong.imlib.model, no registry serves it): one
 * conversation of the stand-in's conversation list, with the type and status enums the app uses.
 */
public class Conversation {

    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public enum ConversationType {
        /**
         * Only PRIVATE here; RongCloud's ConversationType also has group, system and other types.
         */
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The path segment of rong:// conversation links, e.g. "private". */
        public String getName() {
            return name;
        }
    }

    /** 0 = do not disturb, 1 = notify. */
    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
