/*
 * Holds a push message's title, content, description and topic, set only by the constructor.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi MiPush SDK's MiPushMessage: one delivered push message.
 */
public class MiPushMessage implements Serializable {
    private String title;
    private String content;
    private String description;
    private String topic;

    public MiPushMessage(String title, String content, String description, String topic) {
        this.title = title;
        this.content = content;
        this.description = description;
        this.topic = topic;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title='" + title + "', content='" + content + "', description='" + description
                + "', topic='" + topic + "'}";
    }
}
