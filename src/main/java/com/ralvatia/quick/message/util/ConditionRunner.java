/*
 * Calls onTrue or onFalse of a callback according to a boolean. withCondition stores the flag in
 * one shared static instance and returns it, so each withCondition must be followed directly by
 * its dispatch. Another withCondition in between, nested or from another thread, overwrites the
 * flag.
 */
package com.ralvatia.quick.message.util;

/**
 * Dispatches a callback to onTrue or onFalse depending on the last given condition.
 */
public class ConditionRunner {

    public interface ConditionCallback {
        void onTrue();
        void onFalse();
    }

    /**
     * No-op defaults, so callers override only the branch they need.
     */
    public static class ConditionCallbackAdapter implements ConditionCallback{
        @Override
        public void onTrue() {}

        @Override
        public void onFalse() {}
    }

    private static final ConditionRunner instance = new ConditionRunner();

    private boolean condition;

    private ConditionRunner(){}

    public static ConditionRunner withCondition(boolean condition){
        instance.condition = condition;
        return instance;
    }

    public void dispatch(ConditionCallback callback){
        if(condition){
            callback.onTrue();
        } else {
            callback.onFalse();
        }
    }

}
