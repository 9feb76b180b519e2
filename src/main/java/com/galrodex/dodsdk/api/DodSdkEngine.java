/*
 * Runs SDK work on one shared background HandlerThread through a lazily created singleton. start()
 * must run first: it creates the thread and its Handler in static fields, which post and
 * postDelayed then queue runnables on and getDodApiHandler exposes. destroy() quits the looper and
 * clears both, so a later start() rebuilds them. The static sync lock guards the singleton, the
 * posting methods and destroy, while start locks the instance instead.
 */
package com.galrodex.dodsdk.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.galrodex.dodsdk.util.DodSdkLogger;

import java.util.Random;

public class DodSdkEngine {
    /**
     * Counts start() calls since the background thread last ran the reset task that start queues;
     * the catch branch in start exits the process once it passes 10.
     */
    private volatile int count = 0;
    private static HandlerThread handlerThread;
    private static Handler dodApiHandler;
    private static Random random = new Random();
    private static byte[] sync = new byte[0];

    private static volatile long total;
    private static volatile long total2;

    /**
     * 私有构造器，懒加载
     */
    private DodSdkEngine(){
        DodSdkLogger.i("DodSDK", "This is DodSdkEngine");
    }

    public static Handler getDodApiHandler() {
        return dodApiHandler;
    }

    // 单例对象
    private static DodSdkEngine dodSdkEngine = null;


    /**
     * 功能描述：单例模式创建DodSdkEngine对象
     * @return 返回值 DodSdkEngine对象
     */
    public static DodSdkEngine getInstance(){
        // The null check and the creation both happen under sync, so concurrent first calls build
        // only one engine.
        synchronized (sync) {
            if (dodSdkEngine == null) {
                DodSdkLogger.i("DodSDK", "dodSdkEngine is null");
                dodSdkEngine = new DodSdkEngine();
            }
        }
        DodSdkLogger.i("DodSDK","dodSdkEngine is ok");
        return dodSdkEngine;
    }

    /**
     * Counts every call in total; throws until start() has created the handler, and again after
     * destroy().
     */
    public static void post(Runnable runnable){
        synchronized (sync) {
            DodSdkLogger.d("DodSDK", "DodSdkEngine post was invoked totally:" + total++);
            if (dodApiHandler == null)
                throw new RuntimeException("dodApiHandler should not be null!");
            dodApiHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delay){
        synchronized (sync) {
            if (dodApiHandler == null)
                throw new RuntimeException("dodApiHandler should not be null!");
            // 延迟时间乘以两个 1~10 的随机数
            dodApiHandler.postDelayed(runnable, (random.nextInt(10)+1) * (random.nextInt(10)+1) * delay);
        }
    }


    /**
     * 功能描述：退出API线程并清空线程和Handler
     */
    public void destroy() {
        // The finally clears both fields even if quitting throws, so the next start() builds a new
        // thread and handler. The sync lock keeps post and postDelayed from seeing the handler
        // cleared between their null check and their call.
        synchronized (sync) {
            try {
                if (dodApiHandler != null)
                    dodApiHandler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dodApiHandler = null;
                handlerThread = null;
            }
        }
    }

    /**
     * 功能描述：Dod SDK启动
     * @return Handler
     */
    public synchronized Handler start(){
        count ++;
        try {
            if(handlerThread==null) {
                handlerThread = new HandlerThread("api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
            }
            if(dodApiHandler ==null)
                dodApiHandler = new Handler(handlerThread.getLooper());

            // Runs on the background thread once it is looping, logs how many start calls have
            // built up and resets the count to zero.
            dodApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DodSdkLogger.i("DodSDK", "count:->" + count);
                    count = 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the thread and handler are cleared and start() calls itself again;
            // each retry raises count, so more than 10 failures before the reset task runs end the
            // process.
            destroy();
            if(count>10){
                DodSdkLogger.i("DodSDK", "DodSdkEngine is over!");
                count = 0;
                System.exit(0);
            }
            start();
        }
        return dodApiHandler;
    }

}
