/*
 * Lazily created singleton that builds an IAmbassador for a Policy through the IAmbassadorFactory
 * installed with setFactory. createAmbassador forwards each call to that factory, so setFactory
 * must come first; until then mFactory is null and the call throws NullPointerException.
 */
package com.eltevel.android.fw.model.ambassador;

public class AmbassadorFactory {
    private static AmbassadorFactory sInstance;

    private IAmbassadorFactory mFactory;

    public enum Policy {
        DEFAULT, IMAGE
    }

    public interface IAmbassadorFactory {
        IAmbassador createAmbassador(Policy policy);
    }

    public static synchronized AmbassadorFactory getInstance() {
        if (sInstance == null) {
            sInstance = new AmbassadorFactory();
        }
        return sInstance;
    }

    public void setFactory(IAmbassadorFactory factory) {
        mFactory = factory;
    }

    public IAmbassador createAmbassador(Policy policy) {
        return mFactory.createAmbassador(policy);
    }
}
