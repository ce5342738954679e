/*
 * Background loop for SelfStartActivity that sleeps on lock2 until a package change is counted.
 * Then, if the screen state is 1, it asks mainHandler for message 10 and clears the count. In
 * states 0 and 2 the count is kept and the thread waits on lock2 again, so the change is handled
 * after a later wake-up that finds state 1.
 */
package com.baidu.security.speedup.activity;

/**
 * 自启动子线程<br>
 */
final class SelfStartLoopThread extends Thread {
    final SelfStartActivity activity;
    SelfStartLoopThread(SelfStartActivity activity){
        this.activity=activity;
    }
    @Override
    public final void run() {
        // Runs until the activity is destroyed. That flag is read under lock2 before each wait, so
        // the wake-up at destroy is not missed.
        do{
            synchronized(activity.lock2){
                if(activity.pkgChangeNum==0 && !activity.destroyed){
                    try {
                        activity.lock2.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(activity.pkgChangeNum > 0){
                switch(activity.state){
                case 1:
                    activity.mainHandler.sendEmptyMessage(10);
                    // The count is reset after sending, so several changes counted before this
                    // point produce a single message.
                    activity.pkgChangeNum = 0;
                    break;
                case 0:
                case 2:
                    synchronized(activity.lock2){
                    try {
                        if(!activity.destroyed)
                            activity.lock2.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    };
                    break;
                default:
                    break;
                }
            }
        }while(!activity.destroyed);
    }
};
