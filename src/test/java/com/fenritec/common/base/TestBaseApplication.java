package com.fenritec.common.base;

/**
 * The application Robolectric creates for each test (it picks "Test" + the manifest's class name):
 * Robolectric keeps static state from one test to the next, so ARouter's and FileDownloader's are reset
 * first, and init then runs again against this test's application, as on a fresh start.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            reset("com.alibaba.android.arouter.launcher.ARouter");
            reset("com.alibaba.android.arouter.launcher._ARouter");
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse")
                    .getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            // FileDownloader's service connection and message queues outlive the test (Robolectric drops
            // the main looper's pending messages): a new app starts them afresh.
            if (com.liulishuo.filedownloader.FileDownloadServiceProxy.getConnectionListener() != null) {
                com.liulishuo.filedownloader.FileDownloadServiceProxy.getConnectionListener().onDisconnected();
            }
            Object station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl();
            for (String name : new String[]{"disposingList", "waitingQueue"}) {
                java.lang.reflect.Field f = station.getClass().getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.Collection<?>) f.get(station)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(String cls) throws ReflectiveOperationException {
        java.lang.reflect.Field hasInit = Class.forName(cls).getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
    }
}
