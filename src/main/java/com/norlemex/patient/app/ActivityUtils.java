/*
 * Keeps three static stacks of activities, one per group, so that a whole group can be closed at
 * once. Each add method pushes an activity onto its own group. The matching finish method calls
 * finish on every activity in that group in insertion order and then empties it. The groups share
 * no state.
 */
package com.norlemex.patient.app;

import android.app.Activity;

import java.util.Stack;

public class ActivityUtils {

    private static Stack<Activity> bookActivityList = new Stack<Activity>();
    private static Stack<Activity> orderActivityList = new Stack<Activity>();
    private static Stack<Activity> MainActivityList = new Stack<Activity>();

    public static void addBookActivity(Activity activity){
        bookActivityList.add(activity);
    }

    public static void finshBookActivitys(){
        for(Activity activity:bookActivityList){
            activity.finish();
        }
        // Emptying the stack after finishing drops the references, so a later call does not finish
        // the same activities again.
        bookActivityList.clear();
    }


    public static void addOrderActivity(Activity activity){
        orderActivityList.add(activity);
    }

    public static void finshOrderActivitys(){
        for(Activity activity:orderActivityList){
            activity.finish();
        }
        orderActivityList.clear();
    }

    public static void addMainActivity(Activity activity){
        MainActivityList.add(activity);
    }

    public static void finshMainActivitys(){
        for(Activity activity:MainActivityList){
            activity.finish();
        }
        MainActivityList.clear();
    }

}
