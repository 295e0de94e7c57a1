package io.rong.message;

/**
 * Stand-in for RongCloud IM's RichContentMessage (io.rong.message, no registry serves it): the
 * content of an image-text message (object name "RC:ImgTextMsg").
 */
public class RichContentMessage {

    private final String title;
    private final String content;
    private final String extra;

    public RichContentMessage(String title, String content, String extra) {
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
