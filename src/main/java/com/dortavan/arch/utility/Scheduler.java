/*
 * Gives the whole application one Timer, created when the class loads, and its overrides pass
 * straight through to Timer. Cancelling it stops that shared instance for every caller, and Timer
 * refuses any later scheduling.
 */
package com.dortavan.arch.utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Scheduler extends Timer {

    private static Scheduler instance = new Scheduler();

    /**
     * One scheduler shared by every caller.
     */
    public static Scheduler getInstance(){
        return instance;
    }

    public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period){
        super.scheduleAtFixedRate(task, firstTime, period);
    }

    public void cancel(){
        super.cancel();
    }
}
