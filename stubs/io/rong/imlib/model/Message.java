package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's Message (io.rong.imlib.model, no registry serves it): one incoming
 * message as the stand-in IM server hands it to the receive listener (see RongIM.receiveMessage).
 * The content is a RichContentMessage for object name "RC:ImgTextMsg".
 */
public class Message {

    private final String targetId;
    private final String senderUserId;
    private final String objectName;
    private final Object content;

    public Message(String targetId, String senderUserId, String objectName, Object content) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    /**
     * Typed Object here, where RongCloud's Message returns a MessageContent.
     */
    public Object getContent() {
        return content;
    }
}
