package com.norvevia.bean.event;

/** An EventBus message: an {@link EventTag} and the object it carries (may be null). */
public class MessageEvent {
    private final String eventTag;
    private final Object object;

    public MessageEvent(String eventTag, Object object) {
        this.eventTag = eventTag;
        this.object = object;
    }

    public String getEventTag() { return eventTag; }

    public Object getObject() { return object; }
}
