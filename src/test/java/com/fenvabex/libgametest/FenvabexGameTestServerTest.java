/*
 * Checks FenvabexGameTestServer's handling of the outside test-server service. On connect it asks
 * the service to sign a fixed string, and it must leave every test flag off when the signature
 * does not verify, even though the service reports them all as on. The bind intent is routed
 * through the shadow application to an in-process stub, so connect() talks to ForgedServer
 * directly.
 */
package com.fenvabex.libgametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.fenvabex.game.GameTestBase;
import com.fenvabex.libiitestserver.IGameTestAidlInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class FenvabexGameTestServerTest extends GameTestBase {

    /** A test server app that turns every flag on, with a signature the built-in key does not verify. */
    private static class ForgedServer extends IGameTestAidlInterface.Stub {
        /**
         * Records each string the client asks to have signed, so the test can check what was sent.
         */
        final List<String> signed = new ArrayList<>();
        /**
         * The reply is valid Base64, so the rejection has to come from the key check described in
         * the class comment.
         */
        String sign = Base64.encodeToString(new byte[64], Base64.NO_WRAP);

        @Override
        public boolean enableAdmobTestId() {
            return true;
        }

        @Override
        public boolean enableHuaweiIapTest() {
            return true;
        }

        @Override
        public String getHuaweiAmount() {
            return "0.01";
        }

        @Override
        public String getSign(String content) {
            signed.add(content);
            return sign;
        }
    }

    @Test
    public void unverifiedServerLeavesTestFlagsOff() {
        startGame();
        ForgedServer server = new ForgedServer();
        Intent bind = new Intent("com.fenvabex.game.test")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage("com.fenvabex.libiitestserver");
        // Robolectric hands this stub to any bindService call whose intent equals bind. The
        // action, category and package must therefore match what connect() builds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.fenvabex.libiitestserver", "GameTestService"), server);

        FenvabexGameTestServer.connect(activity);
        idle();
        // Exactly one signing request, for the fixed string, shows that the client asked for a
        // signature before using any flag.
        assertEquals(List.of("Pending signature string."), server.signed);
        assertFalse(FenvabexGameTestServer.isAdmobTest());
        assertFalse(FenvabexGameTestServer.isHuaweiIAPTest());
        assertNull(FenvabexGameTestServer.getHuaweiIAPTestAmount());
        // Unbinds the connection that connect() made.
        FenvabexGameTestServer.disConnect(activity);
    }
}

