/*
 * Stores a Rong token after consent and IM setup, captures standard output while the main looper
 * runs, and expects both the connect callback and the registered status listener to print their
 * success lines.
 */
package com.cyrivex.kzj.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyrivex.kzj.InitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Storing a Rong token connects IM, and the connection listener the app registered logs
 * the new state.
 */
@RunWith(RobolectricTestRunner.class)
public class MyConnectionStatusListenerTest {

    @Test
    public void storedRongTokenConnectsAndTheListenerLogsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.setFirst(app);
        InitApplication.initIm();
        // System.out is swapped for a buffer and restored in finally, so a failing connect cannot
        // leave later tests writing into the buffer; the captured output is also the assertion
        // message.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            new TokenManger(app).setRongToken("rong-token-101");
            // The connect callback and the listener output only appear once the main looper has
            // run the work that setRongToken queued.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("融云连接--onSuccess"));
        assertTrue(log.toString(), log.toString().contains("监听：融云连接成功"));
    }
}
