/*
 * Lazily created singleton that hands out ITudouSchedule objects from the factory installed with
 * setTudouScheduleFactory. create calls that factory each time, so setTudouScheduleFactory must
 * come first or create throws NullPointerException.
 */
package com.eltevel.android.fw.model;

public class TudouScheduleFacotry {
    private static TudouScheduleFacotry sInstance;

    private ITudouScheduleFactory mFactory;

    public interface ITudouScheduleFactory {
        ITudouSchedule create();
    }

    public static synchronized TudouScheduleFacotry getInstance() {
        if (sInstance == null) {
            sInstance = new TudouScheduleFacotry();
        }
        return sInstance;
    }

    public void setTudouScheduleFactory(ITudouScheduleFactory factory) {
        mFactory = factory;
    }

    public ITudouSchedule create() {
        return mFactory.create();
    }
}
