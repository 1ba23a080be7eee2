package com.brararen.nxpos.Common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A periodic or one-shot callback on a timer thread of its own. SetTimer and SetTimeout only
 * create the timer; Start or Resume runs it, and Stop or Pause halts it until the next Start or
 * Resume. Callbacks run off the UI thread.
 */
public class EasyTimer {
    public interface TimerHandler { void Run(); }

    private final TimerHandler _handler;
    private final int _interval;
    private final boolean _repeat;
    private Timer _timer = null;

    private EasyTimer(TimerHandler handler, int interval, boolean repeat) {
        _handler = handler;
        _interval = Math.max(interval, 1);
        _repeat = repeat;
    }

    public static EasyTimer SetTimer(TimerHandler handler, int interval) {
        return new EasyTimer(handler, interval, true);
    }

    public static EasyTimer SetTimeout(TimerHandler handler, int delay) {
        return new EasyTimer(handler, delay, false);
    }

    public synchronized void Start() {
        if (_timer != null) return;
        final Timer timer = _timer = new Timer("EasyTimer", true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    _handler.Run();
                } catch (Exception ex) {
                    LogWriter.Error(ex);
                }
                if (!_repeat) {
                    synchronized (EasyTimer.this) {
                        timer.cancel();
                        if (_timer == timer) _timer = null;
                    }
                }
            }
        };
        if (_repeat) timer.schedule(task, _interval, _interval);
        else timer.schedule(task, _interval);
    }

    public synchronized void Stop() {
        if (_timer != null) _timer.cancel();
        _timer = null;
    }

    public void Pause() {
        Stop();
    }

    public void Resume() {
        Start();
    }
}
