package com.brararen.nxpos.Control;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The input queue between the UI thread, which pushes touches, keys, scans and scale changes, and
 * the form thread, whose ShowDialog loop pops one event at a time.
 */
public class UIEvent {
    public enum EventType { Key, Click, DoubleClick, LongPress, Scan, Scale }

    private static final ConcurrentLinkedQueue<UIEvent> _queue = new ConcurrentLinkedQueue<>();

    public EventType Type;
    /** The target: a UIForm, or a UIControl whose ParentForm handles the event. */
    public Object Source;
    /** The KeyEvent or MotionEvent, or null. */
    public Object Event;
    /** The scanned code of a Scan event. */
    public String Code;

    public UIEvent(EventType type, Object source, Object event, String code) {
        Type = type;
        Source = source;
        Event = event;
        Code = code;
    }

    public static void Push(EventType type, Object source, Object event, String code) {
        _queue.add(new UIEvent(type, source, event, code));
    }

    /** The oldest event, or null when none is waiting. */
    public static UIEvent Pop() {
        return _queue.poll();
    }

    public static void Clear() {
        _queue.clear();
    }
}
