/*
 * Checks that InitApplication.initIm does nothing until consent is stored with SpUtil.setFirst,
 * and that afterwards it registers the RongIM user lookup and the receive listener. Before
 * consent, getCurProcessName returns null; after consent, it returns the package name.
 */
package com.cyrivex.kzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyrivex.kzj.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

/**
 * The manifest's Application: IM waits for consent, because getCurProcessName answers nothing
 * before it; then initIm() registers the app's IM listeners and user lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class InitApplicationTest {
    private Application app;

    @Before
    public void setUp() {
        BackendServer.start();
        // reset() clears the server's state between tests.
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        // the IM stand-in's registrations outlive a test: start from none
        RongIM.setUserInfoProvider(null, true);
        RongIM.setOnReceiveMessageListener(null);
    }

    @Test
    public void imStartsOnlyAfterConsent() {
        assertSame(app, InitApplication.mContext);
        assertNull(SplashActivity.getCurProcessName(app));
        InitApplication.initIm();
        // Before consent nothing is registered: the lookup finds no user and the message is not
        // taken.
        assertNull(RongIM.findUserInfo("102"));
        assertFalse(RongIM.receiveMessage(imgTextMessage(), 0));

        SpUtil.setFirst(app);
        assertEquals(app.getPackageName(), SplashActivity.getCurProcessName(app));
        // The same call, made after consent, now registers the lookup and the listener.
        InitApplication.initIm();
        assertEquals("102", RongIM.findUserInfo("102").getUserId());
        assertTrue(RongIM.receiveMessage(imgTextMessage(), 0));
    }

    private static Message imgTextMessage() {
        // An image-text message from member 102, which the registered listener reports as handled.
        return new Message("102", "102", "RC:ImgTextMsg", new RichContentMessage("新报价", "您的求购有新报价", ""));
    }
}
